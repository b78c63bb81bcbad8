package com.eltevel.cms.client.util.spring;

import java.util.Comparator;
import java.util.Map;

public interface PathMatcher {

    /**
     * 返回路径是否是模式
     *
     * @param path 路径
     * @return true or false
     */
    boolean isPattern(String path);

    /**
     * 判断路径是否符合给定的模式
     *
     * @param pattern 模式
     * @param path    完整的路径
     * @return true or false
     */
    boolean match(String pattern, String path);

    /**
     * 判断路径是否开始于给定的模式
     *
     * @param pattern 模式
     * @param path    完整的路径
     * @return true or false
     */
    boolean matchStart(String pattern, String path);


    String extractPathWithinPattern(String pattern, String path);

    /**
     * Keys are the variable names in the pattern, and values are the matching parts of the path.
     */
    Map<String, String> extractUriTemplateVariables(String pattern, String path);


    /**
     * The comparator depends on the given path, so build one per path instead of sharing it.
     */
    Comparator<String> getPatternComparator(String path);

    String combine(String pattern1, String pattern2);

}
