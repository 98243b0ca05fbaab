/*
 * Tab host base that stops sensor-driven rotation, plays a push-left transition when created and a
 * push-right transition when restarted.
 */
package com.brivelin.common;

import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brivelin.sixfoot.R;

public class BaseTabActivity extends TabActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
