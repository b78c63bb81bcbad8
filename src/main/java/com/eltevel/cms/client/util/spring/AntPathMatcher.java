package com.eltevel.cms.client.util.spring;

/**
 * Ant风格路径匹配，由spring的AntPathMatcher实现
 */
public class AntPathMatcher extends org.springframework.util.AntPathMatcher implements PathMatcher {
}
