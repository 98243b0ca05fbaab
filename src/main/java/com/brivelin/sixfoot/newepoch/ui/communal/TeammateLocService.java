/*
 * IntentService that, for each intent with an action, may POST the device's last known location
 * and then GETs teammates' locations. Both requests go through the shared HttpTask Volley queue.
 * Their callbacks are listener classes in this package that hold this service, so they can set
 * serviceEnabled or send broadcasts through broadcastManager. Reporting is skipped when the stored
 * location preference is "no_show" (ignoring case) or when no last location is known.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.brivelin.sixfoot.utils.LogAbout;
import com.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class TeammateLocService extends IntentService {

	/**
	 * Also used by TeammateLocationListener for its log lines.
	 */
	static final String TAG = Log.getTag(TeammateLocService.class, false);

	private static int counter = 0;
	private LastLocationFinder locationFinder;
	private Location lastLocation;
	private boolean reportPending = false;
	private boolean quitPending = false;
	/**
	 * Set in onCreate; TeammateLocationListener sends the teammates broadcast through it.
	 */
	LocalBroadcastManager broadcastManager;

	public TeammateLocService() {
		super("TeammateLocService");
	}

	// 全局变量，是否显示服务
	boolean serviceEnabled = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager =
				LocalBroadcastManager.getInstance(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents without an action do nothing; the action's value is not read beyond this check.
		if (intent.getAction() == null) {
			android.util.Log.wtf("TeammateLocService", "Action为空！！！");
			return;
		} else {
			// Starts true and is set by the report reply in LocationReportListener. Once a report
			// reply says failure, later intents do nothing at all.
			if(serviceEnabled){
				// 判定当前是否允许使用服务
				boolean serviceStatus = "no_show".equalsIgnoreCase(MySharedPreferences.getMyLocation(getApplicationContext()));
				// serviceStatus is true when reporting is turned off, so this branch runs only
				// when reporting is allowed.
				if (!serviceStatus) {
					locationFinder = new LastLocationFinder(getApplicationContext());
					lastLocation = locationFinder.getLastBestLocation();

					if (lastLocation != null) {
						// Elevation is always sent as 0.
						reportLocation(lastLocation.getLatitude(),
								lastLocation.getLongitude(), 0, "https://www.trailmap.example/client2/report_location/");
						LogAbout.logInfo("TeammateLocService",
								"mLocation is not null>>>Lat:" + lastLocation.getLatitude() + ">>lon:" + lastLocation.getLongitude());
					}
				}
				// Sent whether or not a location was reported. Its reply is broadcast by
				// TeammateLocationListener.
				requestTeammateLocations();
			}
		}
	}
    // 提交当前位置
	private void reportLocation(double lat, double lon, double eleValue, String url) {

		// Each value goes through String.valueOf, so a latitude of 31.5 becomes "31.5" and
		// elevation becomes "0.0"; HashMap iteration decides the order of the pairs.
		Map<String, String> paramsMap = new HashMap<>();

		paramsMap.put("lat", String.valueOf(lat));
		paramsMap.put("lng", String.valueOf(lon));
		paramsMap.put("ele", String.valueOf(eleValue));

		List<BasicNameValuePair> paramsList = new ArrayList<>();
		BasicNameValuePair param;
		if(!paramsMap.isEmpty()){
			for(String key: paramsMap.keySet()){
				param = new BasicNameValuePair(key,paramsMap.get(key));
				paramsList.add(param);
			}
		}

		// Keys and values are percent-encoded as UTF-8 and joined with &, giving a string like
		// lat=31.5&lng=...&ele=0.0 for JsonUTF8Request.
		String params = URLEncodedUtils.format(paramsList, "UTF-8");
		LogAbout.logInfo("TeammateLocService", "submitInfo");
		// 实例化JsonUTF8Request
		JsonUTF8Request jsObjRequest = new JsonUTF8Request(Request.Method.POST,
				url, params,
				new LocationReportListener(this),
				new LocationReportErrorListener(this));
		// 将请求添加到队列中
		HttpTask.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, "team_member_location");
	}

	/**
	 * Sends a GET with no body; failures go to TeammateLocationErrorListener.
	 */
	private void requestTeammateLocations(){
		// 实例化JsonUTF8Request
		JsonUTF8Request jsObjRequest = new JsonUTF8Request(
				Request.Method.GET,
				"http://www.trailmap.example/client2/teammate_location/",
				null,
				new TeammateLocationListener(this),
				new TeammateLocationErrorListener(this));
		// 将请求添加到队列中
		HttpTask.getInstance(this).addToRequestQueue(jsObjRequest, "/quit/");
	}
}
