/*
 * Builds Universal Image Loader options that keep list images in memory and on disk; each call
 * builds a new object.
 */
package com.quanonor.takungpao.tool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载配置
 */
public class Options {

	/**
	 * 列表图片：内存与磁盘缓存
	 */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
