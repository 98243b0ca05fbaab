/*
 * Shows AroundOfFindFragment on a screen with a back button that finishes the activity. onCreate
 * sets the layout, starts the NBS agent, binds backButton through ButterKnife, sets the click
 * listener and adds the fragment into containerAroundTrack. onResume and onPause report page start
 * and page end to Umeng analytics under the same page name.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.networkbench.agent.impl.NBSAppAgent;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.find.AroundOfFindFragment;
import com.umeng.analytics.MobclickAgent;

public class AroundTrackActivity extends FragmentActivity implements View.OnClickListener {

	Button backButton;

	@Override
	public void onClick(View v) {
		// Any id other than the back button is ignored.
		switch (v.getId()) {
		case R.id.btnBackInAroundTrack:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.six_around_tracks_layout);
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true)
				.start(this);
		
		// Must follow setContentView, since the lookup runs against the inflated layout;
		// backButton is null until then.
		ButterKnife.inject(this);
		backButton.setOnClickListener(this);
		
		AroundOfFindFragment fragment = new AroundOfFindFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.containerAroundTrack, fragment).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.around_track_activity));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.around_track_activity));
		MobclickAgent.onResume(this);
	}

}
