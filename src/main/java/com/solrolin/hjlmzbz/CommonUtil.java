/*
 * Shared names for the Intent extras passed to UserAvatarActivity, and a debug log helper.
 */
package com.solrolin.hjlmzbz;

/**
 * 与C#交互时的公共定义
 */
public class CommonUtil
{
	/** 传给 UserAvatarActivity 的参数名 */
	public enum ENUM_PARAM
	{
		eParam_ObjectName, eParam_FuncName, eParam_FileName
	}

	public static void Log(String msg)
	{
		android.util.Log.d("debug", msg);
	}
}
