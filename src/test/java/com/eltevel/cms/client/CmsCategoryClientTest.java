/*
 * Drives CmsCategoryClient through scripted replies on category/service.do and a shared memcached,
 * building reply bodies with cat, one, list and item and seeding memcached directly with put. Most
 * tests follow one pattern: call a getter against the service, count logged requests, then put a
 * different value under the matching memcached key and confirm the getter returns it without a new
 * request. CmsCategoryClient2Test reuses cat, one, list and sorted from here.
 */
package com.eltevel.cms.client;

import static com.eltevel.cms.TestEnv.*;
import static com.eltevel.cms.client.category.CategoryMemcachedPrefix.*;
import static org.junit.jupiter.api.Assertions.*;

import com.eltevel.cms.client.model.CategoryItem;
import com.eltevel.cms.client.model.NavigateCategory;
import com.eltevel.utils.client.MemcachedClientAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CmsCategoryClientTest {
	static final String S = "category/service.do";
	/**
	 * Fifteen slots, letters a to o each followed by -1; the navigation test expects the slot of a
	 * parent's index position to carry the child's id, as b17 for category 17 under the position-2
	 * parent.
	 */
	static final String SLOTS = "a-1b-1c-1d-1e-1f-1g-1h-1i-1j-1k-1l-1m-1n-1o-1";
	CmsCategoryClient client;
	MemcachedClientAdapter mc;

	@BeforeEach
	void setUp() {
		clear();
		client = new CmsCategoryClient(CONF_URL);
		client.setApp("test");
		// Second clear drops what the constructor fetched or logged, so request counts start at
		// zero.
		clear();
		mc = client.getMemCachedClient();
	}

	/**
	 * The JSON shape the service sends for one category; tests that need relateId or selectType
	 * add them to the returned map.
	 */
	static Map<String, Object> cat(int id, String name, int parentId, int channelId, int pos) {
		return map("id", id, "name", name, "parentId", parentId, "channelId", channelId, "indexPosition", pos);
	}

	static String one(Object c) {
		return json(map("category", c));
	}

	static String list(Object... cs) {
		return json(map("categoryList", Arrays.asList(cs)));
	}

	static String item(int id, String title) {
		return json(map("categoryItem", map("itemId", id, "title", title)));
	}

	/**
	 * Values are stored exactly as given: JSON text for most keys, or a bare marker such as "x"
	 * where only presence matters.
	 */
	void put(String key, Object value) {
		mc.set(key, value, new Date(60000));
	}

	@Test
	void lookupsReadTheCacheBeforeTheService() {
		reply(S, one(cat(5, "news", 0, 3, 1)), "method", "getCategoryById", "id", 5);
		reply(S, one(cat(6, "rel", 0, 3, 2)), "method", "getCategoryByChannelIdAndRelatedId", "channelId", 3, "relatedId", 9);
		reply(S, list(cat(7, "a", 0, 3, 1)), "method", "getCategoryListByRelatedId", "relatedId", 9);
		reply(S, list(cat(8, "b", 0, 3, 1)), "method", "getCategoryListByChannelIdAndNavigateFlag", "channelId", 3, "navigateFlag", 1);
		reply(S, list(cat(9, "c", 5, 3, 1)), "method", "getCategoryListByChannelIdAndParentId", "channelId", 3, "parentId", 5);
		assertEquals("news", client.getCategoryById(5).getName());
		assertEquals("rel", client.getCategoryByChannelIdAndRelatedId(3, 9).getName());
		assertEquals(7, client.getCategoryListByRelatedId(9).get(0).getId());
		assertEquals(8, client.getCategoryListByChannelIdAndNavigateFlag(3, 1).get(0).getId());
		assertEquals(9, client.getCategoryListByChannelIdAndParentId(3, 5).get(0).getId());
		// One request per lookup, five in all, since memcached started empty.
		assertEquals(5, requests().size());
		put(categoryById(5), one(cat(5, "cached", 0, 3, 1)));
		put(categoryByChannelIdAndRelatedId(3, 9), one(cat(6, "cachedRel", 0, 3, 2)));
		put(categoryListByChannelIdAndNavigateFlag(3, 1), list(cat(18, "b", 0, 3, 1)));
		assertEquals("cached", client.getCategoryById(5).getName());
		assertEquals("cachedRel", client.getCategoryByChannelIdAndRelatedId(3, 9).getName());
		assertEquals(18, client.getCategoryListByChannelIdAndNavigateFlag(3, 1).get(0).getId());
		// The three seeded keys answer without a request.
		assertEquals(5, requests().size());
	}

	@Test
	void clearsDeleteTheirKeysAndAParentListClearAlsoItsChildren() {
		reply(S, list(cat(9, "c", 5, 3, 1)), "method", "getCategoryListByChannelIdAndParentId", "channelId", 3, "parentId", 5);
		List<String> keys = Arrays.asList(categoryById(9), categoryListByChannelIdAndParentId(3, 5),
				verifyOptionsJsonArrayByChannelId(3), categoryItemByChannelIdAndItemId(3, 11),
				categoryPlaylistByChannelIdAndPlaylistId(3, 21), categoryListByChannelIdAndNavigateFlag(3, 1),
				recommendTagListByChannelIdAndType(3, 2), categoryById(4));
		// Every key holds "x"; categoryById(4) is the control that none of the six clears below
		// may remove.
		for (String k : keys)
			put(k, "x");
		// Clearing the parent 5 list also removes categoryById(9), because the scripted list for
		// parent 5 contains category 9.
		client.clearCategoryListByChannelIdAndParentId(3, 5);
		client.clearVerifyOptionsJsonArrayByChannelId(3);
		client.clearCategoryItemByChannelIdAndItemId(3, 11);
		client.clearCategoryPlaylistByChannelIdAndPlaylistId(3, 21);
		client.clearCategoryListByChannelIdAndNavigateFlag(3, 1);
		client.clearRecommendTagListByChannelIdAndType(3, 2);
		for (String k : keys.subList(0, 7))
			assertNull(mc.get(k), k);
		assertEquals("x", mc.get(categoryById(4)));
		client.clearCategoryById(4);
		assertNull(mc.get(categoryById(4)));
	}

	@Test
	void itemsAndPlaylistsByIdsAndFromTheCacheOnly() {
		reply(S, item(11, "t"), "method", "getCategoryItemByChannelIdAndItemId", "channelId", 3, "itemId", 11);
		reply(S, json(map("categoryPlaylist", map("playlistId", 21, "title", "p"))), "method",
				"getCategoryPlaylistByChannelIdAndPlaylistId", "channelId", 3, "playlistId", 21);
		reply(S, "{}", "method", "getCategoryPlaylistByChannelIdAndPlaylistId");
		// Duplicate ids collapse into one map entry; playlist 22 gets only the empty catch-all
		// reply and is left out of the key set.
		Map<Integer, CategoryItem> items = client.getCategoryItemsMapByChannelIdAndItemIds(3, Arrays.asList(11, 11));
		assertEquals("t", items.get(11).getTitle());
		assertEquals(1, items.size());
		assertEquals(Collections.singleton(21),
				client.getCategoryPlaylistsMapByChannelIdAndPlaylistIds(3, Arrays.asList(21, 22)).keySet());
		assertTrue(client.getCategoryItemsMapByChannelIdAndItemIds(3, null).isEmpty());
		// The batch lookups above leave nothing under these keys for the cache-only getters to
		// find.
		assertNull(client.getCacheCategoryItemByChannelIdAndItemId(3, 11));
		assertNull(client.getCacheCategoryPlaylistByChannelIdAndPlaylistId(3, 21));
		put(categoryItemByChannelIdAndItemId(3, 11), item(11, "c"));
		put(categoryPlaylistByChannelIdAndPlaylistId(3, 21), json(map("categoryPlaylist", map("playlistId", 21, "title", "cp"))));
		int n = requests().size();
		assertEquals("c", client.getCacheCategoryItemByChannelIdAndItemId(3, 11).getTitle());
		assertEquals("c", client.getCategoryItemByChannelIdAndItemId(3, 11).getTitle());
		assertEquals("cp", client.getCacheCategoryPlaylistByChannelIdAndPlaylistId(3, 21).getTitle());
		assertEquals("cp", client.getCategoryPlaylistByChannelIdAndPlaylistId(3, 21).getTitle());
		// Cache-only and normal getters both answered from memcached, adding no request.
		assertEquals(n, requests().size());
	}

	@Test
	void anAbsentItemIsMarkedNullAndNotAskedForAgain() {
		// An itemId of 0 in the reply marks the item as absent.
		reply(S, json(map("categoryItem", map("itemId", 0))), "method", "getCategoryItemByChannelIdAndItemId", "itemId", 12);
		assertNull(client.getCategoryItemByChannelIdAndItemId(3, 12));
		// The absence is cached as the text NULL, so the repeated calls below return null with
		// only one service call in all.
		assertEquals("NULL", mc.get(categoryItemByChannelIdAndItemId(3, 12)));
		assertNull(client.getCategoryItemByChannelIdAndItemId(3, 12));
		assertNull(client.getCacheCategoryItemByChannelIdAndItemId(3, 12));
		assertEquals(1, calls("getCategoryItemByChannelIdAndItemId").size());
		// A cached {} holding no item counts as absent too, and the cache-only getter rewrites the
		// key to the NULL marker.
		put(categoryItemByChannelIdAndItemId(3, 13), "{}");
		assertNull(client.getCacheCategoryItemByChannelIdAndItemId(3, 13));
		assertEquals("NULL", mc.get(categoryItemByChannelIdAndItemId(3, 13)));
	}

	@Test
	void urlsAndNavigationUseTheSiteUrl() {
		reply(S, json(map("categorySiteUrl", "http://site.example/c")), "method", "getCategorySiteUrl");
		reply(S, one(cat(5, "area", 0, 3, 2)), "method", "getCategoryById", "id", 5);
		reply(S, one(cat(17, "north", 5, 3, 0)), "method", "getCategoryById", "id", 17);
		reply(S, list(cat(5, "area", 0, 3, 2)), "method", "getCategoryListByChannelIdAndNavigateFlag", "channelId", 3);
		reply(S, json(map("categoryItem", map("itemId", 11, "categoryInfo", map("category2", Arrays.asList("0", 17))))),
				"method", "getCategoryItemByChannelIdAndItemId", "itemId", 11);
		// Catch-all for every other call, so category 6 and item 12 get an empty object.
		reply(S, "{}");
		String site = "http://site.example/c/isc3";
		// The base is the reply of getCategorySiteUrl; for top-level category 5 every slot stays
		// -1, and unknown category 6 gives null.
		assertEquals(site + SLOTS + "o99p4h0p1.html", client.getCategoryUrl(5));
		assertNull(client.getCategoryUrl(6));
		// Item 11's categoryInfo lists 17 under category2; the string "0" beside it yields no
		// second category, so exactly one appears.
		NavigateCategory nc = client.getNavigateCategoryByItemId(3, 11);
		assertEquals(site + SLOTS + "o99p4h0p1.html", nc.getFirstCategorys().get(0).getVisitUrl());
		assertEquals(1, nc.getSecondCategorys().size());
		assertEquals(site + SLOTS.replace("b-1", "b17") + "o99p4h0p1.html", nc.getSecondCategorys().get(0).getVisitUrl());
		// Item 12 has no item reply, and for channel 4 the navigate-list reply, which requires
		// channelId 3, does not apply; both give null.
		assertNull(client.getNavigateCategoryByItemId(3, 12));
		assertNull(client.getNavigateCategoryByItemId(4, 11));
	}

	@Test
	void aBlankSiteUrlFallsBackToTheDefault() {
		reply(S, json(map("categorySiteUrl", " ")), "method", "getCategorySiteUrl");
		assertEquals("http://www.eltevel.com/category", client.getCategorySiteUrl());
		put(categorySiteUrl(), json(map("categorySiteUrl", "http://cached.example")));
		assertEquals("http://cached.example", client.getCategorySiteUrl());
		// The seeded value wins on the second call, so the blank reply was the only request.
		assertEquals(1, requests().size());
	}

	@Test
	void searchInfoNamesTheFirstIdsAndListsTheOthers() {
		reply(S, one(cat(5, "drama", 0, 3, 5)), "method", "getCategoryById", "id", 5);
		reply(S, one(cat(6, "asia", 0, 3, 1)), "method", "getCategoryById", "id", 6);
		reply(S, one(cat(7, "star", 0, 3, 2)), "method", "getCategoryById", "id", 7);
		reply(S, one(cat(8, "2012", 0, 3, 4)), "method", "getCategoryById", "id", 8);
		reply(S, "{}", "method", "getCategoryById");
		// Each categoryN key holds ids; category6 holds the string "5" rather than a number.
		JSONObject jo = (JSONObject) JSONValue.parse("{\"category5\":[5],\"category1\":[6,7],\"category2\":[7],"
				+ "\"category4\":[8],\"category8\":[6,99],\"category7\":[7],\"category6\":[\"5\"]}");
		// The same object comes back, with fields added to it in place.
		assertSame(jo, client.getSearchCategoryInfo(jo));
		Map<String, Object> drama = map("cid", 5, "cname", "drama"), asia = map("cid", 6, "cname", "asia"),
				star = map("cid", 7, "cname", "star");
		// programType, area and actorsType are cid and cname pairs for the first id of category5,
		// category1 and category2, while year keeps only the name of the category4 id.
		assertEquals(drama, jo.get("programType"));
		assertEquals(asia, jo.get("area"));
		assertEquals(star, jo.get("actorsType"));
		assertEquals("2012", jo.get("year"));
		// hcinfo lists asia, star and drama once each; id 99 in category8 resolves to nothing and
		// adds no entry.
		assertEquals(Arrays.asList(asia, star, drama), jo.get("hcinfo"));
		assertNull(client.getSearchCategoryInfo(null));
		// the [0] placeholders of categoryInfo2JsJsonObject name no category
		jo = (JSONObject) JSONValue.parse("{\"category5\":[0],\"category1\":[0],\"category2\":[0],\"category4\":[0]}");
		// Only hcinfo is added, so the four keys become five.
		assertEquals(Arrays.asList(), client.getSearchCategoryInfo(jo).get("hcinfo"));
		assertEquals(5, jo.size());
	}

	@Test
	void verifyOptionsAreBuiltFromTheTopCategoriesAndCached() {
		Map<String, Object> area = cat(1, "area", 0, 3, 2);
		area.put("relateId", 40);
		area.put("selectType", 1);
		// selectType 1 on area turns categoryMulti2 false, while type, without it, stays multi; no
		// categoryIdN keys appear, unlike CmsCategoryClient2.
		reply(S, list(area, cat(2, "type", 0, 3, 5)), "method", "getCategoryListByChannelIdAndParentId", "parentId", 0);
		reply(S, list(cat(41, "north", 40, 0, 0)), "method", "getCategoryListByRelatedId", "relatedId", 40);
		reply(S, list(cat(21, "comedy", 2, 3, 0)), "method", "getCategoryListByChannelIdAndParentId", "parentId", 2);
		JSONObject jo = client.getVerifyOptionsJsonArrayByChannelId(3);
		assertEquals("{\"category2\":[[41,\"north\",0]],\"category5\":[[21,\"comedy\",0]],\"categoryMulti2\":false,"
				+ "\"categoryMulti5\":true,\"categoryName2\":\"area\",\"categoryName5\":\"type\",\"categorySize\":2,"
				+ "\"categoryStatus2\":0,\"categoryStatus5\":0,\"indexPositionList\":[2,5]}", sorted(jo));
		assertEquals(3, requests().size());
		assertEquals(jo, client.getVerifyOptionsJsonArrayByChannelId(3));
		assertEquals(3, requests().size());
	}

	/**
	 * A TreeMap orders the keys so the JSON string compares equal whatever order the JSONObject
	 * iterates in.
	 */
	static String sorted(Map<?, ?> m) {
		return json(new java.util.TreeMap<Object, Object>(m));
	}

	@Test
	void recommendTagsReadTheCacheFirst() {
		reply(S, json(map("recommendTagList", Arrays.asList(map("name", "hot")))), "method",
				"getRecommendTagListByChannelIdAndType", "channelId", 3, "type", 2);
		assertEquals("hot", client.getRecommendTagListByChannelIdAndType(3, 2).get(0).getName());
		put(recommendTagListByChannelIdAndType(3, 2), json(map("recommendTagList", Arrays.asList(map("name", "c")))));
		assertEquals("c", client.getRecommendTagListByChannelIdAndType(3, 2).get(0).getName());
		assertEquals(1, requests().size());
	}

	@Test
	void areaTopListMapsAreaNamesToCodes() {
		// 内地 reaches the service as the code nd; a name with no mapping, such as north, is sent
		// unchanged.
		reply(S, json(map("itemIdList", Arrays.asList(11, 12))), "method", "getAreaTopList", "areaName", "nd", "channelId", 3, "size", 5);
		reply(S, json(map("itemIdList", Collections.emptyList())), "method", "getAreaTopList", "areaName", "north");
		reply(S, item(11, "t"), "method", "getCategoryItemByChannelIdAndItemId", "itemId", 11);
		reply(S, "{}", "method", "getCategoryItemByChannelIdAndItemId");
		List<CategoryItem> top = client.getAreaTopList(3, "内地", 5);
		assertEquals("t", top.get(0).getTitle());
		// Item 12 gets only the catch-all {}, and its slot stays in the list as null, so size and
		// order follow the id list.
		assertNull(top.get(1));
		assertEquals(2, top.size());
		assertTrue(client.getAreaTopList(3, "north", 5).isEmpty());
		String[] names = { "港台", "日韩", "欧美", "亚非", "全部" };
		String[] codes = { "gt", "rh", "om", "yf", "all" };
		for (int i = 0; i < names.length; i++) {
			// Seeding each area code's key proves the name-to-code mapping: every lookup hits
			// memcached, and the service sees only the two earlier calls.
			put(areaTopList(3, codes[i], 5), json(map("itemIdList", Arrays.asList(11))));
			assertEquals(1, client.getAreaTopList(3, names[i], 5).size(), names[i]);
		}
		assertEquals(2, calls("getAreaTopList").size());
	}

	@Test
	void categoryInfoIsGroupedByTheParentsPosition() {
		reply(S, one(cat(17, "north", 5, 3, 0)), "method", "getCategoryById", "id", 17);
		reply(S, one(cat(5, "area", 0, 3, 2)), "method", "getCategoryById", "id", 5);
		reply(S, one(cat(18, "sub", 40, 0, 0)), "method", "getCategoryById", "id", 18);
		reply(S, one(cat(40, "res", 0, 0, 0)), "method", "getCategoryById", "id", 40);
		reply(S, one(cat(9, "rel", 0, 3, 4)), "method", "getCategoryByChannelIdAndRelatedId", "channelId", 3, "relatedId", 40);
		reply(S, "{}", "method", "getCategoryById");
		// 5 is a top-level category, 99 is none
		JSONObject jo = client.categoryInfo2JsJsonObject(3, "[17,18,17,5,99]");
		assertEquals("[17,17]", json(jo.get("category2")));
		assertEquals("[18]", json(jo.get("category4")));
		assertEquals("[5]", json(jo.get("category0")));
		assertEquals("[0]", json(jo.get("category15")));
		assertEquals(16, jo.size());
		assertEquals(15, client.categoryInfo2JsJsonObject(3, " ").size());
	}
}
