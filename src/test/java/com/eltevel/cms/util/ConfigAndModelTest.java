/*
 * Tests config-driven utilities and the conversion rules in model classes. CmsChannelTool's
 * channel list comes from config, and its main writes SQL insert lines. SpringUtil looks beans up
 * in a stored context. Custom iBATIS type handlers map columns on an in-memory H2 database. The
 * model getters and setters convert times, URLs and links. The last test runs several main methods
 * against scripted replies and checks the captured output.
 */
package com.eltevel.cms.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltevel.cms.TestEnv;
import com.eltevel.cms.client.ClientTest;
import com.eltevel.cms.client.center.AuthorityManager;
import com.eltevel.cms.client.common.Tool;
import com.eltevel.cms.client.model.AppData;
import com.eltevel.cms.client.model.CmsChannel;
import com.eltevel.cms.client.model.OptimalizeItem;
import com.eltevel.cms.client.model.UploadPicInfo;
import com.eltevel.cms.client.model.WordLink;
import com.eltevel.cms.client.task.ClientTaskService;
import com.eltevel.cms.client.util.CmsChannelTool;
import com.eltevel.cms.client.util.S3Util;
import com.eltevel.util.encry.IdEncrypter;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.StaticApplicationContext;

class ConfigAndModelTest {

	@Test
	void channelsComeFromConfigAndMainWritesInsertLines(@TempDir File dir) throws Exception {
		// Channel ids come from the test config, in order; the static list matches it, and an
		// unknown id gives null.
		assertEquals(Arrays.asList(9, 22, 30, 31), CmsChannelTool.getAllChannelIds());
		assertEquals(Arrays.asList(9, 22, 30, 31), CmsChannelTool.getStaticChannelIds());
		CmsChannel c = CmsChannelTool.getCmsChannel(22);
		assertEquals("channel22.vm", c.getVmFile());
		assertEquals("channel22", c.getDomain());
		assertNull(CmsChannelTool.getCmsChannel(1));
		// main writes "D://f.txt" relative to its working folder: run it in a temporary one
		FileUtils.writeStringToFile(new File(dir, "fj.xml"),
				"<items><item><app_name>O'Brien 频道</app_name><nav_url>http://a.example/x'y</nav_url></item></items>", "GBK");
		// A child JVM runs main with dir as both its working folder and first classpath entry.
		// Output and errors go to a log file.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				dir + File.pathSeparator + System.getProperty("java.class.path"), CmsChannelTool.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
		// Fails if the child JVM has not finished within 60 seconds.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// The add and update times are fixed in the expected line, so the written SQL does not
		// depend on the clock.
		assertEquals(Collections.singletonList("INSERT INTO `channelAdmin`.`td_baidu_app`(key,title,add_time,update_time,type) VALUES "
				+ "('http://a.example/x''y','O''Brien 频道','2012-02-03 15:35:11.0','2012-02-03 15:35:11.0',1);"),
				FileUtils.readLines(new File(dir, "D:/f.txt"), "GBK"));
	}

	@Test
	void springUtilLooksUpStoredContext() {
		// With no stored context, getBean throws; the static context stays set after this test.
		SpringUtil.setApplicationContext(null);
		assertThrows(RuntimeException.class, () -> SpringUtil.getBean("svc"));
		StaticApplicationContext ctx = new StaticApplicationContext();
		ctx.registerSingleton("svc", ClientTaskService.class);
		SpringUtil.setApplicationContext(ctx);
		assertSame(ctx.getBean("svc"), SpringUtil.getBean("svc"));
	}

	@Test
	void typeHandlersMapColumnsThroughIbatis() throws Exception {
		// Builds an iBATIS client from inline XML on an in-memory H2 database; the statement row
		// comes from typeHandlerSqlMap.xml.
		SqlMapClient sql = SqlMapClientBuilder.buildSqlMapClient(new StringReader("<!DOCTYPE sqlMapConfig PUBLIC "
				+ "'-//ibatis.apache.org//DTD SQL Map Config 2.0//EN' 'http://ibatis.apache.org/dtd/sql-map-config-2.dtd'>"
				+ "<sqlMapConfig><transactionManager type='JDBC'><dataSource type='SIMPLE'>"
				+ "<property name='JDBC.Driver' value='org.h2.Driver'/><property name='JDBC.ConnectionURL' value='jdbc:h2:mem:t4'/>"
				+ "<property name='JDBC.Username' value='sa'/><property name='JDBC.Password' value=''/></dataSource>"
				+ "</transactionManager><sqlMap resource='typeHandlerSqlMap.xml'/></sqlMapConfig>"));
		// The timestamp is read back as text with no fraction of a second. " 1,,x" becomes the int
		// array {1, 0}, "3,4" a list of two ints, and the JSON "[5]" a list.
		Map<?, ?> r = (Map<?, ?>) sql.queryForObject("row", TestEnv.map("t", Timestamp.valueOf("2024-01-02 03:04:05.6"), "a",
				" 1,,x", "l", "3,4", "m", "[5]"));
		assertEquals("2024-01-02 03:04:05", r.get("t"));
		assertArrayEquals(new int[] { 1, 0 }, (int[]) r.get("a"));
		assertEquals(Arrays.asList(3, 4), r.get("l"));
		assertEquals(Arrays.asList(5), r.get("m"));
		// A missing time gives "", a blank array column gives null, and an empty or missing list
		// gives an empty list.
		r = (Map<?, ?>) sql.queryForObject("row", TestEnv.map("a", " ", "l", ""));
		assertEquals("", r.get("t"));
		assertNull(r.get("a"));
		assertEquals(Collections.emptyList(), r.get("l"));
		assertEquals(Collections.emptyList(), r.get("m"));
	}

	@Test
	void modelRules() {
		AppData d = new AppData();
		assertNull(d.getAppDataMap());
		// A new AppData defaults its publish time to now, within five seconds.
		assertTrue(Math.abs(d.getPublishTime().getTime() - System.currentTimeMillis()) < 5000);
		d.setPublishTime(Timestamp.valueOf("2024-01-02 03:04:05"));
		// The string form has minute precision, and the setter parses the same format with zero
		// seconds.
		assertEquals("2024-01-02 03:04", d.getPublishTimeStr());
		d.setPublishTimeStr("2024-05-06 07:08");
		assertEquals(Timestamp.valueOf("2024-05-06 07:08:00").getTime(), d.getPublishTime().getTime());
		d.setAppDataMap(new HashMap<String, Object>());
		d.setAppData("{\"title\":\"t\"}");
		// After setAppData, getAppDataMap returns the fields parsed from its JSON text.
		assertEquals("t", d.getAppDataMap().get("title"));

		OptimalizeItem o = new OptimalizeItem();
		o.setStartTime(Timestamp.valueOf("2024-01-02 14:35:00"));
		// Start and end strings have hour precision, so the setter fills in zero minutes and
		// seconds.
		assertEquals("2024-01-02 14", o.getStartTimeStr());
		o.setEndTimeStr("2024-01-02 15");
		assertEquals(Timestamp.valueOf("2024-01-02 15:00:00").getTime(), o.getEndTime().getTime());
		o.setItemId(42);
		String[] urls = new String[6];
		// Item types 1 to 5 with id 42: type 1 uses IdEncrypter on the id, type 2 gives "", and
		// types 3 and 5 build playlist and album URLs.
		for (int type = 1; type <= 5; type++) {
			o.setItemType(type);
			urls[type] = o.getItemUrl();
		}
		assertEquals("http://www.eltevel.com/programs/view/" + IdEncrypter.encrypt(42) + "/", urls[1]);
		assertEquals("", urls[2]);
		assertEquals("http://www.eltevel.com/playlist/id/42/", urls[3]);
		assertEquals("http://www.eltevel.com/playlist/album/id42.html", urls[5]);

		UploadPicInfo u = new UploadPicInfo();
		// Resized URLs are keyed h_<height> and w_<width>; without a map, any lookup gives null.
		assertNull(u.getResizeHeightPicUrl(90));
		u.setResizePicUrlMap(Collections.singletonMap("h_90", "h.jpg"));
		assertEquals("h.jpg", u.getResizeHeightPicUrl(90));
		assertNull(u.getResizeWidthPicUrl(90));
		u.setResizePicUrlMap(Collections.singletonMap("w_120", "w.jpg"));
		assertEquals("w.jpg", u.getResizeWidthPicUrl(120));

		WordLink w = new WordLink();
		String values = "";
		// Targets 0 to 3 give "", "", "_blank" and "new", ignoring the value passed to the setter.
		for (int t = 0; t <= 3; t++) {
			w.setLinkTarget(t);
			w.setLinkTargetValue("x");
			values += "|" + w.getLinkTargetValue();
		}
		assertEquals("|||_blank|new", values);

		CmsChannel c = new CmsChannel();
		assertEquals("", c.getDomain());
		// The domain is the host part before the site's own root domain, a.b here; the query
		// string is ignored. A host outside that domain gives "".
		c.setSiteUrl("http://a.b.eltevel.com/x?y=http://c.eltevel.com/");
		assertEquals("a.b", c.getDomain());
		c.setSiteUrl("http://www.example.com/");
		assertEquals("", c.getDomain());
	}

	@Test
	void mainsRunAgainstTheStandIn() throws Exception {
		TestEnv.clear();
		// Both property files point the cms and category pools at the test memcached port.
		String mc = "\nmemcached.cms=127.0.0.1:" + TestEnv.MEMCACHED_PORT + "\nmemcached.category=127.0.0.1:" + TestEnv.MEMCACHED_PORT;
		TestEnv.file("conftest.example/cmssrv/cms_client_mc.properties", "server=http://cms.example/cms/" + mc);
		TestEnv.file("conftest.example/cmssrv/cms_client_mc_v2.properties", "server=http://cms.example/cms/" + mc);
		String s = "category/service.do";
		TestEnv.reply(s, "{\"categoryList\":[{\"id\":3,\"indexPosition\":2}]}", "method", "getCategoryListByChannelIdAndNavigateFlag",
				"channelId", 14, "navigateFlag", 1);
		TestEnv.reply(s, "{\"categoryItem\":{\"itemId\":789,\"categoryInfo\":{\"category2\":[17,0]}}}", "method",
				"getCategoryItemByChannelIdAndItemId", "channelId", 14, "itemId", 789);
		TestEnv.reply(s, "{\"categorySiteUrl\":\"http://site.example/c\"}", "method", "getCategorySiteUrl");
		TestEnv.reply(s, "{\"category\":{\"id\":17,\"name\":\"n17\"}}", "method", "getCategoryById", "id", 17);
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out goes to a UTF-8 buffer and is restored in finally, even if one of the mains
		// throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			ClientTest.main(null);
			S3Util.main(null);
			AuthorityManager.main(null);
			Tool.main(null);
			ImageUtil.main(null);
			com.eltevel.cms.util.FileUtils.main(null);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString("UTF-8");
		// Expects the category page URL printed by ClientTest, built from the site URL, channel 14
		// and category 17.
		assertTrue(out.contains("http://site.example/c/isc14a-1b17c-1d-1e-1f-1g-1h-1i-1j-1k-1l-1m-1n-1o-1o99p4h0p1.html"), out);
		assertTrue(out.contains("\"orderByField\":\"playtimes\""), out);
		// The expected lines are joined with \n and include the date from
		// getTheDayBeforeParam(-7).
		assertTrue(out.contains("true\n" + Tool.getTheDayBeforeParam(-7) + "\nfalse\ngif\n0 \n"), out);
		// Together the mains make ten requests whose paths end in .jpg.
		assertEquals(10, TestEnv.requests().stream().filter(r -> r.path("path").asText().endsWith(".jpg")).count());
	}
}
