/*
 * Servlet filter that admits a request only when its user may see the URL. Skip-listed paths pass
 * at once. Otherwise the filter loads the action-to-group map into the AuthorityManager singleton
 * and finds the logged-in user, falling back to a configured mock user or redirecting to the
 * center login page. Protected URLs are admin-only. The user and its function codes are stored as
 * request attributes before the group check. All settings live in static fields that init fills,
 * so init must run before doFilter.
 */
package com.eltevel.cms.client.center;

import com.eltevel.cms.client.CmsCenterClient;
import com.eltevel.cms.client.model.User;
import com.eltevel.cms.client.util.spring.UrlPathHelper;
import com.eltevel.cms.util.OperatorUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AuthorizeFilter implements Filter {
	private static final Logger logger = Logger.getLogger(AuthorizeFilter.class);

	private UrlPathHelper urlPathHelper = new UrlPathHelper();

	/**
	 * Static, so every instance of this filter shares the values written by the most recent init.
	 */
	private static String confUrl;
	private static String jumpUrl;
	private static String app;
	protected static CmsCenterClient cmsCenterClient;
	private static String mockLoginUser;
	private static String[] noCheckUrls;
	private static String[] protectUrls;

	@Override
	public void destroy() {

	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException,
			ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		String url = urlPathHelper.getLookupPathForRequest(request);

		HttpServletResponse response = (HttpServletResponse) resp;
		// 不需要检查权限
		if (!AuthorityManager.isNeedCheck(url, noCheckUrls)) {
			// Skip-listed URLs reach the chain before any login or group check.
			chain.doFilter(req, resp);
			return;
		}

		AuthorizeGroupConfig authorizeGroupConfig = getAuthorizeGroupConfig();

		Map<String, String> action2GroupConfig = authorizeGroupConfig.getAction2GroupConfig();

		// The map is reinstalled on every request into the shared singleton, replacing whatever an
		// earlier request set.
		AuthorityManager.getInstance().setGroupInfo(action2GroupConfig);
		AuthorityManager am = AuthorityManager.getInstance();
		String userName = OperatorUtil.isLogin(request);
		if (userName == null) {
			// The mock user gets login cookies written and then goes through the checks below as
			// if logged in.
			if (StringUtils.isNotBlank(mockLoginUser)) {
				OperatorUtil.writeCookiesForLogin(response, request, mockLoginUser);
				userName = mockLoginUser;
			} else {
				// 跳转到登陆画面
				if (StringUtils.isBlank(jumpUrl)) {
					response.sendRedirect(cmsCenterClient.getCenterLoginPath());
				} else {
					// jumpUrl is appended without encoding; for example, a login path of /login
					// and a jumpUrl of /home give /login?loginToUrl=/home.
					response.sendRedirect(cmsCenterClient.getCenterLoginPath() + "?loginToUrl=" + jumpUrl);
				}
				return;
			}
		}

		// 如果访问的是保护权限的url地址，就只允许admin
		if (!"admin".equals(userName) && !AuthorityManager.isNeedCheck(url, protectUrls)) {
			// isNeedCheck returns false for a listed URL, so a listed protected URL sends a
			// non-admin user to the no-authority page. With no protectUrls configured nothing is
			// protected.
			response.sendRedirect(cmsCenterClient.getCenterNoAuthority());
			return;
		}

		User user = cmsCenterClient.getUser(userName);
		// Both attributes are set before the group decision, so a chain reached through either
		// branch can read them.
		req.setAttribute("cmsUser", user);

		// 获得功能代码列表
		List<String> cmsUserFunctionCodeList = cmsCenterClient.getFunctionCodesByOperator(userName);
		req.setAttribute("cmsUserFunctionCodeList", cmsUserFunctionCodeList);
		String group = am.lookupGroup(url);
		if (group == null || "/ALL_USER_CAN_VISIT".equals(group)) {
			chain.doFilter(req, resp);
		} else {
			// A subclass implementing IFormatAuthorizeGroup can rewrite the group for each request
			// before it is compared with the user's groups.
			if (this instanceof IFormatAuthorizeGroup) {
				IFormatAuthorizeGroup ifag = (IFormatAuthorizeGroup) this;
				group = ifag.getFormatGroup(request, group);
			}
			// 如果是非admin用户，而且没有此访问权限
			if (!userName.equals("admin") && (user == null || !user.getGroups().contains(group))) {
				// Reached when a non-admin user is missing or lacks the group; both cases are
				// logged before the redirect.
				logger.info("auth error user is " + (user == null ? "NULL" : user.getUserName()) + " url is " + url
						+ " group is " + group);
				logger.info("auth error user groups is " + (user == null ? "NULL" : user.getGroups()));
				response.sendRedirect(cmsCenterClient.getCenterNoAuthority());
			} else {
				chain.doFilter(req, resp);
			}
		}
	}

	/**
	 * Builds the config by reflection from its own class name; on any exception the trace is
	 * printed and null is returned.
	 */
	private AuthorizeGroupConfig getAuthorizeGroupConfig() {
		try {
			Class<?> authorizeGroupConfig = Class.forName(AuthorizeGroupConfig.class.getName());
			Object obj = authorizeGroupConfig.newInstance();
			return (AuthorizeGroupConfig) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		confUrl = CmsCenterConfig.getInstance().getString("confUrl");
		jumpUrl = CmsCenterConfig.getInstance().getString("jumpUrl");
		app = CmsCenterConfig.getInstance().getString("app");
		mockLoginUser = CmsCenterConfig.getInstance().getString("mockLoginUser");
		String urls = CmsCenterConfig.getInstance().getString("noCheckUrls");
		// commons-lang split returns null for null input and drops empty tokens, so "a,,b" gives
		// two entries.
		noCheckUrls = StringUtils.split(urls, ",");
		String urls2 = CmsCenterConfig.getInstance().getString("protectUrls");
		protectUrls = StringUtils.split(urls2, ",");
		// The client is built only after confUrl is read, then tagged with the configured app.
		cmsCenterClient = new CmsCenterClient(confUrl);
		cmsCenterClient.setApp(app);
	}

}
