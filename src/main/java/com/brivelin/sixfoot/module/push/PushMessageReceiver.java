/*
 * Handles broadcasts from the Baidu push service. A MESSAGE action shows its message_string text
 * as a status-bar notification that reopens the app's launch activity. A RECEIVE action whose
 * method is method_bind and whose error code is 0 parses the content JSON and stores user_id,
 * channel_id and appid through SharePersistent. Every other action or method is only logged.
 */
package com.brivelin.sixfoot.module.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivelin.sixfoot.R;
import com.util.SharePersistent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver：透传消息显示为通知，绑定结果保存推送的 user_id、channel_id、app_id。
 */
public class PushMessageReceiver extends BroadcastReceiver {
	
	/**
	 * The notification is built by setting fields directly on a Notification, with the message as
	 * both title and text, sound enabled and removal on tap.
	 */
	private void showNotification(String string,Context context) {  
		NotificationManager mNM = (NotificationManager) context  
		.getSystemService(Context.NOTIFICATION_SERVICE);  
		    CharSequence text = string;  
		    long when = System.currentTimeMillis();  
		    Notification notification = new Notification();  
		        
		        notification.icon = R.drawable.six_icon;
			    notification.tickerText = text;  
			    notification.when = when;  
			    notification.flags = Notification.FLAG_AUTO_CANCEL; 
			    //声音
			    notification.defaults = Notification.DEFAULT_SOUND;  
		    Intent testIntent = context.getPackageManager()
		    		.getLaunchIntentForPackage(context.getPackageName());
		    // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TOP
		    // brings an existing launch activity forward instead of stacking a new one.
		    testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		    		|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    testIntent.putExtra("show_notification", 12);
		    Log.d("push","通知栏--------------------------");
		    
		    // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		    // PendingIntent whose extras are replaced, and FLAG_IMMUTABLE stops the system from
		    // filling in the intent.
		    PendingIntent contentIntent = PendingIntent.getActivity(  
		    context, 0, testIntent,  
		    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
		    //# sets the info text in the "expanded" Status Bar notification
		    notification.setLatestEventInfo(context, string,  
		    text, contentIntent);  
		    // Because the id is fixed at 0, each new message replaces the notification already
		    // shown instead of adding another.
		    mNM.notify(0, notification);  
	   }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("push", ">>> Receive intent: \r\n" + intent);
			Log.d("push", "intent=========" + intent.getAction());
			if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.MESSAGE")) {
				String messge = intent.getExtras().getString("message_string");
				Log.i("push", "onMessage_message: " + messge);
				
				this.showNotification(messge,context);  
				
				
			} else if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.RECEIVE")) {
				
				String method = intent.getStringExtra("method");
				
				// The code is read under the key error_msg and defaults to 0 when absent, which
				// the bind branch treats as success.
				int error_code = intent.getIntExtra("error_msg", 0);
				// The byte array is decoded with the platform default charset.
				String content = new String(
						intent.getByteArrayExtra("content"));
				Log.d("push", "onMessage: method : " + method);
				Log.d("push", "onMessage: result : " + error_code);
				Log.d("push", "onMessage: content : " + content);

				if (method.equals("method_bind")) {
					if (error_code == 0) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							
							JSONObject params = jsonObject.getJSONObject("response_params");
							// All three getString calls run before anything is stored, so a
							// missing key throws JSONException and leaves none of the three values
							// saved.
							String userId = params.getString("user_id");
							String channelId = params.getString("channel_id");
							String appId = params.getString("appid");
							Log.d("push", "onMessage: userId : " + userId);
							
							
							SharePersistent.getInstance().putString(context, "user_id", userId);
							SharePersistent.getInstance().putString(context, "channel_id", channelId);
							// It is saved under app_id although the JSON key is appid.
							SharePersistent.getInstance().putString(context, "app_id", appId);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				
			}
		 
	}
}
