/*
 * Keeps one process-wide map from URL patterns to permission groups and resolves a path to its
 * group. An exact key is tried first, then the longest matching Ant-style pattern. A static helper
 * checks by exact string equality whether a path is in a skip list.
 */
package com.eltevel.cms.client.center;

import com.eltevel.cms.client.util.spring.AntPathMatcher;
import com.eltevel.cms.client.util.spring.PathMatcher;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 权限管理中心,单例
 * 
 */
public class AuthorityManager {
	private static final Logger logger = Logger.getLogger(AuthorityManager.class);
	private static AuthorityManager authorMgr = null;
	// url->权限用户组映射关系
	private Map<String, String> url2group = null;

	private PathMatcher pathMatcher = new AntPathMatcher();

	/**
	 * Created lazily; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized AuthorityManager getInstance() {
		if (authorMgr == null) {
			authorMgr = new AuthorityManager();
		}
		return authorMgr;
	}

	/**
	 * Replaces the whole map by reference, and every user of the singleton sees the last map set.
	 */
	public void setGroupInfo(Map<String, String> url2group) {
		this.url2group = url2group;
	}

	public String lookupGroup(String url) {
		String group = url2group.get(url);
		if (group == null) {
			String bestPathMatch = null;
			for (String registeredPath : url2group.keySet()) {
				if (this.pathMatcher.match(registeredPath, url)
						&& (bestPathMatch == null || bestPathMatch.length() <= registeredPath.length())) {
					// The <= test lets a later equal-length match replace an earlier one.
					group = url2group.get(registeredPath);
					bestPathMatch = registeredPath;
				}
			}
		}
		return group;
	}

	/**
	 * 判断此uri是否需要检查权限
	 * 
	 * @param uri
	 * @return
	 */
	public static boolean isNeedCheck(String uri, String[] noCheckUrls) {
		// A null or empty list means every path is checked.
		if (noCheckUrls == null || noCheckUrls.length < 1) {
			return true;
		}
		boolean result = true;
		for (String s : noCheckUrls) {
			if (s.equals(uri)) {
				result = false;
				break;
			}
		}
		return result;
	}

	public static void main(String[] args) {
		PathMatcher pathMatcher = new AntPathMatcher();
		System.out.println(pathMatcher.match("/appData/*", "/appData/list.do"));
	}

}
