/*
 * Reads the version update configuration index from config.txt.
 */
package com.solrolin.update;

import com.norvofen.union.util.PropertyUtil;
import com.solrolin.hjlmzbz.NativeHandleActivity;

/**
 * 版本更新的配置
 */
public class VersionUpdateManager
{
	/**
	 * @return config.txt 中 ConfigIndex 所指的配置索引
	 */
	public static int getConfigIndex()
	{
		// Uses NativeHandleActivity.instance as the context, so it must be set first; trim accepts
		// " 1 ", and a non-numeric value throws NumberFormatException.
		return Integer.parseInt(PropertyUtil.getConfig(NativeHandleActivity.instance, "ConfigIndex", "0").trim());
	}
}
