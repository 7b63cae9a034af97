/*
 * Static holders for the app label, locale country, device id and files directory, filled by
 * initialize and read by other code.
 */
package com.solrolin.update;

import android.app.Activity;

import com.fxlib.util.FADevice;

import java.util.Locale;

/**
 * 应用与设备的信息，启动时由 initialize 填写
 */
public class ApkInfo
{
	/** 应用名 */
	public static String apk_appname;

	/** 国家标识 */
	public static String country;

	/** 设备Id */
	public static String UUid;

	/** 应用的数据目录 */
	public static String dataPath;

	public static void initialize(Activity activity)
	{
		// Reads the label from the package manager, so it follows the app's installed name, not a
		// hard-coded string.
		apk_appname = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
		country = Locale.getDefault().getCountry();
		UUid = FADevice.getUUID(activity);
		dataPath = activity.getFilesDir().getAbsolutePath();
	}
}
