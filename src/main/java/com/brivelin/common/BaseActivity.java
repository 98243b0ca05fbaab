package com.brivelin.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brivelin.sixfoot.R;

/**
 * Base of the first generation's screens, like BaseTabActivity for the tab hosts: the orientation
 * sensor is ignored, a screen slides in from the left when created and from the right when
 * returned to.
 */
public class BaseActivity extends Activity {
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
