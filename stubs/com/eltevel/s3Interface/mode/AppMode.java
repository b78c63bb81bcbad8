// Stand-in for the maker's S3 search library (com.eltevel.s3Interface), which no registry serves.
package com.eltevel.s3Interface.mode;

/**
 * The S3 index to search; sent by its constant name.
 */
public enum AppMode {
	官方库, UGC, 剧集单集, 豆单, 人物, DVD, 播客用户
}
