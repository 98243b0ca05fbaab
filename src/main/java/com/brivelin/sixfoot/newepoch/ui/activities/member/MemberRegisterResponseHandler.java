/*
 * Handles the JSON reply to the registration post. On status 200 with a true success flag, it
 * confirms with a toast, returns result code 2 with the entered email added to the activity's
 * intent, and finishes the activity. Otherwise it shows the first server error found among email,
 * nickname and password1, in that order, and focuses that field. A missing or mistyped key is
 * caught as JSONException and reported with a generic message.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.content.Context;

import com.loopj.android.http.MyJsonHttpResponseHandler;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.utils.Ut;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册请求的响应处理
 */
class MemberRegisterResponseHandler extends MyJsonHttpResponseHandler {
	/**
	 * Used to read the form fields and to set the result and finish once the reply arrives.
	 */
	final MemberRegisterActivity activity;

	MemberRegisterResponseHandler(MemberRegisterActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Ut.log("response:" + response.toString());
		// Replies with any other status code produce no toast.
		if (statusCode == 200)
			try {
				boolean success = response.getBoolean("success");
				if (success) {
					General.showToast(activity.getApplicationContext(),
							activity.getString(R.string.member_register_succeed_text));
					// The email extra is added to the same Intent that started this activity, and
					// that Intent is then passed back as the result.
					activity.setResult(2, activity.getIntent().putExtra("email",
							activity.getText(activity.emailEdit)));
					activity.finish();
				} else {
					// If msg is not a JSON object, getJSONObject throws and the catch below shows
					// the generic message. Each key maps to an array, and only its element 0 is
					// shown.
					JSONObject msgJsonObj = response.getJSONObject("msg");
					if (msgJsonObj.has("email")) {
						General.showToast(activity.getApplicationContext(),
								msgJsonObj.getJSONArray("email").get(0)
										.toString());
						activity.emailEdit.requestFocus();
					} else if (msgJsonObj.has("nickname")) {
						General.showToast(activity.getApplicationContext(),
								msgJsonObj.getJSONArray("nickname").get(0)
										.toString());
						activity.nicknameEdit.requestFocus();
					} else if (msgJsonObj.has("password1")) {
						General.showToast(activity.getApplicationContext(),
								msgJsonObj.getJSONArray("password1")
										.get(0).toString());
						activity.passwordEdit.requestFocus();
					} else {
						General.showToast(activity.getApplicationContext(),
								response.getString("msg"));
					}
				}
			} catch (JSONException e) {
				// Covers a missing success or msg key and an empty error array alike.
				e.printStackTrace();
				General.showToast(activity.getApplicationContext(),
						activity.getString(R.string.unknowjson));
			}
	}
}
