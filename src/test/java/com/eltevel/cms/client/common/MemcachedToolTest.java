/*
 * Tests the memcached helpers in this package, together with Tool's cache lifetimes and date
 * helpers. MemcachedGetter reads many JSON objects by id and drops ids that are missing or cannot
 * be parsed. MemcachedKey stores a long id list as chunks, listed under one index key. Tool's date
 * helpers move the start of the day past midnight. All cache tests go through the cms client of a
 * TestXmemcacheClient built on CONF_URL.
 */
package com.eltevel.cms.client.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.danga.MemCached.MemCachedClient;
import com.eltevel.cms.TestEnv;
import com.eltevel.cms.client.TestXmemcacheClient;
import com.eltevel.cms.client.model.Category;
import com.eltevel.utils.file.FileTool;
import com.eltevel.utils.json.JsonTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MemcachedToolTest {
	/**
	 * Used as the expiry for every key these tests write.
	 */
	static final Date MIN = new Date(60000);
	TestXmemcacheClient client;
	MemCachedClient mc;

	@BeforeEach
	void setUp() {
		TestEnv.clear();
		client = new TestXmemcacheClient(TestEnv.CONF_URL);
		mc = client.getMemCacheClient("cms");
	}

	@Test
	void getterReadsJsonObjectsInBatchesAndSkipsMissingBlankAndBadOnes() {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 1; i <= 201; i++) {
			ids.add(i);
			// 201 ids are stored as key t4g_ plus id. Id 7 holds a blank string, id 9 invalid
			// JSON, and id 5 is deleted below, which leaves 198 readable objects.
			mc.set("t4g_" + i, i == 7 ? " " : i == 9 ? "{bad" : "{\"id\":" + i + ",\"name\":\"c" + i + "\"}", MIN);
		}
		mc.delete("t4g_5");
		Map<Integer, Category> got = new MemcachedGetter<Category>(ids, Category.class, mc, "t4g_").getMemcachedObjs();
		assertEquals(198, got.size());
		assertEquals("c201", got.get(201).getName());
		assertEquals(100, got.get(100).getId());
		assertTrue(!got.containsKey(5) && !got.containsKey(7) && !got.containsKey(9));
	}

	@Test
	void keyStoresChunksOfThousandUnderIndexAndAnyGapReadsEmpty() {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < 2500; i++) {
			ids.add(i);
		}
		// 2500 ids become three chunks of at most 1000 under t4kkey_0..2, and the t4k key holds a
		// JSON array of those chunk key names.
		MemcachedKey.set(ids, mc, "t4k", MIN);
		assertEquals("[\"t4kkey_0\",\"t4kkey_1\",\"t4kkey_2\"]", mc.get("t4k"));
		assertEquals(ids, MemcachedKey.get(mc, "t4k"));
		assertEquals(ids.subList(1000, 2000), JsonTool.readValue2List((String) mc.get("t4kkey_1"), Integer.class));
		mc.delete("t4kkey_1");
		// Losing any one chunk makes the whole read empty rather than partial; an unparsable index
		// key does the same.
		assertTrue(MemcachedKey.get(mc, "t4k").isEmpty());
		mc.set("t4k", "[bad", MIN);
		assertTrue(MemcachedKey.get(mc, "t4k").isEmpty());
	}

	@Test
	void xmemCachedClientIsTheCmsPool() {
		TestEnv.file("conf.example/cmssrv/t4_cms_only.properties", "server=http://cms.example/cms/\nmemcached.cms=127.0.0.1:" + TestEnv.MEMCACHED_PORT);
		// The properties name only a cms pool, and a value written through the xmemcached client
		// is read back through the MemCachedClient, so both use that pool.
		TestXmemcacheClient only = new TestXmemcacheClient("http://conf.example/cmssrv/t4_cms_only.properties");
		only.getXmemCachedClient().set("t4x", "v", MIN);
		assertEquals("v", only.getMemCachedClient().get("t4x"));
	}

	@Test
	void lifetimesFollowTheHost() {
		// On a test host the long lifetimes drop to 60 s and the one-minute lifetime to 10 s.
		// Elsewhere they are 1728000000 ms (20 × 86400000), 7 days and 60 s.
		boolean testHost = FileTool.isWin() || Tool.isTest() || Tool.isWwwTest();
		assertEquals(testHost ? 60000L : 1728000000L, Tool.缓存持久().getTime());
		assertEquals(testHost ? 60000L : 604800000L, Tool.缓存7天().getTime());
		assertEquals(testHost ? 10000L : 60000L, Tool.缓存1分钟().getTime());
	}

	// sets the default zone so that the local time is minute past midnight; gives the local date daysBack days ago
	static String localTimeIs(int minute, int daysBack) {
		long now = System.currentTimeMillis();
		// Offset = (wanted minute − current UTC minute of day) mod 1440. For example, at 23:00 UTC
		// (1380), wanting 90 gives floorMod(−1290, 1440) = 150, so the zone is GMT+02:30 and local
		// time is 01:30.
		int off = Math.floorMod(minute - (int) (now / 60000 % 1440), 1440);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", off / 60, off % 60)));
		// The date is formatted after the default zone changes, so it is the local date in the new
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - daysBack * 86400000L));
	}

	@Test
	void todayBeforeTwoOClockIsTheDayBefore() {
		TimeZone zone = TimeZone.getDefault();
		try {
			String yesterday = localTimeIs(90, 1);
			// At 01:30 local time, getToday gives the previous calendar date, and the other
			// helpers count back from that date. At 02:30 it gives the current date.
			assertEquals(yesterday, Tool.getToday());
			assertEquals(localTimeIs(90, 2), Tool.getYesterday());
			assertEquals(localTimeIs(90, 3), Tool.getTheDayBeforeYesterday());
			assertEquals(localTimeIs(90, 8), Tool.getTheDayBeforeParam(-7));
			assertEquals(localTimeIs(150, 0), Tool.getToday());
			assertEquals(localTimeIs(150, 1), Tool.getYesterday());
		} finally {
			// Restores the original zone, because the default zone is global to the JVM.
			TimeZone.setDefault(zone);
		}
	}
}
