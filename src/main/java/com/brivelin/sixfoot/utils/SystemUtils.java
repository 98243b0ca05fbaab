/*
 * Device and UI helpers: a text report of external and internal storage capacity, stack traces as
 * strings, and toasts or dialogs that are always posted to the activity's UI thread through
 * runOnUiThread. There is also a network check that follows a user preference, and a lookup of the
 * telephony device ID. The Runnable classes hold their arguments in final fields so that run can
 * use them later on the UI thread.
 */
package com.brivelin.sixfoot.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.v2.biz.flutter.SFRouter;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class SystemUtils {
	@SuppressWarnings("unused")
	private static final String TAG = SystemUtils.class.getSimpleName();

	// 获取手机的SDCard的详情
	public static String getStorageInfo() {
		String storageInfo = "";
		try {
			String state = Environment.getExternalStorageState();
			StringBuilder result = new StringBuilder();
			// A read-only mount is treated as mounted, so its capacity is still reported.
			if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				state = Environment.MEDIA_MOUNTED;
				System.out.println("MEDIA_MOUNTED_READ_ONLY : " + state);
			}
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				try {
					File sdcardDir = Environment.getExternalStorageDirectory();
					StatFs sf = new StatFs(sdcardDir.getPath());

					long blockSize = sf.getBlockSize();
					long blockCount = sf.getBlockCount();
					long availCount = sf.getAvailableBlocks();
					// Bytes are blocks times block size, for example 1,000,000 blocks × 4096 =
					// 4,096,000,000 bytes. The product is taken in long so it does not overflow.
					result.append("SD Total Capacity:" + formatSize(blockCount * blockSize)).append("\r\n");
					result.append("SD Surplus Capacity:" + formatSize(availCount * blockSize) + "")
							.append("\r\n");
				} catch (IllegalArgumentException e) {
				}
			}

			// The internal data partition is reported whatever the SD card state, under the "SD
			// Memory" labels.
			File root = Environment.getDataDirectory();
			StatFs sf = new StatFs(root.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			result.append("SD Memory Total Capacity:" + formatSize(blockCount * blockSize)).append("\r\n");
			result.append("SD Memory Surplus Capacity:" + formatSize(availCount * blockSize)).append("\r\n");
			storageInfo =  result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storageInfo;
	}

	private static String formatSize(long size) {
		// Formatter picks the size unit, such as KB, MB or GB, and its wording from the
		// application context.
		return Formatter.formatFileSize(SixfootApp.getAppContext(), size);
	}

	public static String stackTraceToString(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The PrintWriter writes into the StringWriter, so the full trace, including causes,
		// becomes the returned text.
		e.printStackTrace(pw);
		return sw.toString();
	}
	

	private static class ShowMessage implements Runnable {
		
		private final Activity activity;
		private final String message;

		ShowMessage(Activity activity, String message) {
			this.activity = activity;
			this.message = message;
		}

		public void run() {
			General.showToast(activity, message);
		}
	}

	private static class ShowLoginPrompt implements Runnable {
		
		private final Activity activity;

		ShowLoginPrompt(Activity activity) {
			this.activity = activity;
		}

		public void run() {
			// The dialog is built inside run, so it is created on the UI thread that
			// showLoginPrompt posts to.
			new AlertDialog.Builder(activity).setTitle(R.string.track_stop_tip_title)
					.setMessage(activity.getString(R.string.loginNow))
					.setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button opens the login screen; the neutral one only
							// dismisses.
							// The legacy login screen (MemberLoginActivity, absent) is the app's login page now.
							SFRouter.INSTANCE.navigate("flutter://wx_login", new HashMap<String, Object>());
						}
					}).setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 仅关闭对话框
						}
					}).show();
		}
	}
	
	public static void showLoginPrompt(Activity activity) {
		activity.runOnUiThread(new ShowLoginPrompt(activity));
	}
	
	private static class ShowResponseError implements Runnable {
		private final Response response;
		private final Activity activity;
		
		ShowResponseError(Response response, Activity activity) {
			this.response = response;
			this.activity = activity;
		}
		
		@Override
		public void run() {
			// NetworkError and Failed show the same text, and any other code shows nothing. Each
			// message is posted again to the UI thread through showMessage.
			switch (response.getCode()) {
			case Timeout:
				showMessage(activity, "请求超时！");
				break;
			case NetworkError:
				showMessage(activity, "亲，您的网络不给力，请重试！");
				break;
			case Failed:
				showMessage(activity, "亲，您的网络不给力，请重试！");
				break;
			case NotFound:
				showMessage(activity, "没有找到相应的url！");
				break;
			case InternalError:
				showMessage(activity, "服务器错误！");
				break;

			default:
				break;
			}
		}
	}
	
	public static void showResponseError(Activity activity, Response response) {
		activity.runOnUiThread(new ShowResponseError(response, activity));
	}
	
	public static void showMessage(Activity activity, String message) {
		activity.runOnUiThread(new ShowMessage(activity, message));
	}
	
	// 判断是否联网
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		// The stored preference selects the check: 0 or an unknown value gives false, 1 accepts
		// any connection, and 2 requires Wi-Fi. The preference is read again for each comparison.
		if (MySharedPreferences.getNetworkStatus(context) != 0) {
			if (MySharedPreferences.getNetworkStatus(context) == 1) {
				result = General.isNetworkAvailable(context);
			} else if (MySharedPreferences.getNetworkStatus(context) == 2) {
				result = General.isWifiConnected(context);
			}
		}
		return result;
	}
	
    public static String getDeviceId2(Context context) {
        // TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
        return tm.getDeviceId();
    }
}
