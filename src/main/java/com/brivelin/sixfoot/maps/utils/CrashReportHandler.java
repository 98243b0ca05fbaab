/*
 * Becomes the process-wide default handler for uncaught exceptions once install is called. On a
 * crash it builds a text report from the stack trace and system info, then posts it with device,
 * version and time fields from a new thread. If the post yields no result, the report is appended
 * to a local log file instead. The process is killed afterwards. The Context given to install is
 * kept for the device id and version lookups.
 */
package com.brivelin.sixfoot.maps.utils;

import android.content.Context;
import android.util.Log;

import com.brivelin.common.MyHttpClient;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.utils.SystemUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *全局崩溃管理器
 * 
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler
{
	private final String tag = "CrashReportHandler";
	
	Context context;
	/**
	 * The constructor is private, so the only instance is the one install registers.
	 */
	private CrashReportHandler(Context context)
	{
		super();
		this.context = context;
	}
	
	/**
	 * Returns a JSON object string. If a put throws, the fields added before it are still
	 * returned.
	 */
	public static String getDeviceInfo()
	{
		JSONObject result = new JSONObject();
		try
		{
			result.put("Device", android.os.Build.DEVICE);
			result.put("Manufacturer", android.os.Build.MANUFACTURER);
			result.put("Brand", android.os.Build.BRAND);
			result.put("Model", android.os.Build.MODEL);
			result.put("Version.Release", android.os.Build.VERSION.RELEASE);
			result.put("SDK", android.os.Build.VERSION.SDK);
			result.put("AppVersion.Name", Ut.getVersionName(SixfootApp.getAppContext()));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * 安装此错误管理器
	 * @param context
	 */
	public static void install(Context context)
	{
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(context));
	}
	
	@Override
	public void uncaughtException(Thread thread,final Throwable throwable)  // 当发生未捕捉到的异常时会调用此回调，，接管程序退出时的控制权
	{
		// The report work runs on a fresh thread. This method returns right after start, and the
		// process is ended only at the end of run.
		new Thread(new Runnable()// 启动一个新的线程发送错误报告
		{
			public void run()
			{
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				throwable.printStackTrace(pw);
				Log.d("uncaughtException:", sw.toString());
				StringBuilder errorReport = new StringBuilder();
				errorReport.append("--------Split Begin" + "--------\r\n");
				errorReport.append(sw.toString());
				errorReport.append("\n" + Ut.getSystemInfo(context));
				errorReport.append("\r\n--------End" + "--------\r\n");
				
				//开始提交
				String url = "http://www.trail-app.example:80/client2/report_exception/";
				Map<String,String> params = new HashMap<String,String>();
				
				params.put("deviceid",SystemUtils.getDeviceId2(context));
				// The occurrence time is in Unix seconds.
				params.put("occurtime",String.valueOf(System.currentTimeMillis()/1000));
				
				params.put("client_system","android");
				params.put("client_version_code",String.valueOf(Ut.getVersionCode(context)));
				params.put("client_version_name",String.valueOf(Ut.getVersionName(context)));
				params.put("android_sdk_level",android.os.Build.VERSION.SDK);
				params.put("content", errorReport.toString());
				params.put("client_system_version", android.os.Build.VERSION.RELEASE);
				params.put("device_info", CrashReportHandler.getDeviceInfo());
				
				JSONObject jResult = null;
				try
				{
					jResult = MyHttpClient.post(params,url);
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
				// A null result, including one left by an exception from post, sends the report to
				// the local log file.
				if (jResult == null)
				{
					Ut.logMessage("CrashReportHandler", "error log is saved!");
					LogFile.appendToLogFile(errorReport.toString(),"report_execption.six");
				}
				else
				{
					Ut.logMessage("CrashReportHandler", "send errorReport!");
				}
				
				
				// The process is killed only after the report has been sent or saved.
				// System.exit(10) runs only if killProcess has not already ended the process.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		}).start();
	}
}
