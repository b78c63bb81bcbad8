/*
 * Tests the CMS service client against canned service replies and a memcached adapter. Each test
 * registers replies for a service method and its parameters through TestEnv, calls client methods,
 * and then checks the results. It also checks how many requests each remote method received and
 * which cache keys remain. setUp resets TestEnv before every test, so call counts and caches start
 * empty. The put helper writes straight into the client's memcached, which lets a test show that a
 * cached value wins over the service reply.
 */
package com.eltevel.cms.client;

import static com.eltevel.cms.TestEnv.calls;
import static com.eltevel.cms.TestEnv.map;
import static com.eltevel.cms.TestEnv.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltevel.cms.TestEnv;
import com.eltevel.cms.client.model.App;
import com.eltevel.cms.client.model.AppDataInfo;
import com.eltevel.cms.client.model.AppField;
import com.eltevel.cms.client.model.OptimalizeItem;
import com.eltevel.cms.client.service.AppDataNotEnoughtException;
import com.eltevel.cms.client.service.AppFieldNotFoundException;
import com.eltevel.cms.client.service.ServiceMemcachedPrefix;
import com.eltevel.cms.util.DigitFormat;
import com.eltevel.util.encry.IdEncrypter;
import com.eltevel.utils.client.MemcachedClientAdapter;
import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CmsServiceClientTest {
	/**
	 * Every canned reply in this class is registered under this service path.
	 */
	static final String S = "cms/service.do";
	CmsServiceClient client;
	MemcachedClientAdapter mc;

	@BeforeEach
	void setUp() {
		// Without this reset, request counts from n() and cached entries would carry over between
		// tests.
		TestEnv.clear();
		client = new CmsServiceClient(TestEnv.CONF_URL);
		client.setApp("test");
		mc = client.getMemCachedClient();
	}

	void put(String key, Object value) {
		mc.set(key, value, new Date(60000));
	}

	/**
	 * Counts recorded requests for one service method, so a test can prove that a cache hit sent
	 * no new request.
	 */
	static int n(String method) {
		return calls(method).size();
	}

	/**
	 * Extra key/value pairs from more go into the app object first; id and name are put
	 * afterwards, so they override any copies in more.
	 */
	static void app(int id, String name, Object... more) {
		Map<String, Object> a = map(more);
		a.put("id", id);
		a.put("name", name);
		reply(S, map("app", a), "method", "getAppById", "id", id);
	}

	static void field(int id, String varName, String validType) {
		reply(S, map("appField", map("id", id, "varName", varName, "validType", validType)), "method", "getAppFieldById", "id", id);
	}

	/**
	 * addTimeStr is padded with spaces so tests can check that the client trims it, e.g. row 401
	 * comes back as "a401". publishTimeStr is now plus the given hours, formatted to the minute,
	 * or null when hours is null; hours -2 means two hours ago.
	 */
	static Map<String, Object> row(int id, int pos, Integer hours) {
		return map("id", id, "position", pos, "addTimeStr", " a" + id + " ", "updateTimeStr", "u", "publishTimeStr", hours == null
				? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + hours * 3600000L)));
	}

	// an app's field ids, rows and contents as (dataId, fieldId, data) triples
	static void data(int appId, List<Integer> fieldIds, List<Map<String, Object>> rows, Object... contents) {
		reply(S, map("idList", fieldIds), "method", "getAllAppFieldIdListByAppId", "appId", appId);
		reply(S, map("appDataList", rows), "method", "getAppDataListByAppId", "appId", appId);
		List<Object> list = new ArrayList<Object>();
		// contents are read in steps of three, so their length must be a multiple of three or
		// contents[i + 2] goes out of range.
		for (int i = 0; i < contents.length; i += 3) {
			list.add(map("dataId", contents[i], "fieldId", contents[i + 1], "data", contents[i + 2]));
		}
		// This reply only matches when dataIds equals the row ids joined by commas in row order,
		// e.g. rows 401 to 406 give "401,402,403,404,405,406".
		reply(S, map("appDataContentList", list), "method", "getAppDataContentListByDataIds", "dataIds",
				rows.stream().map(r -> String.valueOf(r.get("id"))).collect(Collectors.joining(",")));
	}

	static String url(String path, int id) {
		return "http://www.eltevel.com/" + path + IdEncrypter.encrypt(id);
	}

	@SuppressWarnings("unchecked")
	static String pairs(Map<String, Object> row) {
		// Each appItemTypeIdInfo entry is rendered as first_second and joined with commas, e.g.
		// the pair 1 and 101 becomes "1_101".
		return ((List<Integer[]>) row.get("appItemTypeIdInfo")).stream().map(p -> p[0] + "_" + p[1]).collect(Collectors.joining(","));
	}

	static List<Object> col(List<Map<String, Object>> rows, String key) {
		return rows.stream().map(r -> r.get(key)).collect(Collectors.toList());
	}

	@Test
	void appsAreReadCacheFirst() {
		app(5, "five");
		// App 6 answers with an empty object, so the channel's list drops it and holds only app 5.
		reply(S, "{}", "method", "getAppById", "id", 6);
		reply(S, map("idList", List.of(5, 6)), "method", "getAppIdListByChannelId", "channelId", 9);
		List<App> apps = client.getAppListByChannelId(9);
		assertEquals(1, apps.size());
		assertEquals("five", apps.get(0).getName());
		// These values are written only after the first call. The second call returns "cached",
		// and the request counts stay at 1 and 2, which shows that both keys are read before the
		// service.
		put(ServiceMemcachedPrefix.app(5), "{\"app\":{\"name\":\"cached\"}}");
		put(ServiceMemcachedPrefix.appIdListByChannelId(9), "{\"idList\":[5]}");
		assertEquals("cached", client.getAppListByChannelId(9).get(0).getName());
		assertEquals(1, n("getAppIdListByChannelId"));
		assertEquals(2, n("getAppById"));
		// Once both keys are cleared, the next call asks the service again and gets "five" back.
		client.clearApp(5);
		client.clearAppIdListByChannelId(9);
		assertEquals("five", client.getAppListByChannelId(9).get(0).getName());
		assertEquals(2, n("getAppIdListByChannelId"));
	}

	@Test
	void appFieldsAreReadCacheFirst() {
		field(7, "title", "text");
		field(8, "link", "url");
		reply(S, "{}", "method", "getAppFieldById", "id", 9);
		reply(S, map("idList", List.of(7, 8, 9)), "method", "getAllAppFieldIdListByAppId", "appId", 3);
		// Id 0 yields null without sending any request.
		assertNull(client.getAppFieldById(0));
		assertEquals(0, n("getAppFieldById"));
		// Field 9 has an empty reply, so it is left out of this list.
		assertEquals(List.of("title", "link"),
				client.getAllAppFieldListByAppId(3).stream().map(AppField::getVarName).collect(Collectors.toList()));
		Map<Integer, AppField> m = client.getAppFieldMapByAppIdList(List.of(3));
		// The map is still keyed by all three ids from the id list, including 9, whose reply was
		// empty.
		assertEquals(Set.of(7, 8, 9), m.keySet());
		assertEquals("url", m.get(8).getValidType());
		put(ServiceMemcachedPrefix.appFieldById(7), "{\"appField\":{\"varName\":\"cached\"}}");
		assertEquals("cached", client.getAppFieldById(7).getVarName());
		client.clearAppField(7);
		assertEquals("title", client.getAppFieldById(7).getVarName());
		put(ServiceMemcachedPrefix.appFieldIdByAppIdAndVarName(3, "x"), 7);
		put(ServiceMemcachedPrefix.allAppFieldIdListByAppId(3), "{\"idList\":[]}");
		// The cached empty id list wins over the service reply of 7, 8, 9.
		assertTrue(client.getAllAppFieldIdListByAppId(3).isEmpty());
		client.clearAppFieldIdByAppIdAndVarName(3, "x");
		client.clearAllAppFieldIdListByAppId(3);
		// Both clear calls are checked by reading the memcached keys directly.
		assertNull(mc.get(ServiceMemcachedPrefix.appFieldIdByAppIdAndVarName(3, "x")));
		assertNull(mc.get(ServiceMemcachedPrefix.allAppFieldIdListByAppId(3)));
	}

	@Test
	void fieldIsLookedUpThroughTheParentsAndItsIdCached() {
		// Apps form a parent chain: 10 to 20 to 30.
		app(10, "child", "parentId", 20);
		app(20, "parent", "parentId", 30);
		app(30, "root");
		// Only the lookup for app 20 finds the field. The reply registered with the method alone
		// answers every other lookup with an empty object.
		reply(S, map("appField", map("id", 77)), "method", "getBaseAppFieldIdByAppIdAndVarName", "appId", 20, "varName", "title");
		reply(S, "{}", "method", "getBaseAppFieldIdByAppIdAndVarName");
		field(77, "title", "text");
		// The lookup misses on app 10 and then finds the field on its parent 20, so it makes two
		// base lookups. The resolved id 77 is then stored under app 10's key.
		assertEquals("title", client.getAppFieldByAppIdAndVarName(10, "title").getVarName());
		assertEquals(2, n("getBaseAppFieldIdByAppIdAndVarName"));
		assertEquals(77, DigitFormat.parseInt(mc.get(ServiceMemcachedPrefix.appFieldIdByAppIdAndVarName(10, "title"))));
		// The repeat lookup for app 10 uses the cached id with no base lookup. App 20 needs one
		// more lookup, bringing the total to 3.
		assertEquals(77, client.getAppFieldByAppIdAndVarName(10, "title").getId());
		assertEquals(77, client.getAppFieldByAppIdAndVarName(20, "title").getId());
		assertEquals(3, n("getBaseAppFieldIdByAppIdAndVarName"));
		assertEquals(1, n("getAppById"));
		// A name that is not found walks 10, 20 and 30, adding three lookups for a total of 6, and
		// caches nothing for the miss.
		assertNull(client.getAppFieldByAppIdAndVarName(10, "none"));
		assertEquals(6, n("getBaseAppFieldIdByAppIdAndVarName"));
		assertNull(mc.get(ServiceMemcachedPrefix.appFieldIdByAppIdAndVarName(10, "none")));
	}

	@Test
	void rowsAreBuiltFromFieldValuesAndUrlsClassified() throws Exception {
		app(40, "home40");
		// Field 1 is the only url-typed field, so only its values are classified as links. Fields
		// 2 to 6 carry ids, a username and the itemExt JSON for row 406.
		String[] f = { "link", "albumId", "albumItemId", "groupId", "ownerUsername", "itemExt", "note" };
		for (int i = 0; i < f.length; i++) {
			field(i + 1, f[i], i == 0 ? "url" : "text");
		}
		String ext = "{\"topicItem\":\"" + url("programs/view/", 110) + "/\",\"ownerId\":111,\"playlistItemUrl\":\""
				+ url("programs/view/", 112) + "/\"}";
		// Rows 401 to 405 each hold one link. Row 406 holds everything else: its note field, of
		// text type, contains a link that does not count, and fieldId 0 is skipped instead of
		// failing the row.
		data(40, List.of(1, 2, 3, 4, 5, 6, 7),
				List.of(row(401, 1, null), row(402, 2, null), row(403, 3, null), row(404, 4, null), row(405, 5, null), row(406, 6, null)),
				401, 1, url("programs/view/", 101) + "/", 402, 1, url("albumcover/", 102) + ".html",
				403, 1, url("listplay/", 103) + "/" + IdEncrypter.encrypt(104) + ".html",
				404, 1, "http://www.eltevel.com/groups/posts105p1.html", 405, 1, "http://www.eltevel.com/home/_106/",
				406, 6, ext, 406, 2, "107", 406, 3, "108", 406, 4, "109", 406, 5, "carol", 406, 7, url("programs/view/", 113), 406, 0, "x");
		List<Map<String, Object>> rows = client.getAppDataContentListByAppId(40);
		// Expected types are 1 for a program view, 5 for an album cover, 3 for a listplay, 8 for a
		// group post and 9 for a home page. Row 406 collects both itemExt links first, then the
		// album, album item and group ids.
		assertEquals(List.of("1_101", "5_102", "3_103", "8_105", "9_106", "1_110,1_112,5_107,6_108,7_109"),
				rows.stream().map(CmsServiceClientTest::pairs).collect(Collectors.toList()));
		assertEquals("a401", rows.get(0).get("addTimeStr"));
		assertEquals(101, rows.get(0).get("itemId"));
		assertEquals(List.of(103, 104, 105), List.of(rows.get(2).get("playListId"), rows.get(2).get("playListIid"),
				rows.get(3).get("groupTopicId")));
		assertEquals(List.of("_106", 106, "carol", 111), List.of(rows.get(4).get("userName"), rows.get(4).get("userId"),
				rows.get(5).get("userName"), rows.get(5).get("itemExtUserId")));
		// The info is built from the content list already cached for app 40, so no second
		// data-list request is sent.
		AppDataInfo info = client.getAppDataInfoByAppId(40);
		assertEquals(1, n("getAppDataListByAppId"));
		assertEquals(Set.of(101, 110, 112), info.getItemIds());
		assertEquals(Set.of(102, 107), info.getAlbumIds());
		assertEquals(Set.of(108), info.getAlbumItemIds());
		assertEquals(Map.of(103, 104), info.getPlayListIidMap());
		assertEquals(Set.of(103), info.getPlayListIds());
		assertEquals(Set.of(105), info.getGroupTopicIds());
		assertEquals(Set.of(109), info.getGroupIds());
		assertEquals(Set.of(106, 111), info.getUserIds());
		assertEquals(Set.of("_106"), info.getUserNames());
		// Item-app keys combine the id and the type, e.g. group topic 105 of type 8 gives "105_8",
		// and each key maps to the app name.
		assertEquals("home40", info.getItemAppMap().get("105_8"));
		// Clearing the cached content list forces the next read back to the service, raising the
		// count to 2.
		client.clearAppDataContentListByAppId(40);
		client.getAppDataContentListByAppId(40);
		assertEquals(2, n("getAppDataListByAppId"));
		assertTrue(client.getAppDataContentListMapByAppDataList(null).isEmpty());
	}

	@Test
	void unknownFieldAbortsTheRowsUncached() throws Exception {
		field(98, "extra", "text");
		reply(S, "{}", "method", "getAppFieldById", "id", 99);
		// Field 98 resolves, but field 99's reply is empty. So app 91 builds its row while app 92
		// throws.
		data(91, List.of(), List.of(row(911, 1, null)), 911, 98, "v");
		data(92, List.of(), List.of(row(921, 1, null)), 921, 99, "v");
		assertEquals("v", client.getAppDataContentListByAppId(91).get(0).get("extra"));
		assertThrows(AppFieldNotFoundException.class, () -> client.getAppDataContentListByAppId(92));
		// The failed build leaves nothing cached for app 92.
		assertNull(mc.get(ServiceMemcachedPrefix.appDataContentListByAppId(92)));
	}

	@Test
	void onePublishedRowPerPositionByPublishTime() throws Exception {
		// At position 2, the row published an hour ago wins over the older row and the future one.
		// At position 1, where both rows lie ahead, the sooner one (605, +2h) is kept. At position
		// 3, the row with no publish time beats the one two hours ahead. Results come back in
		// position order.
		data(60, List.of(), List.of(row(601, 2, -2), row(602, 2, -1), row(603, 2, 1), row(604, 1, 3), row(605, 1, 2),
				row(606, 3, 2), row(607, 3, null)));
		assertEquals(List.of("a605", "a602", "a607"), col(client.getPublishAppDataMapList(60), "addTimeStr"));
		data(61, List.of(), List.of());
		// An app with no rows yields null, not an empty list.
		assertNull(client.getPublishAppDataMapList(61));
	}

	@Test
	void tooFewRowsThrowUnlessHiddenOrTestEnv() throws Exception {
		// dataNum 3 is the row minimum. App 50 has three rows but only two distinct positions, so
		// it counts as two and falls short.
		app(50, "short", "dataNum", 3);
		app(51, "hidden", "dataNum", 3, "isHidden", 1);
		data(50, List.of(), List.of(row(501, 1, null), row(502, 2, null), row(503, 2, null)));
		data(51, List.of(), List.of(row(511, 1, null)));
		assertThrows(AppDataNotEnoughtException.class, () -> client.getAppDataInfoByAppId(50));
		// An empty app id list also throws.
		assertThrows(AppDataNotEnoughtException.class, () -> client.getAppDataInfoByAppIdList(List.of()));
		assertEquals(1, client.getAppDataInfoByAppId(51).getAppDataMap().get("hidden").size());
		// With env set to test, the shortfall is tolerated. The property is cleared in finally so
		// it cannot leak into other tests.
		System.setProperty("env", "test");
		try {
			assertEquals(2, client.getAppDataInfoByAppId(50).getAppDataMap().get("short").size());
		} finally {
			System.clearProperty("env");
		}
	}

	@Test
	void appDataInfoOfSeveralApps() throws Exception {
		app(70, "A", "dataNum", 1);
		app(71, "B", "isHidden", 1);
		reply(S, map("idList", List.of(70, 71)), "method", "getAppIdListByChannelId", "channelId", 7);
		field(1, "link", "url");
		data(70, List.of(1), List.of(row(701, 1, null)), 701, 1, url("programs/view/", 5) + "/");
		data(71, List.of(), List.of(row(711, 1, null)));
		AppDataInfo info = client.getAppDataInfoByChannelId(7);
		assertEquals(Set.of(5), info.getItemIds());
		assertEquals("A", info.getItemAppMap().get("5_1"));
		// Each row is tagged with its app id under itemAppId.
		assertEquals(70, info.getAppDataMap().get("A").get(0).get("itemAppId"));
		// The list for app 70 is the same object held in the info, not a copy.
		assertSame(info.getAppDataMap().get("A"), client.getAppDataMapList(info, 70));
		assertEquals(List.of("a711"), col(client.getAppDataMapList(71), "addTimeStr"));
		Map<String, Object> dm = map("appMap", info.getAppMap());
		// An app name missing from the map, like C, still counts as shown. Only the hidden app B
		// is not shown.
		assertTrue(client.isAppShow(dm, "A") && client.isAppShow(dm, "C"));
		assertFalse(client.isAppShow(dm, "B"));
		assertEquals(2, n("getAppDataListByAppId"));
		// The WithReq variant sends a new data-list request, raising the count to 3.
		client.getAppDataInfoByAppIdWithReq(70);
		assertEquals(3, n("getAppDataListByAppId"));
		assertEquals(Set.of(5), client.getAppDataInfoByAppIdListWithLocalCache(List.of(70, 71)).getItemIds());
		int reads = TestEnv.requests().size();
		// The repeat call is answered from the local cache with no new requests.
		client.getAppDataInfoByAppIdListWithLocalCache(List.of(70, 71));
		assertEquals(reads, TestEnv.requests().size());
		// App id 0 yields an info with a null data map and sends no request.
		assertNull(client.getAppDataInfoByAppId(0).getAppDataMap());
		assertEquals(reads, TestEnv.requests().size());
	}

	@Test
	void channelListsThroughLocalCaches() {
		// The person, area and category accessors read apps 134, 259 and 258. The two recommend
		// accessors reach apps 81 and 82 only through channel 2211's id list.
		int[] ids = { 134, 259, 258, 81, 82 };
		String[] names = { "P", "Ar", "C", "推荐视频_图文剧集", "推荐视频_文字链" };
		for (int i = 0; i < ids.length; i++) {
			app(ids[i], names[i]);
			data(ids[i], List.of(), List.of(row(ids[i] * 10, 1, null)));
		}
		reply(S, map("idList", List.of(81, 82)), "method", "getAppIdListByChannelId", "channelId", 2211);
		assertEquals(List.of("a1340"), col(client.getCmsRetrievePersonWithLocalCache(22), "addTimeStr"));
		assertEquals(List.of("a2590"), col(client.getCmsRetrieveAreaWithLocalCache(22), "addTimeStr"));
		assertEquals(List.of("a2580"), col(client.getCmsRetrieveCategoryWithLocalCache(22), "addTimeStr"));
		assertEquals(List.of("a810"), col(client.recommendChannelPicItemInfoWithLocalCache(22), "addTimeStr"));
		assertEquals(List.of("a820"), col(client.recommendChannelWordItemInfoWithLocalCache(22), "addTimeStr"));
		int reads = TestEnv.requests().size();
		client.getCmsRetrievePersonWithLocalCache(22);
		client.recommendChannelPicItemInfoWithLocalCache(22);
		assertEquals(reads, TestEnv.requests().size());
		// Argument 5 yields an empty list.
		assertTrue(client.getCmsRetrievePersonWithLocalCache(5).isEmpty());
	}

	@Test
	void userIdLists() {
		reply(S, map("reserveUserList", List.of(map("userId", 1))), "method", "getReserveUserListByType", "type", 2);
		// The new-add rank list is requested with orderBy add_time desc. The plain rank list uses
		// page 1 and pageSize 100.
		reply(S, map("idList", List.of(3)), "method", "getRankUserIdListByTypeAndAction", "orderBy", "add_time desc");
		reply(S, map("idList", List.of(4)), "method", "getRankUserIdListByTypeAndAction", "type", 1, "action", 2, "page", 1,
				"pageSize", 100);
		reply(S, map("count", 12), "method", "getRankUserCountByTypeAndAction", "type", 1, "action", 2);
		reply(S, map("idList", List.of(5)), "method", "getFansUserIdListByCatalogId", "catalogId", 8);
		reply(S, map("idList", List.of(6)), "method", "getCityChannelUserIdList", "channelId", 9);
		reply(S, map("idList", List.of(7)), "method", "getCityChannelItemIdList", "channelId", 9, "orderBy", "hot");
		reply(S, map("idList", List.of(8)), "method", "getPreuploadUserIdList");
		reply(S, map("userInfoList", List.of(map("userName", "u"))), "method", "getIndexRecommendUserList");
		assertEquals(1, client.getReserveUserListByType(2).get(0).getUserId());
		assertEquals(List.of(4), client.getRankUserIdListByTypeAndAction(1, 2));
		assertEquals(List.of(3), client.getRankUserIdNewAddListByTypeAndAction(1, 2));
		// The cache key shows that the new-add list uses page 1, size 100 and add_time desc, and
		// the cached value of 9 wins over the service reply.
		put(ServiceMemcachedPrefix.rankUserIdListByTypeAndAction(1, 2, "add_time desc", 1, 100), "{\"idList\":[9]}");
		assertEquals(List.of(9), client.getRankUserIdNewAddListByTypeAndAction(1, 2));
		assertEquals(12, client.getRankUserCountByTypeAndAction(1, 2));
		assertEquals(List.of(5), client.getFansUserIdListByCatalogId(8));
		assertEquals(List.of(6), client.getCityChannelUserIdList(9));
		assertEquals(List.of(7), client.getCityChannelItemIdList(9, "hot"));
		assertEquals("u", client.getIndexRecommendUserList().get(0).getUserName());
		assertEquals(List.of(8), client.getPreuploadUserIdListWithLocalCache());
		assertEquals(List.of(8), client.getPreuploadUserIdListWithLocalCache());
		assertEquals(1, n("getPreuploadUserIdList"));
		String[] keys = { ServiceMemcachedPrefix.cityChannelUserIdList(0), ServiceMemcachedPrefix.cityChannelUserIdList(9),
				ServiceMemcachedPrefix.preuploadUserIdList() };
		for (String k : keys) {
			put(k, "{}");
		}
		// Clearing channel 9 also removes channel 0's key, because all three keys are checked
		// afterwards.
		client.clearCityChannelUserIdList(9);
		client.clearPreuploadUserIdList();
		for (String k : keys) {
			assertNull(mc.get(k));
		}
	}

	@Test
	void commentLists() {
		reply(S, map("commentUserList", List.of(map("nickName", "n"))), "method", "getCommentUserList");
		reply(S, map("commentEventList", List.of(map("title", "t"))), "method", "getCommentEventList");
		// The active user list is served from memcached alone, and no request is sent.
		put(ServiceMemcachedPrefix.commentUserActiveList(), "{\"commentUserActiveList\":[{\"userId\":3}]}");
		assertEquals("n", client.getCommentUserList().get(0).getNickName());
		assertEquals("t", client.getCommentEventList().get(0).getTitle());
		assertEquals(3, client.getCommentUserActiveList().get(0).getUserId());
		assertEquals(0, n("getCommentUserActiveList"));
	}

	@Test
	void optimalizeItemIsPostedAsAForm() {
		OptimalizeItem item = new OptimalizeItem();
		item.setItemId(12);
		item.setMaxNum(300);
		item.setStartTimeStr("2024-05-06 07");
		reply(S, "ok", "method", "addOptimalizeItem");
		client.addOptimalizeItem(item);
		JsonNode r = calls("addOptimalizeItem").get(0);
		assertEquals("POST", r.path("method").asText());
		JsonNode p = r.path("params");
		assertEquals(List.of("12", "300", "2024-05-06 07", "test"), List.of(p.path("itemId").asText(), p.path("maxNum").asText(),
				p.path("startTimeStr").asText(), p.path("app").asText()));
	}

	@Test
	void channelRecommendItemsThroughLocalCache() {
		// The one-argument call asks for channel 0, and the repeat call sends no new request.
		reply(S, map("channelRecommendItemList", List.of(map("itemId", 4))), "method", "getChannelRecommendItem", "plateId", 5,
				"channelId", 0);
		put(ServiceMemcachedPrefix.recommendItem(5, 3), "{\"channelRecommendItemList\":[{\"itemId\":6}]}");
		assertEquals(4, client.getChannelRecommendItem(5).get(0).getItemId());
		assertEquals(4, client.getChannelRecommendItem(5).get(0).getItemId());
		assertEquals(1, n("getChannelRecommendItem"));
		assertEquals(6, client.getChannelRecommendItem(5, 3).get(0).getItemId());
		put("_cmsClient_recommendItem_5", "x");
		// Clearing plate 5 and channel 3 also removes the key stored under plate 5 alone.
		client.clearChannelRecommendItem(5, 3);
		assertNull(mc.get(ServiceMemcachedPrefix.recommendItem(5, 3)));
		assertNull(mc.get("_cmsClient_recommendItem_5"));
	}

	@Test
	void metaCatalogs() {
		// These replies are raw JSON arrays rather than wrapped objects.
		reply(S, "[{\"id\":1,\"name\":\"m\"}]", "method", "getMetaCatalogItemByCid", "cid", 4);
		reply(S, "[{\"a\":1}]", "method", "getMetaCatalogsByChannelId", "channelId", 9, "mid", 2);
		assertEquals("m", client.getMetaCatalogItemByCid(4).get(0).getName());
		assertEquals(1, client.getMetaCatalogsByChannelId(9, 2).size());
		// Cache keys here are literal strings. The cached values win, so each method is requested
		// only once.
		put("cms_client_meta_catalog_item_by_cid_5", "[{\"id\":2}]");
		put("cms_client_meta_catalogs_by_channel_Id_9_3", "[1,2]");
		assertEquals(2, client.getMetaCatalogItemByCid(5).get(0).getId());
		assertEquals(2, client.getMetaCatalogsByChannelId(9, 3).size());
		assertEquals(List.of(1, 1), List.of(n("getMetaCatalogItemByCid"), n("getMetaCatalogsByChannelId")));
	}

	@Test
	void channelNavigation() {
		reply(S, map("wordLinkList", List.of(map("title", "w"))), "method", "getChannelNavigateList", "channelId", 9);
		assertEquals("w", client.getChannelNavigateListWithLocalCache(9).get(0).getTitle());
		// The repeat local-cache call sends no request. The plain getter reads memcached and, once
		// cleared, goes back to the service.
		client.getChannelNavigateListWithLocalCache(9);
		assertEquals(1, n("getChannelNavigateList"));
		put(ServiceMemcachedPrefix.channelNavigateList(9), "{\"wordLinkList\":[]}");
		assertTrue(client.getChannelNavigateList(9).isEmpty());
		client.clearChannelNavigateList(9);
		assertEquals("w", client.getChannelNavigateList(9).get(0).getTitle());
	}
}
