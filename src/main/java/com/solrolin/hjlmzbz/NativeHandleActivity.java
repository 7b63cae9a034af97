/*
 * Game activity whose public methods the C# side calls to get device and app information, read and
 * write the saved account, and open other screens. onCreate sets the static instance and
 * initializes ApkInfo before the base class runs, then starts push registration. Most getters
 * simply return ApkInfo fields or delegate to ToolsUtils. ToolsUtils also reaches back through the
 * static instance for screen size, network state and the call path, so those calls only work once
 * an activity has been created.
 */
package com.solrolin.hjlmzbz;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.solrolin.update.ApkInfo;
import com.solrolin.update.VersionUpdateManager;
import com.solrolin.utils.ToolsUtils;
import com.norvofen.union.GameMainActivity;
import com.norvofen.union.NorvofenUnity;

import java.io.File;
import java.util.Locale;

/**
 * 与C#代码交互的脚本，主要处理一些功能性代码
 *
 */
public class NativeHandleActivity extends GameMainActivity
{
	/**
	 * Assigned in onCreate; the static methods here and in ToolsUtils dereference it, so they
	 * depend on an activity having been created.
	 */
	public static NativeHandleActivity instance;

	/**
	 * Device id cache that keeps its initial "-1" until getUUid first copies ApkInfo.UUid into it.
	 */
	public static String UUid = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so that anything reading instance or ApkInfo while the base
		// class is being created sees them.
		instance = this;
		ApkInfo.initialize(this);

		super.onCreate(savedInstanceState);
		
		InitPush();
	}

	/**
	 * 请求系统权限
	 */
	protected void requestPermissions()
	{
		// Asks only for the two storage permissions; ToolsUtils skips the request on devices or
		// targets older than API 23.
		ToolsUtils.requestPermission(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	/**
	 * 获得人类可读的应用名
	 *
	 * @return 应用名
	 */
	public String getAppName()
	{
		return ApkInfo.apk_appname;
	}

	/**
	 * 获得Java代码的版本号
	 *
	 * @return Java代码的版本号
	 */
	public int JaveCodeVersion()
	{
		// Fixed number reported to the caller; it changes only when edited here.
		return 14;
	}

	/**
	 * 检查是否存在外存空间
	 *
	 * @return 外存存储状态
	 */
	public boolean isExternalStorageWriteable()
	{
		return ToolsUtils.isExternalStorageWriteable();
	}

	/**
	 * 写用户信息到应用私有目录，其他应用不可读写
	 *
	 * @param str 待写入的字符串
	 */
	public void write2ExternalStorage(String str)
	{
		ToolsUtils.write2ExternalStorage(str);
	}

	/**
	 * 从应用私有目录读取用户信息
	 *
	 * @return 用户信息
	 */
	public String getUserAccount()
	{
		return ToolsUtils.getUserAccount();
	}

	/**
	 * 初始化第三方SDK，默认启动了用户登录，界面创建结束后回调第四个参数的方法名。
	 * 而第三个参数为是否切换用户，切换用户会让用户重新登录，若没有登录历史则正常登录
	 */
	public void InitSDK()
	{
		// The callback name "AndroidCallBack" is passed as the fourth argument; false as the third
		// means the user is not switched.
		NorvofenUnity.init(this, true, false, "AndroidCallBack");
	}

	public void InitPush()
	{
		// Uses the application context, so the push registration is not bound to this activity
		// instance.
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
	}

	/**
	 * 应用退出时系统调用
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Ends the whole process after normal teardown, so static state such as instance and UUid
		// does not carry into the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 打开设置用户头像的界面，为打开系统的拍照和相册的功能
	 *
	 * @param strObjectName C#方法所在的对象的名字
	 * @param strFuncName   C#方法的名字
	 * @param strFileName   头像存放的位置，这里是绝对路径
	 */
	public void SettingAvaterFormMobile(String strObjectName, String strFuncName, String strFileName)
	{
		// All three strings must be non-null; otherwise nothing opens and each value is logged so
		// the missing one can be seen.
		if (strFileName != null && strObjectName != null && strFuncName != null)
		{
			Intent intent = new Intent(this, UserAvatarActivity.class);
			// Extras are keyed by the names of the CommonUtil enum constants.
			intent.putExtra(CommonUtil.ENUM_PARAM.eParam_ObjectName.toString(), strObjectName);
			intent.putExtra(CommonUtil.ENUM_PARAM.eParam_FuncName.toString(), strFuncName);
			intent.putExtra(CommonUtil.ENUM_PARAM.eParam_FileName.toString(), strFileName);
			startActivity(intent);
		}
		else
		{
			CommonUtil.Log("at func [SettingAvaterFormMobile],some string is null!");
			CommonUtil.Log("strObjectName = " + strObjectName);
			CommonUtil.Log("strFuncName = " + strFuncName);
			CommonUtil.Log("strFileName = " + strFileName);
		}
	}

	/**
	 * 调用此方法，重启应用程序
	 */
	public void RestartApp()
	{
		// Copies the intent that launched this activity, so the relaunch starts it the same way.
		Intent mStartActivity = new Intent(getIntent());
		int mPendingIntentId = 123456;
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 123456, so
		// repeated calls schedule only one relaunch.
		PendingIntent mPendingIntent = PendingIntent.getActivity(getBaseContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 100 ms later in wall-clock time; the alarm service lives outside this
		// process, so it still starts the activity after System.exit ends the process.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		System.exit(0);
	}

	/**
	 *  根据传入路径，启动安装文件
	 *
	 * @param path 安装文件的路径
	 */
	public void InstallApk(String path)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		instance.startActivity(intent);
		instance.finish();
	}

	/**
	 *	获得手机设备信息
	 *	@return	返回一些特定的手机设备相关的信息
	 */
	public String getPhoneInfo()
	{
		// Builds a query-string fragment in which each field starts with "&", e.g.
		// "&osVersion=9&phoneModel=...". If a step throws, only the fields appended before it are
		// returned.
		String strPhoneInfo = "";
		try
		{
			strPhoneInfo = "&osVersion=" + Build.VERSION.RELEASE;
			strPhoneInfo += "&phoneModel=" + Build.MODEL;
			strPhoneInfo += "&deviceMode=" + Build.DEVICE;
			strPhoneInfo += "&memory=" + ToolsUtils.getTotalMemory();
			strPhoneInfo += "&screenSize=" + ToolsUtils.getScreenSize();
			strPhoneInfo += "&netState=" + ToolsUtils.getNetStauts();
			strPhoneInfo += "&country=" + Locale.getDefault().getCountry();
			strPhoneInfo += "&language=" + Locale.getDefault().getLanguage();
		}
		catch ( Exception e )
		{
			Log.e("debug", e.toString());
		}

		return strPhoneInfo;
	}

	/**
	 *	获得装置的RAM大小
	 *	@return	返回以MB为单位的大小
	 */
	public String getTotalMemory()
	{
		return ToolsUtils.getTotalMemory();
	}

	/**
	 *	获得国家标识
	 *	@return	ApkInfo中记录的国家标识
	 */
	public String getCountry()
	{
		return ApkInfo.country;
	}

	/**
	 * 获得设备的Id
	 *
	 * @return 一个UUid
	 */
	public String getUUid()
	{
		// On the first call the cache is filled from ApkInfo; later calls return the cached value
		// and log it.
		if (UUid == "-1")
		{
			UUid = ApkInfo.UUid;
			return ApkInfo.UUid;
		}
		Log.d("debug", "#####" + UUid + "####");
		return UUid;
	}

	/**
	 * 获取配置索引
	 *
	 * @return 配置索引
	 */
	public int getConfigIndex()
	{
		return VersionUpdateManager.getConfigIndex();
	}

	/**
	 * 打开浏览器，去链接指定的网址
	 *
	 * @param url 链接地址
	 */
	public void jumpUrl(String url)
	{
		// An empty string opens nothing; any other value goes to whatever activity handles
		// ACTION_VIEW for it.
		if (! url.equals(""))
		{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	/**
	 * 获得应用存放的内存路径
	 * @return 数据路径
     */
	public String getPersistentDataPath()
	{
		return ApkInfo.dataPath;
	}
	
	/**
	 * 调用外部Activity接口，跳转到网络设置的界面
	 */
	public void netWorkSetting()
	{
		//判断手机系统的版本  即API大于10 就是3.0或以上版本 
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			// Newer systems use the public settings action.
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(intent);
		}
		else
		{
			// Older systems address the settings app's wireless screen directly by its class name.
			Intent intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
			startActivity(intent);
		}
	}

	/**
	 * 获得C#动态调用Java代码的地址
	 * @return  地址字符串
	 */
	public static String getJniCallPath()
	{
		String packName = instance.getPackageName();
		// For example, package "com.example.game" gives "com/example/game/NativeHandleActivity";
		// the path follows the application's package name, not the package this class is declared
		// in.
		packName = packName.replace('.', '/') + "/NativeHandleActivity";
		return packName;
	}

	/**
	 * 获得C#动态调用Java代码时所加载资源的地址
	 * @return  资源地址
	 */
	public static String getDllLibPath()
	{
		String path = ApkInfo.dataPath;
		// For example, dataPath "/data/app" gives "/data/app/AssemblyDll/", trailing slash
		// included.
		path += "/AssemblyDll/";

		Log.d("debug", path);
		return path;
	}
}
