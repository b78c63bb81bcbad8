/*
 * Tests the channel-page and x-page service clients against scripted service replies and a shared
 * memcached. Each test registers replies with TestEnv.reply, writes some cache keys directly
 * through the adapter, and then checks which getters answer from the cache and which ask the
 * service. The request count at the end shows how many getters reached the service. Each test
 * finishes by checking that the clear methods remove the keys built by the prefix classes. The
 * adapter comes from the channel client, so the keys the test writes are the ones the clients
 * read.
 */
package com.eltevel.cms.client;

import static com.eltevel.cms.TestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import com.eltevel.cms.client.channelpage.ChannelpageMemcachedPrefix;
import com.eltevel.cms.client.xpage.XpageMemcachedPrefix;
import com.eltevel.utils.client.MemcachedClientAdapter;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PageServiceClientTest {
	/**
	 * Replies are registered under these service paths. A reply matches only the listed parameter
	 * pairs, so module 7 with memFlag true and module 8 with memFlag false get different bodies.
	 */
	static final String C = "channelpage/service.do", X = "xpage/service.do";
	ChannelpageServiceClient channel;
	XpageServiceClient xpage;
	MemcachedClientAdapter mc;

	@BeforeEach
	void setUp() {
		clear();
		channel = new ChannelpageServiceClient(CONF_URL);
		channel.setApp("test");
		xpage = new XpageServiceClient(CONF_URL);
		xpage.setApp("test");
		// clear() runs again after both clients are built, so nothing from construction carries
		// into the test.
		clear();
		mc = channel.getMemCachedClient();
	}

	void put(String key, String value) {
		// Every seeded entry uses a Date of 60000 ms as its expiry.
		mc.set(key, value, new Date(60000));
	}

	@Test
	void channelpageModuleDataAndNavigation() {
		String data = "{\"locationDataMap\":{\"textData\":[{\"data\":{\"title\":\"t\"}}]}}";
		reply(C, "{\"moduleData\":" + data + "}", "method", "getModuleDataByModuleId", "moduleId", 7, "memFlag", true);
		reply(C, "{\"code\":1}", "method", "getModuleDataByModuleId", "moduleId", 8, "memFlag", false);
		reply(C, json(map("wordLinkList", Arrays.asList(map("title", "w")))), "method", "getChannelNavigateList", "channelId", 3);
		// Only the inner moduleData object comes back, as a string, not the whole reply.
		assertEquals(data, channel.getModuleDataByModuleId(7));
		// The tab list is read from locationDataMap.textData[*].data, which gives a single map
		// with title t.
		assertEquals(Arrays.asList(map("title", "t")), channel.getMusicCloudsTabList(7));
		put(ChannelpageMemcachedPrefix.moduleDataByModuleId(8), "{\"moduleData\":{\"a\":1}}");
		// The cached entry wins over the scripted reply for module 8, which would have given
		// {"code":1}.
		assertEquals("{\"a\":1}", channel.getModuleDataByModuleId(8));
		// The cached module-8 data has no locationDataMap, so the tab list is empty rather than
		// null.
		assertTrue(channel.getMusicCloudsTabList(8).isEmpty());
		// Passing false bypasses the cached module-8 entry and returns the reply scripted for
		// memFlag false.
		assertEquals("{\"code\":1}", channel.getModuleDataByModuleId(8, false));
		assertEquals("w", channel.getChannelNavigateList(3).get(0).getTitle());
		put(ChannelpageMemcachedPrefix.channelNavigateList(4), json(map("wordLinkList", Arrays.asList(map("title", "c")))));
		assertEquals("c", channel.getChannelNavigateList(4).get(0).getTitle());
		// Only four of the seven reads reach the service, because the seeded module-8 and
		// channel-4 keys answer from memcached.
		assertEquals(4, requests().size());
		channel.clearModuleDataByModuleId(8);
		channel.clearChannelNavigateList(4);
		assertNull(mc.get(ChannelpageMemcachedPrefix.moduleDataByModuleId(8)));
		assertNull(mc.get(ChannelpageMemcachedPrefix.channelNavigateList(4)));
	}

	@Test
	void xpageDataStatusAndChannelSquareUsers() {
		reply(X, json(map("moduleDataMapList", Arrays.asList(map("id", 1)))), "method", "getModuleDataMapList", "moduleId", 7,
				"deviceType", 1, "location", "top", "memFlag", false);
		reply(X, json(map("moduleDataMap", map("id", 2))), "method", "getModuleDataMapByModuleDataId", "moduleDataId", 9, "deviceType", 1);
		reply(X, json(map("pageStatus", 2)), "method", "getPageStatus", "pageId", 4);
		// These replies match on parentId, or on moduleId with modulePrototypeId, and not on
		// method. One reply therefore serves both the list getter and the count getter.
		reply(X, json(map("idList", Arrays.asList(5, 6), "count", 2)), "parentId", 3);
		reply(X, json(map("idList", Arrays.asList(8), "count", 1)), "moduleId", 7, "modulePrototypeId", 2);
		String listKey = XpageMemcachedPrefix.moduleDataMapList(7, 1, "top");
		put(listKey, json(map("moduleDataMapList", Arrays.asList(map("id", 3)))));
		put(XpageMemcachedPrefix.pageStatus(5), json(map("pageStatus", 1)));
		// With true the seeded id 3 comes from the cache; with false the service reply with id 1
		// is used.
		assertEquals(map("id", 3), xpage.getModuleDataMapList(7, 1, "top", true).get(0));
		assertEquals(map("id", 1), xpage.getModuleDataMapList(7, 1, "top", false).get(0));
		assertEquals(map("id", 2), xpage.getModuleDataMapByModuleDataId(9, 1));
		assertEquals(2, xpage.getPageStatus(4));
		assertEquals(1, xpage.getPageStatus(5));
		assertEquals(Arrays.asList(5, 6), xpage.getChannelSquareUserIdListByParentId(3));
		assertEquals(2, xpage.getChannelSquareUserIdCountByParentId(3));
		assertEquals(Arrays.asList(8), xpage.getChannelSquareUserIdListByModuleIdAndModulePrototypeId(7, 2));
		assertEquals(1, xpage.getChannelSquareUserIdCountByModuleIdAndModulePrototypeId(7, 2));
		// The seven requests are the uncached list, the data map, page 4's status and the four
		// channel-square calls. The page-5 status and the cached list are never fetched.
		assertEquals(7, requests().size());
		xpage.clearModuleDataMapList(7, 1, "top");
		xpage.clearPageStatus(5);
		assertNull(mc.get(listKey));
		assertNull(mc.get(XpageMemcachedPrefix.pageStatus(5)));
	}
}
