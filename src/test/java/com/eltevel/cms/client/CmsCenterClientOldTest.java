/*
 * Runs the center jobs through CmsCenterClientOld in one test, reusing S, sent and at from
 * CmsCenterClientTest. Its memcached is a plain MemCachedClient written here without expiry, and
 * it holds a built User as an object rather than JSON text. The expectations mirror
 * CmsCenterClientTest apart from a version parameter and the image host and MogileFS account used
 * for program pictures.
 */
package com.eltevel.cms.client;

import static com.eltevel.cms.TestEnv.*;
import static com.eltevel.cms.client.CmsCenterClientTest.S;
import static com.eltevel.cms.client.CmsCenterClientTest.at;
import static com.eltevel.cms.client.CmsCenterClientTest.sent;
import static com.eltevel.cms.client.center.CenterMemcachedPrefixOld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.danga.MemCached.MemCachedClient;
import com.eltevel.cms.client.model.User;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CmsCenterClientOldTest {

	@Test
	void centerJobsThroughTheOlderClient() throws Exception {
		clear();
		CmsCenterClientOld c = new CmsCenterClientOld(CONF_URL);
		c.setApp("test");
		MemCachedClient m = c.getMemCachedClient();
		m.set(cmsConfig("k"), "{\"dataValue\":\"cached\"}");
		assertEquals("cached", c.getCmsConfig("k"));
		reply(S, "{\"codeList\":[\"f1\"]}", "method", "getAppFunctionCodes", "appCode", "ap");
		// The call carries version 2.0.0, and the seeded config above was served without any
		// getCmsConfig request.
		assertEquals(List.of("f1"), c.getAppFunctionCodes("ap"));
		assertEquals("GET 2.0.0", sent("getAppFunctionCodes", "version"));
		assertTrue(calls("getCmsConfig").isEmpty());

		reply(S, "{\"intList\":[3,5,7]}", "method", "getTvcRisk");
		reply(S, "{\"intList\":[5]}", "method", "getItemForbiddenIsCheckedValues");
		// Risk ids less the checked values: 3, 5, 7 without 5.
		assertEquals(List.of(3, 7), c.getTvcRisk());

		reply(S, "{\"user\":{\"userName\":\"x\",\"propertyInfo\":\"p\"}}", "method", "getUserInfo", "userName", "u1");
		reply(S, "{\"groups\":[\"g1\"]}", "method", "getGroupByOperator", "operator", "u1");
		User u = c.getUser("u1");
		// The user name comes from the argument, not the reply's x, and the groups from
		// getGroupByOperator.
		assertEquals("u1 p [g1]", u.getUserName() + " " + u.getPropertyInfo() + " " + u.getGroups());
		assertEquals(Set.of("g1"), ((User) m.get(user("u1"))).getGroups());
		c.getUser("u1");
		// The second getUser was answered by the cached User, so getUserInfo ran once.
		assertEquals(1, calls("getUserInfo").size());
		c.clearUser("u1");
		assertNull(m.get(user("u1")));

		m.set(functionItemByCode("a"), "{\"functionItem\":{\"name\":\"Old\"}}");
		assertEquals("Old", c.getFunctionItemByCode("a").getName());
		reply(S, "{\"status\":1}", "method", "updateFunctionItem");
		c.updateFunctionItem("a", "新名", 2, 1);
		assertEquals("GET a 新名", sent("updateFunctionItem", "code", "name"));
		// Updating a function item evicts its cached entry.
		assertNull(m.get(functionItemByCode("a")));

		reply(S, "{\"operateLogList\":[{\"operator\":\"op\"}]}", "method", "getOperateLogList");
		assertEquals("op", c.getOperateLogList("cms", null, null, null, null, null, 1, 10).get(0).getOperator());
		// An empty app name throws before any request, so only one getOperateLogList call is
		// logged.
		assertThrows(RuntimeException.class, () -> c.getOperateLogList("", "op", null, null, null, null, 1, 10));
		assertEquals(1, calls("getOperateLogList").size());

		File pic = File.createTempFile("pic", ".jpg");
		reply(S, "{\"count\":2}", "method", "getMaxPicIndexByTypeAndItemId");
		reply(S, "{\"count\":1}", "method", "addUploadPicItem");
		reply("mogilefs/i_img.pl", "{\"status\":1}");
		// getMaxPicIndexByTypeAndItemId answers 2, so the new picture is number 3, co3, under
		// 000/000/005 for item 5.
		String url = c.uploadProgramPic(5, pic, "op");
		assertTrue(url.matches("http://i[1-4]\\.imgcdn\\.example/000/000/005/co3\\.jpg"), url);
		JsonNode mog = at("mogilefs/i_img.pl").get(0);
		assertEquals("mog-interface.storage.example imguser cms.media.example", mog.path("host").asText() + " "
				+ mog.path("auth").asText() + " " + mog.path("params").path("domain").asText());
		assertEquals("GET 1 5 3 " + url, sent("addUploadPicItem", "type", "itemId", "maxNum", "filePath"));
		reply(S, "{}", "method", "uploadPic");
		c.uploadPic(pic, "jpg", new int[] { 120, 240 }, null, 0, 0, "op");
		// Resize widths travel as one repeated parameter, logged as an array of strings.
		assertEquals("[\"120\",\"240\"]", calls("uploadPic").get(0).at("/params/resizeWidth").toString());

		reply(S, "{\"mailInfo\":{\"mailService\":\"http://mail.example/send\",\"mailFrom\":\"cms@eltevel.com\"}}", "method", "getMailInfo");
		reply("/send", "ok");
		c.sendMailToAdministrator("标题", "c");
		JsonNode mail = at("/send").get(0).path("params");
		// The administrator mail is sent through getMailInfo's mailService, from its mailFrom.
		assertEquals("cms@eltevel.com admin@eltevel.com 标题", mail.path("from").asText() + " " + mail.path("to").asText() + " "
				+ mail.path("subject").asText());
	}
}
