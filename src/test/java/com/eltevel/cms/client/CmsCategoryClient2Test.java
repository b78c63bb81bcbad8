/*
 * Checks CmsCategoryClient2 against scripted replies on category2/service.do and a real memcached.
 * The WithLocalCache getters consult an in-process copy, then memcached, then the service, while
 * the clear methods touch memcached only. Each test counts logged requests to prove which layer
 * answered.
 */
package com.eltevel.cms.client;

import static com.eltevel.cms.TestEnv.*;
import static com.eltevel.cms.client.CmsCategoryClientTest.cat;
import static com.eltevel.cms.client.CmsCategoryClientTest.list;
import static com.eltevel.cms.client.CmsCategoryClientTest.one;
import static com.eltevel.cms.client.category.CategoryMemcachedPrefix2.*;
import static org.junit.jupiter.api.Assertions.*;

import com.eltevel.cms.client.model.Category;
import com.eltevel.utils.client.MemcachedClientAdapter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CmsCategoryClient2Test {
	static final String S = "category2/service.do";
	CmsCategoryClient2 client;
	MemcachedClientAdapter mc;

	@BeforeEach
	void setUp() {
		clear();
		client = new CmsCategoryClient2(CONF_URL);
		client.setApp("test");
		// Clearing again after construction drops whatever the constructor fetched or logged, so
		// request counts in each test start at zero.
		clear();
		mc = client.getMemCachedClient();
	}

	@Test
	void categoriesComeFromTheLocalCacheThenMemcachedThenTheService() {
		reply(S, one(cat(42, "svc", 0, 3, 1)), "method", "getCategoryById", "id", 42);
		mc.set(categoryById(43), one(cat(43, "mc", 0, 3, 1)), new Date(60000));
		assertEquals("svc", client.getCategoryByIdWithLocalCache(42).getName());
		assertEquals("mc", client.getCategoryByIdWithLocalCache(43).getName());
		// Only id 42 reached the service; 43 came from the memcached entry seeded above.
		assertEquals(1, requests().size());
		client.clearCategoryById(43);
		assertNull(mc.get(categoryById(43)));
		// clear empties replies, the log and memcached, yet both ids still resolve with no
		// request, so they come from the client's in-process copy, which clearCategoryById left
		// alone.
		clear();
		assertEquals("svc", client.getCategoryByIdWithLocalCache(42).getName());
		assertEquals("mc", client.getCategoryByIdWithLocalCache(43).getName());
		assertTrue(requests().isEmpty());
	}

	@Test
	void navigateListsAreCachedLocallyAndInMemcached() {
		reply(S, list(cat(7, "a", 0, 5, 1)), "method", "getCategoryListByChannelIdAndNavigateFlag", "channelId", 5, "navigateFlag", 1);
		mc.set(categoryListByChannelIdAndNavigateFlag(5, 2), list(cat(8, "b", 0, 5, 1)), new Date(60000));
		assertEquals(7, client.getCategoryListByChannelIdAndNavigateFlagWithLocalCache(5, 1).get(0).getId());
		// The repeat call for (5, 1) is answered locally and (5, 2) by the plain getter from
		// memcached, leaving one request in all.
		assertEquals(7, client.getCategoryListByChannelIdAndNavigateFlagWithLocalCache(5, 1).get(0).getId());
		assertEquals(8, client.getCategoryListByChannelIdAndNavigateFlag(5, 2).get(0).getId());
		assertEquals(1, requests().size());
		client.clearCategoryListByChannelIdAndNavigateFlag(5, 2);
		assertNull(mc.get(categoryListByChannelIdAndNavigateFlag(5, 2)));
	}

	@Test
	void verifyOptionsAndTheCategoriesTheyList() {
		Map<String, Object> area = cat(1, "area", 0, 3, 2);
		area.put("relateId", 40);
		// Area sits at index position 2 with relateId 40, so its options come from the relatedId
		// 40 list; type at position 5 has no relateId and its options are its children under
		// parentId 2.
		reply(S, list(area, cat(2, "type", 0, 3, 5)), "method", "getCategoryListByChannelIdAndParentId", "parentId", 0);
		reply(S, list(cat(41, "north", 40, 0, 0)), "method", "getCategoryListByRelatedId", "relatedId", 40);
		reply(S, list(cat(21, "comedy", 2, 3, 0)), "method", "getCategoryListByChannelIdAndParentId", "parentId", 2);
		reply(S, one(area), "method", "getCategoryById", "id", 1);
		reply(S, one(cat(2, "type", 0, 3, 5)), "method", "getCategoryById", "id", 2);
		reply(S, one(cat(21, "comedy", 2, 3, 0)), "method", "getCategoryById", "id", 21);
		// A reply with no params, for any other call on the service.
		reply(S, "{}");
		JSONObject jo = client.getVerifyOptionsJsonArrayByChannelIdWithLocalCache(3);
		// Each option is [id, name, 0]; with no selectType both groups are multi, and unlike
		// CmsCategoryClient this client also adds categoryIdN, the top category at position N.
		assertEquals("{\"category2\":[[41,\"north\",0]],\"category5\":[[21,\"comedy\",0]],\"categoryId2\":1,\"categoryId5\":2,"
				+ "\"categoryMulti2\":true,\"categoryMulti5\":true,\"categoryName2\":\"area\",\"categoryName5\":\"type\","
				+ "\"categorySize\":2,\"categoryStatus2\":0,\"categoryStatus5\":0,\"indexPositionList\":[2,5]}",
				CmsCategoryClientTest.sorted(jo));
		// Three requests: the parent 0 list, the relatedId 40 list and the parent 2 list; none of
		// the getCategoryById replies was needed for the options.
		assertEquals(3, requests().size());
		assertEquals(jo, client.getVerifyOptionsJsonArrayByChannelId(3));
		assertEquals(3, requests().size());
		List<Category> top = client.getVerifyCategoryListByChannelIdAndParentId(3, 0);
		assertEquals("area", top.get(0).getName());
		assertEquals("type", top.get(1).getName());
		assertEquals("comedy", client.getVerifyCategoryListByChannelIdAndParentId(3, 2).get(0).getName());
		// A parent with no scripted list gives an empty list, not null.
		assertTrue(client.getVerifyCategoryListByChannelIdAndParentId(3, 99).isEmpty());
		client.clearVerifyOptionsJsonArrayByChannelId(3);
		assertNull(mc.get(verifyOptionsJsonArrayByChannelId(3)));
	}

	@Test
	void categoryInfoOfAnUnrelatedResourceParentGoesUnderPositionZero() {
		reply(S, one(cat(17, "north", 5, 3, 0)), "method", "getCategoryById", "id", 17);
		reply(S, one(cat(5, "area", 0, 3, 2)), "method", "getCategoryById", "id", 5);
		reply(S, one(cat(18, "sub", 40, 0, 0)), "method", "getCategoryById", "id", 18);
		reply(S, one(cat(40, "res", 0, 0, 0)), "method", "getCategoryById", "id", 40);
		reply(S, "{}", "method", "getCategoryByChannelIdAndRelatedId", "relatedId", 40);
		reply(S, "{}", "method", "getCategoryById");
		// 5 is a top-level category, 99 is none
		JSONObject jo = client.categoryInfo2JsJsonObject(3, "[17,18,5,99]");
		assertEquals("[17]", json(jo.get("category2")));
		assertEquals("[18,5]", json(jo.get("category0")));
		assertEquals("[0]", json(jo.get("category1")));
		assertEquals(16, jo.size());
	}
}
