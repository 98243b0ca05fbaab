/*
 * Shows the about screen, fixed in a sensor-independent orientation, with the app version read at
 * creation and three tappable entries. The two explanation entries each start AboutInfo and pass
 * their own view resource id under the "id" extra, which AboutInfo switches on to pick the text it
 * shows; the home entry just finishes this activity.
 */
package com.brivelin.sixfoot.about;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.utils.baseinfo.BaseInfoUtils;

public class About extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.about_layout);
		// Listeners are attached after setContentView because findViewById only finds views from
		// the inflated layout.
		setupClickListeners();
		
		String version = BaseInfoUtils.getVersionName(this);
		TextView versionText = (TextView) findViewById(R.id.txt_version);
		versionText.setText(version);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void setupClickListeners() {
		findViewById(R.id.service_explanation).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(About.this, AboutInfo.class);
						intent.putExtra("id", R.id.service_explanation);
						startActivity(intent);
					}
		});
		findViewById(R.id.impunity_explanation).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(About.this, AboutInfo.class);
						intent.putExtra("id", R.id.impunity_explanation);
						startActivity(intent);
					}
		});
		findViewById(R.id.config_home).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				About.this.finish();
			}
		});
	}
	
}
