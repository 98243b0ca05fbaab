/*
 * Hosts a MyCollectFragment in a frame, with a back button above it. onCreate sets the layout,
 * injects the views, adds the fragment, then wires the button, and the fragment and listener steps
 * both rely on the injected views. Both the back button and the back key set RESULT_OK before
 * finishing, so the caller sees OK whichever way the user leaves.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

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
import com.brivelin.sixfoot.newepoch.ui.communal.MyCollectFragment;

/**
 * 我的收藏
 */
public class MyCollectListActivity extends BaseFragmentActivity implements
		OnClickListener {

	private FragmentManager mFm;

	// 以下控件由 MyCollectListActivity$$ViewInjector 注入
	Button mBack;
	FrameLayout mFrame;

	private void setupFragment() {
		mFm = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the fragment already in the
		// frame, and this check stops a second copy from being stacked on it.
		if (mFm.findFragmentById(R.id.member_my_collect_frame) != null) {
			return;
		}
		FragmentTransaction ft = mFm.beginTransaction();
		ft.add(R.id.member_my_collect_frame, MyCollectFragment.getInstance());
		ft.commit();
	}

	private void setupListeners() {
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_my_collect_back:
			this.setResult(RESULT_OK);
			this.finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_layout);
		ButterKnife.inject(this);
		setupFragment();
		setupListeners();
	}
	/**
	 * 按下返回键时设置结果并关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key acts; repeated events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
