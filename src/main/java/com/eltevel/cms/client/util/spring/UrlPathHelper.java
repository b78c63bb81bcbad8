package com.eltevel.cms.client.util.spring;

/**
 * 请求路径解析，由spring的UrlPathHelper实现
 */
public class UrlPathHelper extends org.springframework.web.util.UrlPathHelper {
}
