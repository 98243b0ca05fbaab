/*
 * Settings screen where the user picks one of three mutually exclusive track-update modes: WIFI,
 * GPRS or no updates. The choice is kept in shared preferences as 2, 1 or 0, and the chosen row
 * shows a check drawable at its right. onCreate marks the stored value; each click stores the new
 * value and moves the mark.
 */
package com.brivelin.sixfoot;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.MySharedPreferences;

/**
 * 更新设置界面
 *
 */
public class TrackUpdateSet extends BaseActivity implements View.OnClickListener{

	private Button configHomeButton;
	private TextView wifiView,gprsView,noView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_track_update);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	//加载控件
	private void initViews(){
		configHomeButton=(Button)findViewById(R.id.config_home);
		wifiView=(TextView)findViewById(R.id.wifi);
		gprsView=(TextView)findViewById(R.id.gprs);
		noView=(TextView)findViewById(R.id.no);
		configHomeButton.setOnClickListener(this);
		wifiView.setOnClickListener(this);
		gprsView.setOnClickListener(this);
		noView.setOnClickListener(this);
		// Bounds are needed because setCompoundDrawables draws with the drawable's current bounds,
		// which would otherwise be empty.
		Drawable allow=getResources().getDrawable(R.drawable.btn_check_buttonless_on);
		allow.setBounds(0,0, allow.getMinimumWidth(), allow.getMinimumHeight());
		// 0: 不更新, 1: GPRS, 2: WIFI
		switch(MySharedPreferences.getNetworkStatus(this)){
			case 0:noView.setCompoundDrawables(null,null,allow,null);break;
			case 1:gprsView.setCompoundDrawables(null,null,allow,null);break;
			case 2:wifiView.setCompoundDrawables(null,null,allow,null);break;
		}
		
		
	}

	@Override
	public void onClick(View v) {
		Drawable allow=getResources().getDrawable(R.drawable.btn_check_buttonless_on);
		allow.setBounds(0,0, allow.getMinimumWidth(), allow.getMinimumHeight());
		switch(v.getId()){
			// Leaves the screen; the preference is already saved on each click.
			case R.id.config_home:finish();break;
			case R.id.wifi:{
				// Each branch saves its value, then marks its own row and clears the other two, so
				// one row shows the check at a time.
				MySharedPreferences.setNetworkStatus(this, 2);
				wifiView.setCompoundDrawables(null, null, allow, null);
				gprsView.setCompoundDrawables(null, null, null, null);
				noView.setCompoundDrawables(null, null, null, null);
				break;
			}
			case R.id.gprs:{
				MySharedPreferences.setNetworkStatus(this, 1);
				wifiView.setCompoundDrawables(null, null, null, null);
				gprsView.setCompoundDrawables(null, null, allow, null);
				noView.setCompoundDrawables(null, null, null, null);
				break;
			}
			case R.id.no:{
				MySharedPreferences.setNetworkStatus(this, 0);
				wifiView.setCompoundDrawables(null, null, null, null);
				gprsView.setCompoundDrawables(null, null, null, null);
				noView.setCompoundDrawables(null, null, allow, null);
				break;
			}
		}
	}
}
