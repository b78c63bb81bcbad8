/*
 * Drives NavigateUtil through one long scenario. Templates are fetched from the center's
 * getCmsConfig and written as GBK .vm files under P. When the center has no reply, the
 * highest-numbered history file is used. A second instance starts with a conf URL that first
 * fails. The refresh thread then picks up new replies, and stopWork ends every NavigateThread.
 * Later steps reuse the files and instances of earlier ones, so the order of the steps matters.
 */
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
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NavigateUtilTest {
	/**
	 * The template folder under the web root, where the .vm files are expected.
	 */
	static final String P = "/WEB-INF/template/tooltmp/";
	File web;
	NavigateUtil nav, down;

	@AfterEach
	void tearDown() {
		for (NavigateUtil n : new NavigateUtil[] { nav, down }) {
			if (n != null) {
				n.stopWork();
			}
		}
	}

	/**
	 * Registers the center's reply to getCmsConfig for var cms_navigate_<name>, with value as its
	 * dataValue.
	 */
	static void nav(String name, String value) {
		reply("center/service.do", map("dataValue", value), "method", "getCmsConfig", "var", "cms_navigate_" + name);
	}

	/**
	 * A null path reads as "", so await keeps polling instead of failing while no template exists
	 * yet.
	 */
	String vm(String path) throws Exception {
		return path == null ? "" : FileUtils.readFileToString(new File(web, path), "GBK");
	}

	/**
	 * Polls every 100 ms for up to 9 s, several 2 s refresh rounds, then asserts once more so that
	 * a timeout fails the test.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 9000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue(done.call());
	}

	@Test
	void templatesHistoryRefreshAndStop() throws Exception {
		TestEnv.clear();
		// The web root lies two folders above the classpath root.
		web = new File(NavigateUtilTest.class.getResource("/").toURI()).getParentFile().getParentFile();
		// Removing old templates makes the first fetch and the history lookup start from nothing.
		FileUtils.deleteQuietly(new File(web, P));
		assertThrows(RuntimeException.class, () -> new NavigateUtil("missing.properties"));
		nav("top", "v1");
		nav = new NavigateUtil();
		assertEquals(P + "top.vm", nav.getVmPath("top"));
		assertEquals(P + "top.vm", nav.getVmPath("top"));
		// The second lookup does not reach the center: only one call is recorded.
		assertEquals(1, calls("getCmsConfig").size());
		assertEquals("#set($CMS_GLOBAL_URL=\"http://cms.example/cms/\")\n\rv1", vm(P + "top.vm"));
		// the center has no reply for these: the highest numbered history file, else null
		for (String f : new String[] { "cms_hist_9", "cms_hist_10", "cms_other_99", "hist_rotate" }) {
			FileUtils.writeStringToFile(new File(web, P + f + ".vm"), f, "GBK");
		}
		// 10 wins over 9 by number, not as text, and names not of the form cms_hist_<n> are
		// ignored.
		assertEquals(P + "cms_hist_10.vm", nav.getVmPath("hist"));
		assertNull(nav.getVmPath("none"));
		// a conf URL that does not answer at start: the history templates serve until it does
		FileUtils.writeStringToFile(new File(web, "WEB-INF/classes/navigate-down.properties"),
				"confUrl=http://conf.example/cmssrv/down.properties\nnavigate.refreshTime=2\n", "UTF-8");
		down = new NavigateUtil("navigate-down.properties");
		assertEquals(P + "cms_hist_10.vm", down.getVmPath("hist"));
		// the thread (every 2 s) rewrites each template whose center answers, and picks up the
		// recovered center and conf
		TestEnv.clear();
		nav("top", "v2");
		await(() -> vm(nav.getVmPath("top")).endsWith("v2"));
		nav("hist", "h2");
		TestEnv.file("conf.example/cmssrv/down.properties", "server=http://cms.example/cms/\n");
		await(() -> vm(nav.getVmPath("hist")).endsWith("h2") && vm(down.getVmPath("hist")).endsWith("h2"));
		// Both instances are stopped, then every NavigateThread must end within 3 s.
		nav.stopWork();
		down.stopWork();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof NavigateThread) {
				t.join(3000);
				assertFalse(t.isAlive());
			}
		}
	}
}
