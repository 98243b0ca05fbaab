/*
 * Hosts a MyTrackFragment in a frame, with back and import buttons. onCreate sets the layout,
 * injects the views, adds the fragment only when the frame is empty, then wires both buttons. The
 * back button and the back key return RESULT_OK and finish, while import opens
 * FileManagerActivity. resumed is true only between onResume and onPause.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.baseview.BaseFragmentActivity;
import com.brivelin.sixfoot.newepoch.ui.communal.MyTrackFragment;

import org.openintents.filemanager.FileManagerActivity;

/**
 * 我的发现
 */
public class MyFoundListActivity extends BaseFragmentActivity implements
		OnClickListener {
	private FragmentManager mFm;
	/**
	 * Set in onResume and cleared in onPause.
	 */
	private boolean resumed = false;

	// 以下控件由 MyFoundListActivity$$ViewInjector 注入
	Button backButton;
	FrameLayout frameLayout;
	Button importButton;
	
	private void setupFragment() {
		mFm = getSupportFragmentManager();
		// After recreation the restored fragment already fills the frame, so adding again would
		// stack a duplicate.
		if (mFm.findFragmentById(R.id.member_my_found_frame) != null) {
			return;
		}
		FragmentTransaction ft = mFm.beginTransaction();
		ft.add(R.id.member_my_found_frame, MyTrackFragment.getInstance());
		ft.commit();
	}

	private void setupListeners() {
		backButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_my_found_back:
			this.setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.member_my_found_import:
			// Started without a request code, so nothing from the file manager returns to this
			// activity.
			startActivity(new Intent(this, FileManagerActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_found_layout);
		ButterKnife.inject(this);
		
		setupFragment();
		setupListeners();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
	
	/**
	 * 按下返回键时设置结果并关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key finishes the activity; repeats go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
