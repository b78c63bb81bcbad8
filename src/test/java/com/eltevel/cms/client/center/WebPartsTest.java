/*
 * Tests the center authorization filter, the index redirect, OperatorUtil's login cookies and the
 * file upload servlet, all driven by center-service replies scripted in setUp. The replies set the
 * login and no-authority URLs, a URL-pattern-to-group map, the user info, the operator's groups
 * and the function codes. Filter tests push one request through doFilter. They get back "pass"
 * when the chain was reached, or else the redirect target. A logged-in user is simulated by
 * letting OperatorUtil write its own login cookies and copying them onto the request.
 */
package com.eltevel.cms.client.center;

import static com.eltevel.cms.TestEnv.map;
import static com.eltevel.cms.TestEnv.reply;
import static com.eltevel.cms.util.OperatorUtil.getUserName;
import static com.eltevel.cms.util.OperatorUtil.isLogin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltevel.cms.TestEnv;
import com.eltevel.cms.client.model.User;
import com.eltevel.cms.util.OperatorUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class WebPartsTest {
	/**
	 * The service hands back these URLs as redirect targets, so the filter's redirects can be
	 * compared with them exactly.
	 */
	static final String S = "center/service.do", LOGIN = "http://center.example/login.do",
			NOAUTH = "http://center.example/noauth.do";
	/**
	 * Holds the most recent request, so a test can read the attributes the filter or servlet set
	 * on it.
	 */
	MockHttpServletRequest last;
	@TempDir
	File tmp;

	/**
	 * Turns each required group into group_ch, using the ch parameter. Because go always sends
	 * ch=5, a rule needing editor becomes editor_5, which the operator has, and lister becomes
	 * lister_5, which it lacks.
	 */
	static class Fmt extends AuthorizeFilter implements IFormatAuthorizeGroup {
		public String getFormatGroup(HttpServletRequest request, String group) {
			return group + "_" + request.getParameter("ch");
		}
	}

	@BeforeEach
	void setUp() {
		TestEnv.clear();
		reply(S, LOGIN, "method", "getCenterLoginPath");
		reply(S, NOAUTH, "method", "getCenterNoAuthority");
		reply(S, map("action2GroupConfig", Arrays.asList(map("/item/**", "viewer", "/item/*.do", "lister"),
				map("/item/e.do", "editor", "/pub/*", "/ALL_USER_CAN_VISIT", "/x/**", "viewer", "/x/*.do", "lister"))), "method", "getAction2GroupConfig");
		reply(S, map("user", map("propertyInfo", "p")), "method", "getUserInfo");
		// The operator belongs to lister and editor_5, but not to viewer or editor.
		reply(S, map("groups", Arrays.asList("lister", "editor_5")), "method", "getGroupByOperator");
		reply(S, map("codeList", Arrays.asList("f1")), "method", "getFunctionCodesByOperator");
	}

	static MockHttpServletRequest req(String method, String url, String user) {
		MockHttpServletRequest r = new MockHttpServletRequest(method, url);
		// For a user, OperatorUtil writes its cookies onto a scratch response and they are copied
		// to the request; a null user gives a request with no cookies.
		if (user != null) {
			MockHttpServletResponse w = new MockHttpServletResponse();
			OperatorUtil.writeCookiesForLogin(w, r, user);
			r.setCookies(w.getCookies());
		}
		return r;
	}

	static MockHttpServletRequest with(Cookie... c) {
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.setCookies(c);
		return r;
	}

	String go(AuthorizeFilter f, String url, String user) throws Exception {
		last = req("GET", url, user);
		last.addParameter("ch", "5");
		MockHttpServletResponse w = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		f.doFilter(last, w, chain);
		// MockFilterChain keeps the request only when the filter calls through, so a non-null
		// request means it passed. Otherwise the redirect URL is returned, which is null if the
		// filter neither passed nor redirected.
		return chain.getRequest() != null ? "pass" : w.getRedirectedUrl();
	}

	@Test
	void filterRedirectsAndGroups() throws Exception {
		AuthorizeFilter f = new AuthorizeFilter();
		f.init(new MockFilterConfig());
		assertEquals("pass", go(f, "/login.do", null));
		assertEquals(LOGIN + "?loginToUrl=http://admin.eltevel.com/index.do", go(f, "/item/list.do", null));
		// /admin/protect.do has no rule in the map, yet bob is refused and admin passes.
		assertEquals(NOAUTH, go(f, "/admin/protect.do", "bob"));
		assertEquals("pass", go(f, "/admin/protect.do", "admin"));
		// the longest pattern wins, whichever comes first in the map
		assertEquals("pass", go(f, "/x/y.do", "bob"));
		assertEquals("pass", go(f, "/item/list.do", "bob"));
		User u = (User) last.getAttribute("cmsUser");
		assertEquals("bob", u.getUserName());
		assertEquals("p", u.getPropertyInfo());
		assertEquals(Arrays.asList("f1"), last.getAttribute("cmsUserFunctionCodeList"));
		assertEquals(NOAUTH, go(f, "/item/e.do", "bob"));
		assertEquals(NOAUTH, go(f, "/item/a/b.do", "bob"));
		assertEquals("pass", go(f, "/pub/x.do", "bob"));
		// A path that matches no pattern passes for any logged-in user.
		assertEquals("pass", go(f, "/other.do", "bob"));
		assertEquals("pass", go(f, "/item/e.do", "admin"));
		Fmt fmt = new Fmt();
		fmt.init(new MockFilterConfig());
		// Through Fmt, editor becomes editor_5, which passes, while lister becomes lister_5, which
		// bob lacks.
		assertEquals("pass", go(fmt, "/item/e.do", "bob"));
		assertEquals(NOAUTH, go(fmt, "/item/list.do", "bob"));
	}

	@Test
	void indexActionToCenter() throws Exception {
		MockHttpServletResponse w = new MockHttpServletResponse();
		new IndexAction().toCenter(w);
		assertEquals(LOGIN, w.getRedirectedUrl());
	}

	static String md5(String s) throws Exception {
		// Formats the digest as 32 lowercase hex digits, zero-padded, so it can be compared with
		// the flag cookies.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
	}

	@Test
	void operatorCookies() throws Exception {
		MockHttpServletRequest r = req("GET", "/x.do", "bob");
		assertEquals("bob", isLogin(r));
		Cookie[] c = r.getCookies();
		// Uses the current local date, so the expected flags hold only if the date does not change
		// while the test runs.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(Arrays.asList("sc_username", "bob", "sc_flag", md5("bob" + day + "127.0.0.1test-secret"), "sc_flag_i",
				md5("bob" + day + "test-secret")), Arrays.asList(c[0].getName(), c[0].getValue(), c[1].getName(),
				c[1].getValue(), c[2].getName(), c[2].getValue()));
		// Path and max age joined together: path "/" and 86400 seconds.
		assertEquals("/86400", c[2].getPath() + c[2].getMaxAge());
		// the outer flag is bound to the client address
		r.addHeader("X-Forwarded-For", "10.0.0.9");
		assertNull(isLogin(r));
		// Swapping in admin as the name while keeping bob's flags fails, because both hashes
		// include the name.
		assertNull(isLogin(with(new Cookie("sc_username", "admin"), c[1], c[2])));
		// innerCookieFlag=0: the inner flag alone does not log in
		assertNull(isLogin(with(c[0], c[2])));
		assertNull(isLogin(with(c[1], c[2])));
		assertNull(isLogin(with(c[0])));
		assertNull(isLogin(new MockHttpServletRequest()));
		// getUserName reads only sc_username and checks no flag.
		assertEquals("bob", getUserName(with(c[0])));
		assertNull(getUserName(new MockHttpServletRequest()));
		MockHttpServletResponse w = new MockHttpServletResponse();
		OperatorUtil.clearCookies(with(new Cookie("other", "1"), c[0], c[1], c[2]), w);
		// Only the three sc_ cookies are expired, each with max age 0; the cookie named other is
		// left alone.
		assertEquals(3, w.getCookies().length);
		for (Cookie k : w.getCookies()) {
			assertTrue(k.getName().startsWith("sc_") && k.getMaxAge() == 0, k.getName());
		}
	}

	MockHttpServletResponse serve(String method, String user, File dir, String name) throws Exception {
		last = req(method, "/fileProcessServlet", user);
		// A hand-built multipart body with boundary B: a filePath field naming the target folder,
		// then a file part whose content is NEW, encoded as GBK.
		String b = "--B\r\nContent-Disposition: form-data; name=\"filePath\"\r\n\r\n" + dir
				+ "\r\n--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\nNEW\r\n--B--\r\n";
		last.setContentType("multipart/form-data; boundary=B");
		last.setContent(b.getBytes("GBK"));
		MockHttpServletResponse w = new MockHttpServletResponse();
		new FileProcessServlet().service(last, w);
		return w;
	}

	static String read(File f) throws Exception {
		return FileUtils.readFileToString(f, "GBK");
	}

	@Test
	void fileUpload() throws Exception {
		File a = new File(tmp, "a.txt"), ch = new File(tmp, "ch_w/files");
		FileUtils.writeStringToFile(a, "OLD", "GBK");
		// For bob, both GET and POST return an empty body and leave the file unchanged. For admin,
		// GET returns an upload form.
		assertEquals("", serve("GET", "bob", tmp, "a.txt").getContentAsString());
		assertTrue(serve("GET", "admin", tmp, "a.txt").getContentAsString().contains("enctype=multipart/form-data"));
		assertEquals("", serve("POST", "bob", tmp, "a.txt").getContentAsString());
		assertEquals("OLD", read(a));
		// An admin POST overwrites the existing a.txt, and the response mentions the folder path.
		assertTrue(serve("POST", "admin", tmp, "a.txt").getContentAsString().contains(tmp.getPath()));
		assertEquals("NEW", read(a));
		assertTrue(((String) last.getAttribute("upload.message")).startsWith("上传成功"));
		// b.txt does not exist in tmp, so it is not created. By contrast, c.txt is created under a
		// ch_w/files folder.
		serve("POST", "admin", tmp, "b.txt");
		assertFalse(new File(tmp, "b.txt").exists());
		assertEquals("该文件不存在", last.getAttribute("upload.message"));
		ch.mkdirs();
		serve("POST", "admin", ch, "c.txt");
		assertEquals("NEW", read(new File(ch, "c.txt")));
	}
}
