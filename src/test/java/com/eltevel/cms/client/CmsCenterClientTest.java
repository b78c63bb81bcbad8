/*
 * Tests CmsCenterClient against center/service.do and a shared memcached seeded with MIN-dated
 * entries. sent renders the HTTP verb and chosen parameters of a method's latest call as one line,
 * and at selects logged requests by path suffix, which also covers the mail and image hosts. Reads
 * are cache-first throughout: seeding a key and counting calls shows which layer answered, and
 * clears or updates must evict the matching keys.
 */
package com.eltevel.cms.client;

import static com.eltevel.cms.TestEnv.*;
import static com.eltevel.cms.client.center.CenterMemcachedPrefix.*;
import static org.junit.jupiter.api.Assertions.*;

import com.eltevel.cms.client.model.CmsChannel;
import com.eltevel.cms.client.model.FunctionItem;
import com.eltevel.cms.client.model.OperateLog;
import com.eltevel.cms.client.model.User;
import com.eltevel.utils.client.MemcachedClientAdapter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CmsCenterClientTest {
	static final String S = "center/service.do";
	static final Date MIN = new Date(60000);
	CmsCenterClient c;
	MemcachedClientAdapter m;

	@BeforeEach
	void setUp() {
		clear();
		c = new CmsCenterClient(CONF_URL);
		c.setApp("test");
		m = c.getMemCachedClient();
	}

	/** The HTTP method and the named params of the last call of method. */
	static String sent(String method, String... keys) {
		// Throws IndexOutOfBoundsException when the method was never called, so a missing call
		// fails the test at once.
		List<JsonNode> l = calls(method);
		JsonNode r = l.get(l.size() - 1);
		StringBuilder sb = new StringBuilder(r.path("method").asText());
		for (String k : keys) {
			// A parameter that was not sent prints as -, so "POST memo -" means memo was sent and
			// extendParams absent.
			sb.append(" ").append(r.path("params").path(k).asText("-"));
		}
		return sb.toString();
	}

	static List<JsonNode> at(String path) {
		return requests().stream().filter(r -> r.path("path").asText().endsWith(path)).collect(Collectors.toList());
	}

	@Test
	void itemNoticesReachTheService() {
		c.changeItemChannelId(7, 3, "op");
		c.collectExpireItem(1, 2, 7, 4);
		c.addItemEditLog(7, "op", "moved");
		// The path joins the conf file's server base /cms/ with center/service.do.
		assertEquals("/cms/center/service.do", calls("changeItemChannelId").get(0).path("path").asText());
		assertEquals("GET 7 3 op test", sent("changeItemChannelId", "itemId", "channelId", "operator", "app"));
		assertEquals("GET 1 2 7 4", sent("collectExpireItem", "appId", "itemType", "itemId", "position"));
		// The edit log goes by POST while the other two notices use GET; app carries the name set
		// in setUp.
		assertEquals("POST 7 op moved test", sent("addItemEditLog", "itemId", "operator", "memo", "app"));
	}

	@Test
	void riskListLessCheckedValues() throws Exception {
		reply(S, "{\"intList\":[3,5,7]}", "method", "getTvcRisk");
		reply(S, "{\"intList\":[5]}", "method", "getItemForbiddenIsCheckedValues");
		assertEquals(List.of(3, 7), c.getTvcRisk());
		m.set(tvcRisk(), "{\"intList\":[5,8]}", MIN);
		assertEquals(List.of(8), c.getTvcRisk());
		assertEquals(1, calls("getTvcRisk").size());
		// The risk list came from memcached the second time, but the checked values were fetched
		// on both calls.
		assertEquals(2, calls("getItemForbiddenIsCheckedValues").size());
		clear();
		reply(S, "{\"intList\":[3,5]}", "method", "getTvcRisk");
		reply(S, "{\"intList\":[]}", "method", "getItemForbiddenIsCheckedValues");
		// With no checked values the whole list is returned.
		assertEquals(List.of(3, 5), c.getTvcRisk());
	}

	@Test
	void appUsersCacheFirst() {
		reply(S, "{\"userNameList\":[\"a\",\"b\"]}", "method", "getCmsAppUsers", "roleId", 2);
		assertEquals(List.of("a", "b"), c.getCmsAppUsers(2));
		// The key is cmsAppUsers() with the role id appended, so role 3 below misses it and
		// reaches the service.
		m.set(cmsAppUsers() + 2, "{\"userNameList\":[\"c\"]}", MIN);
		assertEquals(List.of("c"), c.getCmsAppUsers(2));
		assertEquals(1, calls("getCmsAppUsers").size());
		reply(S, "{\"userNameList\":[\"d\"]}", "method", "getCmsAppUsers", "roleId", 3);
		assertEquals(List.of("d"), c.getCmsAppUsers(3));
	}

	@Test
	void functionCodesCacheFirstAndCleared() {
		for (String k : new String[] { channelpageFunctionCodes(), xpageFunctionCodes(), appFunctionCodes("ap"), systemFunctionTree() }) {
			m.set(k, "{\"codeList\":[\"cached\"]}", MIN);
		}
		assertEquals(List.of("cached"), c.getChannelpageFunctionCodes());
		assertEquals(List.of("cached"), c.getXpageFunctionCodes());
		assertEquals(List.of("cached"), c.getAppFunctionCodes("ap"));
		// No request reached the service; all three getters read the seeded codes.
		assertTrue(at(S).isEmpty());
		c.clearChannelpageFunctionCodes();
		c.clearXpageFunctionCodes();
		c.clearAppFunctionCodes("ap");
		c.clearSystemFunctionTree();
		assertNull(m.get(systemFunctionTree()));
		// One reply with no params answers every call after the clears.
		reply(S, "{\"codeList\":[\"f1\"]}");
		assertEquals(List.of("f1"), c.getChannelpageFunctionCodes());
		assertEquals(List.of("f1"), c.getXpageFunctionCodes());
		assertEquals(List.of("f1"), c.getAppFunctionCodes("ap"));
		assertEquals(List.of("f1"), c.getFunctionCodesByOperator("op"));
		assertEquals("GET ap", sent("getAppFunctionCodes", "appCode"));
		assertEquals("GET op", sent("getFunctionCodesByOperator", "operator"));
		// A product of one means each getter reached the service exactly once after its key was
		// cleared.
		assertEquals(1, calls("getChannelpageFunctionCodes").size() * calls("getXpageFunctionCodes").size());
	}

	@Test
	void functionItemsAndTheirUpdatesClearTheCachedItem() throws Exception {
		reply(S, "{\"functionItem\":{\"code\":\"a\",\"name\":\"A\"}}", "method", "getFunctionItemByCode", "code", "a");
		reply(S, "{}", "method", "getFunctionItemByCode");
		// Duplicate a collapses, and x, which gets only {}, is left out of the map.
		Map<String, FunctionItem> map = c.getFunctionItemMapByCodes(List.of("a", "x", "a"));
		assertEquals(Set.of("a"), map.keySet());
		assertEquals("A", map.get("a").getName());
		// The list form for the same codes has two entries where the map has one key.
		assertEquals(2, c.getFunctionItemListByCodes(List.of("a", "x", "a")).size());
		m.set(functionItemByCode("a"), "{\"functionItem\":{\"name\":\"Old\"}}", MIN);
		assertEquals("Old", c.getFunctionItemByCode("a").getName());
		reply(S, "{\"status\":1}", "method", "updateFunctionItem");
		// The status compares equal to 1L, a Long, not the int 1.
		assertEquals(1L, c.updateFunctionItem("a", "新名", 2, 1).get("status"));
		assertEquals("GET a 新名 2 1", sent("updateFunctionItem", "code", "name", "position", "status"));
		// The update evicted the cached Old entry, so the next read returns A from the service.
		assertNull(m.get(functionItemByCode("a")));
		assertEquals("A", c.getFunctionItemByCode("a").getName());
		m.set(functionItemByCode("b"), "{\"functionItem\":{\"name\":\"Old\"}}", MIN);
		FunctionItem fi = new FunctionItem();
		fi.setCode("b");
		fi.setName("B");
		fi.setUrl("/b.do");
		fi.setPosition(3);
		reply(S, "{\"status\":1}", "method", "addFunctionItem");
		assertEquals(1L, c.addFunctionItem(fi).get("status"));
		// addFunctionItem posts the fields and evicts any cached entry for its code.
		assertEquals("POST b B /b.do 3", sent("addFunctionItem", "code", "name", "url", "position"));
		assertNull(m.get(functionItemByCode("b")));
	}

	@Test
	void cmsConfigCacheFirstAndCleared() {
		m.set(cmsConfig("k"), "{\"dataValue\":\"cached\"}", MIN);
		assertEquals("cached", c.getCmsConfig("k"));
		c.clearCmsConfig("k");
		reply(S, "{\"dataValue\":\"v\"}", "method", "getCmsConfig", "var", "k");
		// After clearCmsConfig the value comes from the service, asked with var=k.
		assertEquals("v", c.getCmsConfig("k"));
		assertEquals(1, calls("getCmsConfig").size());
	}

	@Test
	void authorityConfigFlattenedCacheFirstAndCleared() {
		m.set(action2GroupConfig(), "{\"action2GroupConfig\":[{\"/c.do\":\"g0\"}]}", MIN);
		m.set(groupInfo(), "{\"groupInfo\":[{\"g0\":\"Cached\"}]}", MIN);
		assertEquals(Map.of("/c.do", "g0"), c.getAction2GroupConfig());
		assertEquals(Map.of("g0", "Cached"), c.getGroupInfo());
		c.clearAction2GroupConfig();
		c.clearGroupInfo();
		reply(S, "{\"action2GroupConfig\":[{\"/a.do\":\"g1\",\"/n.do\":null},null,{\"/b.do\":\"g2\",\"/a.do\":\"g3\"}]}", "method", "getAction2GroupConfig");
		reply(S, "{\"groupInfo\":[{\"g1\":\"Editors\"}]}", "method", "getGroupInfo");
		// The list of maps is flattened: the null element and the null value of /n.do are skipped,
		// and a later map overrides an earlier one, so /a.do ends at g3.
		assertEquals(Map.of("/a.do", "g3", "/b.do", "g2"), c.getAction2GroupConfig());
		assertEquals(Map.of("g1", "Editors"), c.getGroupInfo());
		// Only the two refetches after the clears reached the service.
		assertEquals(2, at(S).size());
	}

	@Test
	void userBuiltFromUserAndGroupsAndCached() {
		reply(S, "{\"user\":{\"userName\":\"x\",\"modifyTimeStr\":\"2024-01-02\",\"propertyInfo\":\"p\"}}", "method", "getUserInfo", "userName", "u1");
		reply(S, "{\"groups\":[\"g1\",\"g2\"]}", "method", "getGroupByOperator", "operator", "u1");
		User u = c.getUser("u1");
		// The user name is the requested u1, not the reply's x, while the other fields come from
		// getUserInfo.
		assertEquals("u1 2024-01-02 p", u.getUserName() + " " + u.getModifyTimeStr() + " " + u.getPropertyInfo());
		assertEquals(Set.of("g1", "g2"), u.getGroups());
		assertEquals("x", c.getUserInfo("u1").getUserName());
		assertEquals("u1", c.getUser("u1").getUserName());
		// getUserInfo returns the raw reply user; the repeat getUser was answered from cache, so
		// two getUserInfo calls in all.
		assertEquals(2, calls("getUserInfo").size());
		m.set(groupByOperator("u1"), "{\"groups\":[\"cached\"]}", MIN);
		m.set(functionCodesByOperator("u1"), "{\"codeList\":[\"cached\"]}", MIN);
		assertEquals(Set.of("cached"), c.getGroupByOperator("u1"));
		assertEquals(1, calls("getGroupByOperator").size());
		c.clearUser("u1");
		// clearUser also drops the operator's cached function codes.
		assertNull(m.get(functionCodesByOperator("u1")));
		// The rebuilt user carries g1 and g2 rather than the seeded cached group, at the cost of a
		// third getUserInfo call.
		assertEquals(Set.of("g1", "g2"), c.getUser("u1").getGroups());
		assertEquals(3, calls("getUserInfo").size());
	}

	@Test
	void centerPathsAreTheRawReply() {
		reply(S, "http://center.example/login", "method", "getCenterLoginPath");
		m.set(centerNoAuthority(), "/noauth.html", MIN);
		// Both paths come back as plain text, one from the service and one from memcached without
		// a request.
		assertEquals("http://center.example/login", c.getCenterLoginPath());
		assertEquals("/noauth.html", c.getCenterNoAuthority());
		assertTrue(calls("getCenterNoAuthority").isEmpty());
	}

	@Test
	void channelsFromTheChannelMap() {
		reply(S, "{\"cmsChannelMap\":{\"1\":{\"channelId\":1,\"name\":\"Movies\"},\"150\":{\"channelId\":150,\"name\":\"Topic\",\"vmFile\":\"t.vm\"}}}", "method", "getCmsChannelMap");
		assertEquals("Movies", c.getCmsChannelNameByChannelId(1));
		// An unknown channel id gives null.
		assertNull(c.getCmsChannelNameByChannelId(9));
		assertEquals(List.of("Movies"), c.getRealCmsChannelList().stream().map(CmsChannel::getName).collect(Collectors.toList()));
		// Movies lands in the real channel list, and Topic, id 150 with a vmFile, in the static
		// one.
		assertEquals(List.of("Topic"), c.getStaticCmsChannelList().stream().map(CmsChannel::getName).collect(Collectors.toList()));
		m.set(cmsChannelMap(), "{\"cmsChannelMap\":{\"2\":{\"channelId\":2,\"name\":\"Cached\"}}}", MIN);
		assertEquals("Cached", c.getCmsChannelByChannelId(2).getName());
		// Each of the four lookups before the seeded map reached the service; the lookup after it
		// read memcached.
		assertEquals(4, calls("getCmsChannelMap").size());
	}

	@Test
	void operateLogsNeedAppName() {
		c.addOperateLog("cms", "op", "add", "1.2.3.4", " ", map("k", 1));
		// A blank memo is not sent, and extendParams goes as JSON text.
		assertEquals("POST cms op add 1.2.3.4 - {\"k\":1}", sent("addOperateLog", "appName", "operator", "action", "ip", "memo", "extendParams"));
		c.addOperateLog("cms", "op", "delete", "1.2.3.4", "memo");
		// The five-argument form sends no extendParams.
		assertEquals("POST memo -", sent("addOperateLog", "memo", "extendParams"));
		Date d = new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTime();
		reply(S, "{\"count\":7}", "method", "getOperateLogCount");
		assertEquals(7, c.getOperateLogCount("cms", " ", null, "m", d, null));
		// The blank operator and null end time are left out; times go as yyyy-MM-dd HH:mm:ss.
		assertEquals("POST cms - m 2024-01-02 03:04:05 -", sent("getOperateLogCount", "appName", "operator", "memo", "startTime", "endTime"));
		reply(S, "{\"operateLogList\":[{\"operator\":\"op\",\"memo\":\"m\"}]}", "method", "getOperateLogList");
		List<OperateLog> logs = c.getOperateLogList("cms", "op", "add", null, null, d, 2, 10);
		assertEquals("op m", logs.get(0).getOperator() + " " + logs.get(0).getMemo());
		assertEquals("POST add - 2024-01-02 03:04:05 2 10", sent("getOperateLogList", "action", "startTime", "endTime", "pageNo", "pageSize"));
		assertThrows(RuntimeException.class, () -> c.getOperateLogList("", "op", null, null, null, null, 1, 10));
		assertThrows(RuntimeException.class, () -> c.getOperateLogCount(null, "op", null, null, null, null));
		// Empty or null app names throw before any request, leaving one call of each.
		assertEquals(1, calls("getOperateLogList").size() * calls("getOperateLogCount").size());
	}

	@Test
	void picturesUploadWithFallbackToMogileFs() throws Exception {
		File pic = File.createTempFile("pic", ".jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		// gif gets no upload result; its request is the first uploadPic call, which puts the jpg
		// upload at index 1 of at(S).
		assertNull(c.uploadPic(pic, "gif", "op"));
		reply(S, "{\"uploadPicInfo\":{\"picUrl\":\"http://img/a.jpg\"}}", "method", "uploadPic");
		assertEquals("http://img/a.jpg", c.uploadPic(pic, "jpg", "op").getPicUrl());
		assertEquals("POST jpg op 0", sent("uploadPic", "prefix", "operator", "zipFlag"));
		// The picture goes as a multipart field named file holding its 3 bytes.
		assertEquals("file 3", at(S).get(1).path("files").path(0).path("field").asText() + " " + at(S).get(1).path("files").path(0).path("size"));
		assertEquals("http://img/a.jpg", c.uploadPic(pic, "JPG", new int[] { 120, 240 }, new int[] { 100 }, 1, 1, "op").getPicUrl());
		// Upper-case JPG is accepted, and both flags plus the single resize height reach the
		// service.
		assertEquals("POST 1 1 100", sent("uploadPic", "zipFlag", "retinaFlag", "resizeHeight"));
		assertEquals("[\"120\",\"240\"]", calls("uploadPic").get(2).at("/params/resizeWidth").toString());

		reply(S, "{\"count\":4}", "method", "getMaxPicIndexByTypeAndItemId");
		reply(S, "{\"count\":1}", "method", "addUploadPicItem");
		// png skips uploadPic and goes through the MogileFS path; with no reply there, the result
		// URL is the text error.
		assertEquals("error", c.uploadPic(pic, "png", "op").getPicUrl());
		reply("mogilefs/i_img.pl", "{\"status\":1}");
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Max index 4 gives picture number 5, co5, under /b/ and today's date, which is also the
		// item id sent with type 0.
		String url = c.uploadPic(pic, "png", "op").getPicUrl();
		assertTrue(url.matches("http://i[1-4]\\.imgsite\\.example/b/" + day + "/co5\\.png"), url);
		assertEquals("GET 0 " + day, sent("getMaxPicIndexByTypeAndItemId", "type", "itemId"));
		// Index 1 because the failed png attempt logged the first MogileFS request.
		JsonNode mog = at("mogilefs/i_img.pl").get(1);
		assertEquals("mog-interface.videosite.example tdimg", mog.path("host").asText() + " " + mog.path("auth").asText());
		assertEquals("/b/" + day + "/co5.png put cms.videosite.example", mog.path("params").path("mogilefs").asText() + " "
				+ mog.path("params").path("handle").asText() + " " + mog.path("params").path("domain").asText());
		assertEquals("GET 0 " + day + " 5 " + url, sent("addUploadPicItem", "type", "itemId", "maxNum", "filePath"));
		assertEquals(3, calls("uploadPic").size());

		reply(S, "http://img/p.jpg", "method", "uploadProgramPic", "itemId", 1);
		// When the service answers, uploadProgramPic returns its raw text reply.
		assertEquals("http://img/p.jpg", c.uploadProgramPic(1, pic, "op"));
		reply("cmsImageUpload.srv", "{\"status\":1,\"image\":\"http://img/c.gif\"}", "fileType", "gif");
		c.setClientEnv("beta");
		// With env beta and no reply for item 5, the program picture goes through MogileFS under
		// 000/000/005, and the file name gains a leading b.
		url = c.uploadProgramPic(5, pic, "op");
		assertTrue(url.matches("http://i[1-4]\\.imgsite\\.example/000/000/005/bco5\\.jpg"), url);
		assertEquals("GET 1 5 5 " + url, sent("addUploadPicItem", "type", "itemId", "maxNum", "filePath"));
		assertEquals("GET 1 5", sent("getMaxPicIndexByTypeAndItemId", "type", "itemId"));

		reply(S, "error", "method", "uploadCommonPic");
		// When uploadCommonPic answers error, the picture goes to cmsImageUpload.srv, and its
		// image URL is recorded with type, item id and max number all 0.
		assertEquals("http://img/c.gif", c.uploadCommonPic(pic, "gif", "op"));
		assertEquals("GET 0 0 0 http://img/c.gif", sent("addUploadPicItem", "type", "itemId", "maxNum", "filePath"));
		// An empty file type misses the gif-only cmsImageUpload reply and ends in the MogileFS
		// path as bco5.jpg.
		assertEquals("bco5.jpg", c.uploadCommonPic(pic, "", "op").replaceAll(".*/", ""));
	}

	@Test
	void mailSentThroughTheMailService() {
		reply(S, "{\"mailInfo\":{\"mailService\":\"http://mail.example/send\",\"mailFrom\":\"cms@eltevel.com\"}}", "method", "getMailInfo");
		reply("/send", "ok");
		c.sendMail("a@x.com", "b@x.com", "标题", "正文");
		c.sendMailToAdministrator("t", "c");
		List<JsonNode> mails = at("/send");
		JsonNode p = mails.get(0).path("params");
		// The body is wrapped in html and body tags and sent by POST as GBK, from getMailInfo's
		// mailFrom.
		assertEquals("POST cms@eltevel.com a@x.com b@x.com 标题 <html><body>正文</body></html> GBK", mails.get(0).path("method").asText() + " "
				+ p.path("from").asText() + " " + p.path("to").asText() + " " + p.path("cc").asText() + " " + p.path("subject").asText() + " "
				+ p.path("htmlMsg").asText() + " " + p.path("charset").asText());
		// The administrator mail goes to the fixed administrator address with an empty cc.
		assertEquals("admin@eltevel.com  t", mails.get(1).path("params").path("to").asText() + " " + mails.get(1).path("params").path("cc").asText()
				+ " " + mails.get(1).path("params").path("subject").asText());
		assertEquals(2, mails.size());
	}
}
