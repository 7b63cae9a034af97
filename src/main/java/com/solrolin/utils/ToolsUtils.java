/*
 * Static helpers that return device and app details as strings for C# callers, and that handle
 * storage, permissions and ping. Screen size, network state and the call path go through
 * NativeHandleActivity.instance, so they need that activity to have been created.
 * write2ExternalStorage and getUserAccount share the file "account" under ApkInfo.dataPath: the
 * first writes it and the second reads back its first line. The ping helpers run a shell command
 * and collect its output into a StringBuffer through append.
 */
package com.solrolin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.solrolin.hjlmzbz.NativeHandleActivity;
import com.solrolin.update.ApkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 主要提供一些返回值到C#的通用方法，用户以后需要多种语言交互时可以参考
 */
public class ToolsUtils
{
	/**
	 * 使用US区域设置的字符串格式化方法
	 *
	 * @param strFormat 字符串格式
	 * @param args      格式化参数
	 * @return 格式化后的字符串
	 */
	public static String StringFormat(String strFormat, Object... args)
	{
		// Locale.US keeps the output independent of the device locale, e.g. "%.1f" of 1.5 gives
		// "1.5" instead of "1,5".
		return String.format(Locale.US, strFormat, args);
	}

	/**
	 * 获得C#动态调用Java的路径
	 *
	 * @return 调用Java接口类的路径
	 */
	public static String getJniCallPath()
	{
		// Delegates to the activity, so it needs NativeHandleActivity.instance to be set.
		return NativeHandleActivity.getJniCallPath();
	}

	/**
	 * 获得动态加载的C#资源的路径
	 *
	 * @return C#资源的路径
	 */
	public static String getDllLibPath()
	{
		return NativeHandleActivity.getDllLibPath();
	}

	/**
	 * 获得设备的RAM总量大小，以MB为单位
	 *
	 * @return 设备RAM总量大小
	 */
	public static String getTotalMemory()
	{
		// "-1" is returned when reading or parsing fails.
		String strMemory = "-1";

		try
		{
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 2048);

			// Only the first line of /proc/meminfo is read. If it lacks "MemTotal:", indexOf gives
			// -1, substring throws, and the result stays "-1".
			String strLine = br.readLine();
			br.close();

			int beginIndex = strLine.indexOf("MemTotal:");
			strLine = strLine.substring(beginIndex);
			// Strips every non-digit, e.g. "MemTotal: 3891264 kB" becomes "3891264"; dividing by
			// 1000 then gives "3891".
			strLine = strLine.replaceAll("[^0-9]+", "");

			int nMemory = (Integer.parseInt(strLine) / 1000);
			strMemory = "" + nMemory;
		}
		catch (Exception e)
		{
			Log.e("error", e.getMessage());
		}

		return strMemory;
	}

	/**
	 * 获得设备显示屏的宽和高
	 *
	 * @return 以常格式 WidthxHeight的字符串
	 */
	public static String getScreenSize()
	{
		// Both values come from the current activity's default display, e.g. "1080x1920".
		int nWidth = NativeHandleActivity.instance.getWindowManager().getDefaultDisplay().getWidth();
		int nHeight = NativeHandleActivity.instance.getWindowManager().getDefaultDisplay().getHeight();

		String strSize = nWidth + "x" + nHeight;
		return strSize;
	}

	/**
	 * 获得当前联网状态
	 *
	 * @return 返回连接的网络类型
	 */
	public static String getNetStauts()
	{
		// Stays "INVALID" when there is no active network or it is unavailable; types other than
		// Wi-Fi and mobile give "UNKNOW".
		String strNet = "INVALID";
		ConnectivityManager connectMgr = (ConnectivityManager) NativeHandleActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isAvailable())
		{
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				strNet = "WIFI";
			else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				strNet = "MOBILE";
			else
				strNet = "UNKNOW";
		}

		return strNet;
	}

	/**
	 * 获得外存是否可以写入
	 *
	 * @return 返回外存可写的标志位
	 */
	public static boolean isExternalStorageWriteable()
	{
		// Only MEDIA_MOUNTED counts as writable; read-only and every other state give false.
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			mExternalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			mExternalStorageWriteable = false;
		}
		else
		{
			mExternalStorageWriteable = false;
		}

		return mExternalStorageWriteable;
	}

	/**
	 * 往应用私有目录中写入信息，其他应用不可读写
	 *
	 * @param strInfo 待写入的信息
	 */
	public static void write2ExternalStorage(String strInfo)
	{

		File dir = new File(ApkInfo.dataPath);
		// Creates ApkInfo.dataPath and its parents if they are absent; the result is ignored, so a
		// failure shows up only when the FileWriter opens.
		dir.mkdirs();

		File file = new File(dir, "account");
		// FileWriter overwrites "account" on each call; errors are logged, not thrown.
		try (FileWriter writer = new FileWriter(file))
		{
			writer.write(strInfo);
			writer.flush();
		}
		catch (Exception e)
		{
			Log.e("debug", e.toString());
		}
	}

	/**
	 * 从应用私有目录获取用户信息
	 *
	 * @return 返回用户信息
	 */
	public static String getUserAccount()
	{
		File dir = new File(ApkInfo.dataPath);
		File file = new File(dir, "account");
		StringBuilder text = new StringBuilder();
		// Reads only the first line, so content after a newline is dropped; a missing file or read
		// error yields "".
		try (BufferedReader br = new BufferedReader(new FileReader(file)))
		{
			String line = br.readLine();

			if (line != null)
			{
				text.append(line);
			}
		}
		catch (IOException e)
		{
			Log.e("debug", e.toString());
		}
		return text.toString();
	}

	/**
	 * 请求动态运行权限
	 */
	public static void requestPermission(Activity m_context, String... permissions)
	{
		int targetSdkVersion = m_context.getApplicationInfo().targetSdkVersion;
		// Runtime requests happen only when both the device and the app target are API 23 or
		// later; below that, permissions are granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M)
		{
			ArrayList<String> list = new ArrayList<String>();
			for (String permission : permissions)
			{
				int ret = ContextCompat.checkSelfPermission(m_context.getApplicationContext(), permission);
				// Already-granted and duplicate permissions are skipped, so each missing one is
				// requested once.
				if (ret != PackageManager.PERMISSION_GRANTED && !list.contains(permission))
					list.add(permission);
			}

			if (list.size() > 0)
			{
				// Request code 321 identifies this request in the activity's permission result
				// callback.
				ActivityCompat.requestPermissions(m_context, toStrArray(list), 321);
			}
		}
	}

	/**
	 * 列表转数组
	 */
	public static String[] toStrArray(ArrayList<String> list)
	{
		// Copies the elements in list order into an array of the same size.
		String[] array = new String[list.size()];
		for (int v = 0; v < list.size(); v++)
		{
			array[v] = list.get(v);
		}
		return array;
	}

	/**
	 * 检查权限，判断是否在授权列表中存在
	 *
	 * @param ctx        Activity
	 * @param permission 权限名字
	 * @return 已授权返回true
	 */
	public static boolean checkPermission(Context ctx, String permission)
	{
		try
		{
			PackageManager pm = ctx.getPackageManager();
			// Asks the package manager about this app's own package; any exception is printed and
			// counts as not granted.
			int result = pm.checkPermission(permission, ctx.getPackageName());
			if (result == PackageManager.PERMISSION_GRANTED)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * 设备网络连接操作
	 * @param ip 目标ip
	 * @param cmdCount ping的次数
	 * @return 返回日志
	 */
	public static String StartPing(String ip, int cmdCount )
	{
		// A fresh buffer on each call keeps output from earlier pings out of the result.
		StringBuffer sb = new StringBuffer();
		return ping(ip, cmdCount, sb);
	}

    public static String ping(String ip, int cmdCount, StringBuffer sb) 
    {
		Process process = null;
		BufferedReader successReader = null;
		String command = "ping -c " + cmdCount+" "+ip; 
		try
		{
			process = Runtime.getRuntime().exec(command);
			
			if (process == null) 
			{
				append(sb, "ping fail:process is null.");
				return sb.toString();
			}
			
			successReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			
			String line; 
			// All standard output is drained before waitFor, so the process cannot stall on a full
			// output pipe.
			while ((line = successReader.readLine()) != null) 
			{
				append(sb, line);
			}
			int status = process.waitFor();
			
			// Exit status 0 appends a success line naming the command, and any other status
			// appends a failure line; both return the collected output.
			if (status == 0) 
			{
				append(sb, "exec cmd success:" +command);
			} 
			else
			{
				append(sb, "exec cmd fail.");
			}
			
			return sb.toString();
		} 
		catch (IOException e) 
		{
		} 
		catch (InterruptedException e)
		{
			// An interruption returns only "fail" and discards the output; an IOException falls
			// through to "run fail".
			return "fail";
		} 
		finally
		{
			// Runs on every path, including early returns, so the process is destroyed and the
			// reader closed.
			if (process != null) 
			{
				process.destroy();
			}
			
			try 
			{
				if (successReader != null) 
				{
					successReader.close();
				}
			} 
			catch (IOException e) 
			{
			}
		}
		
		return "run fail";
	}
    
    private static void append(StringBuffer sb, String str)
    {
    	// A null buffer is silently skipped; each appended string gets its own trailing newline.
    	if (sb != null) 
    	{
    		sb.append(str + "\n");
		}
    }
}
