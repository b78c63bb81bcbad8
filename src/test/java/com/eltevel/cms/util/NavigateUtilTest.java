package com.eltevel.cms.util;

import static com.eltevel.cms.TestEnv.calls;
import static com.eltevel.cms.TestEnv.map;
import static com.eltevel.cms.TestEnv.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltevel.cms.TestEnv;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NavigateUtilTest {
	static final String P = "/WEB-INF/template/tooltmp/";
	File web;
	NavigateUtil nav;

	@AfterEach
	void tearDown() {
		if (nav != null) {
			nav.stopWork();
		}
	}

	static void nav(String name, String value) {
		reply("center/service.do", map("dataValue", value), "method", "getCmsConfig", "var", "cms_navigate_" + name);
	}

	String vm(String path) throws Exception {
		return path == null ? "" : FileUtils.readFileToString(new File(web, path), "GBK");
	}

	@Test
	void templatesHistoryRefreshAndStop() throws Exception {
		TestEnv.clear();
		web = new File(NavigateUtilTest.class.getResource("/").toURI()).getParentFile().getParentFile();
		FileUtils.deleteQuietly(new File(web, P));
		assertThrows(RuntimeException.class, () -> new NavigateUtil("missing.properties"));
		nav("top", "v1");
		nav = new NavigateUtil();
		assertEquals(P + "top.vm", nav.getVmPath("top"));
		assertEquals(P + "top.vm", nav.getVmPath("top"));
		assertEquals(1, calls("getCmsConfig").size());
		assertEquals("#set($CMS_GLOBAL_URL=\"http://cms.example/cms/\")\n\rv1", vm(P + "top.vm"));
		// the center has no reply for these: the highest numbered history file, else null
		for (String f : new String[] { "cms_hist_9", "cms_hist_10", "cms_other_99", "hist_rotate" }) {
			FileUtils.writeStringToFile(new File(web, P + f + ".vm"), f, "GBK");
		}
		assertEquals(P + "cms_hist_10.vm", nav.getVmPath("hist"));
		assertNull(nav.getVmPath("none"));
		// the thread (every 2 s) rewrites the templates and picks up the recovered center
		TestEnv.clear();
		nav("top", "v2");
		nav("hist", "h2");
		long end = System.currentTimeMillis() + 9000;
		while (!(vm(nav.getVmPath("top")).endsWith("v2") && vm(nav.getVmPath("hist")).endsWith("h2"))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue(vm(nav.getVmPath("top")).endsWith("v2"));
		assertTrue(vm(nav.getVmPath("hist")).endsWith("h2"));
		nav.stopWork();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof NavigateThread) {
				t.join(3000);
				assertFalse(t.isAlive());
			}
		}
	}
}
