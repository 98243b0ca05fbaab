/*
 * Schedules and cancels a repeating alarm that starts TeammateLocService with the
 * "action_upload_my_loc" action, and posts a location report whose success turns that alarm on.
 * startUploadLoc and stopUploadLoc both build Intents with the same class, action and request code
 * 0, so the PendingIntent that stopUploadLoc cancels is the one that was scheduled. reportLocation
 * sends a POST through the shared HttpTask queue, and a response whose "success" field is true
 * calls startUploadLoc.
 */
package com.brivelin.sixfoot.newepoch.serv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.communal.TeammateLocService;
import com.brivelin.sixfoot.utils.LogAbout;
import com.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询服务开启工具类
 */
public class PollingUtils {

	//开启轮询服务
	public static void startUploadLoc(Context context) {
		Log.print("PollingUtils","startUploadTeammateLoc");
		// 5 * 60 gives 300 seconds, so the service is started every five minutes.
		int seconds = 5 *60;
		PollingUtils.scheduleRepeatingService(context, seconds, TeammateLocService.class, "action_upload_my_loc");
	}



	/**
	 * ELAPSED_REALTIME with a first trigger of now starts the service at once and does not wake a
	 * sleeping device. Because FLAG_UPDATE_CURRENT reuses the matching PendingIntent, a repeated
	 * call replaces the earlier alarm instead of adding a second one.
	 */
	private static void scheduleRepeatingService(Context context, int seconds,Class<?> cls, String action) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(context, cls);
		i.setAction(action);
		PendingIntent pi = PendingIntent.getService(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// 300 * 1000 gives 300000 ms. The product is computed in int before widening to long, so
		// it stays exact only while seconds is below about 2.1 million.
		long intervalMillis = seconds * 1000;
		am.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), intervalMillis, pi);
	}

	/**
	 * Rebuilds an Intent equal to the scheduled one (same class, action and request code 0) so
	 * that the lookup matches the existing PendingIntent; a different action here would cancel
	 * nothing.
	 */
	private static void cancelService(Context context, Class<?> cls,String action) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, cls);
		i.setAction(action);
		PendingIntent pi = PendingIntent.getService(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.cancel(pi);
	}
	
	//停止轮询服务
	public static void stopUploadLoc(Context context) {
		PollingUtils.cancelService(context, TeammateLocService.class, "action_upload_my_loc");
	}


	/**
	 * Each entry in the map becomes one name-value pair in the UTF-8 form-encoded body sent with
	 * the POST.
	 */
	public static void reportLocation(final Context context){
		Map<String,String> params = new HashMap<String,String>();
		List<NameValuePair> l = new ArrayList<NameValuePair>();
		if (params != null && !params.isEmpty()) {
			for (String name : params.keySet()) {
				l.add(new BasicNameValuePair(name, params.get(name)));
			}
		}

		String paramsData = URLEncodedUtils.format(l, HTTP.UTF_8);

			LogAbout.logInfo("PollingUtils","submitInfo");
			JsonUTF8Request request = new JsonUTF8Request(Method.POST, "http://www.trips.example/client2/report_location/", paramsData, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					LogAbout.logInfo("PollingUtils","response>>>>>"+jsonObject.toString());
					if (jsonObject!=null){
						try {
							// getBoolean throws JSONException when "success" is missing or is not
							// a boolean; the exception is caught and printed, and polling is not
							// started.
							if (jsonObject.getBoolean("success")){
								LogAbout.logInfo("PollingUtils","response.getBoolean(\"success\")");
								// Polling therefore begins only after the server accepts a report,
								// and calling this again reschedules the same alarm.
								startUploadLoc(context);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// A network or server error is only logged; polling is neither started nor
					// stopped.
					LogAbout.logInfo("PollingUtils","response>>>>>"+volleyError.toString());
				}
			});
			// The request is queued under this tag in HttpTask's shared queue, and its response
			// reaches the listeners above.
			HttpTask.getInstance(context).addToRequestQueue(request, "team_member_location");
	}
}
