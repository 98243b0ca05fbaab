/*
 * Reacts to two system broadcasts. When Wi-Fi turns off, it stops the DownloadProgress map
 * download service. When a network becomes connected and available, it runs TaskFeedbackCommit,
 * which reads the saved feedback log in the background, posts it to the feedback endpoint, and
 * deletes the log on the main thread once the server answers with success true.
 */
package com.brivelin.sixfoot.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.brivelin.common.MyConstants;
import com.brivelin.common.MyHttpClient;
import com.brivelin.sixfoot.maps.utils.Ut;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectivityReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Only the enabled and disabled states are handled; the enabling and disabling
			// transitions fall through the switch.
			switch (wifiManager.getWifiState()) {
			case WifiManager.WIFI_STATE_ENABLED:
				Ut.print("WiFi 链接状态改变为:true");
				break;

			case WifiManager.WIFI_STATE_DISABLED:
				Ut.print("WiFi 链接状态改变为:false");
				// The service's action alone is an implicit service intent, which Android 5+ refuses: the app's package is set.
				context.stopService(new Intent(
						"com.brivelin.sixfoot.utils.DownloadProgress").setPackage(context.getPackageName()));
				break;

			}
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkInfo networkinfo = (NetworkInfo) intent
					.getParcelableExtra("networkInfo");
			Ut.print("network 链接状态改变为:" + networkinfo.isConnected());

			// Each qualifying broadcast starts a new task, so the log is sent again on every
			// reconnect until a success reply deletes it.
			if (networkinfo.isConnected() && networkinfo.isAvailable()) {
				Ut.print("exec TaskFeedbackCommit!!");
				TaskFeedbackCommit taskFeedbackCommit = new TaskFeedbackCommit();
				taskFeedbackCommit.execute();
			}

		}
	}

	protected class TaskFeedbackCommit extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Runs on the AsyncTask worker thread, and the returned object is handed to
			// onPostExecute on the main thread.
			return sendFeedback(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleFeedbackResult(result);
		}

		/**
		 * Wraps the file's lines, each ending in CRLF, between a begin marker and an end marker,
		 * and posts them as message with feedback_type set to android. Returns null when the file
		 * cannot be read, reading fails, or the post gives no reply.
		 */
		protected JSONObject sendFeedback(Void... params) {
			String errorLog = new String();
			errorLog = errorLog + "--------Split Begin--------\r\n";
			File inFile = new File(MyConstants.feedbackLogDir, "feedback.six");
			JSONObject jsonObject = null;
			if (inFile.canRead()) {
				// 得到文件流，以行为单位进行读取
				try {
					FileInputStream fis = new FileInputStream(inFile);
					BufferedReader br = null;
					br = new BufferedReader(new InputStreamReader(fis));
					String line = "";
					try {
						while ((line = br.readLine()) != null && line != "") {
							errorLog += line += "\r\n";
						}
						errorLog += "\r\n--------End--------\r\n";
						Map<String, String> postData = new HashMap<String, String>();
						postData.put("feedback_type", "android");
						postData.put("message", errorLog);
						Ut.print("send errorReport!!");
						jsonObject = MyHttpClient.post(postData,
								"https://www.trail-share.example/feedback/ajax/");
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							fis.close();
							if (br != null) {
								br.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return jsonObject;
		}

		/**
		 * Deletes the log only when the reply has success true; a reply without that key ends in
		 * the logged JSONException, and the file is kept.
		 */
		protected void handleFeedbackResult(JSONObject result) {
			super.onPostExecute(result);
			if (result != null && !"".equals(result)) {
				try {
					if (result.getBoolean("success")) {
						// 反馈成功,删除错误log文件
						File inFile = new File(MyConstants.feedbackLogDir,
								"feedback.six");
						inFile.delete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

}
