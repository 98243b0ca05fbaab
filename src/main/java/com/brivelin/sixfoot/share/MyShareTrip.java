/*
 * Builds a three-tab screen of my tracks, collection and recently browsed, each tab an activity
 * intent tagged with TAB_NAME 0, 1 and 2. When the screen is launched with "isFindTrack" set, all
 * three intents carry "isFindTrack" true, so the tab activities open in find-track mode. The mode
 * must be read in onCreate before setupTabs builds the intents.
 */
package com.brivelin.sixfoot.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.brivelin.common.BaseTabActivity;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.CollectionActivity;
import com.brivelin.sixfoot.activity.RecentBrowserTripActivity;
import com.brivelin.sixfootPro.biz.mine.MyTracksActivity;

public class MyShareTrip extends BaseTabActivity implements OnTabChangeListener{

	
	private boolean findTrackMode = false;
	
	@Override
	public void onTabChanged(String arg0) {
		
	}
	
	/**
	 * Tab tags are "myTrip", "myCollect" and "myBrowse"; the intent argument is not read.
	 */
	private void setupTabs(Intent intent) {
		final TabHost tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		
		//我的行程
		RelativeLayout myTripTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mytrip_layout_tab, null);	
		//我的分享
		RelativeLayout myCollTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mycoll_layout_tab, null);
		//我的浏览
		RelativeLayout myBroTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mybro_layout_tab, null);
					
		// The tabs show the app's own screens for these lists: my tracks, my collection, recently
		// viewed (the first generation's TrackListActivity, MyShareCollect, MyShareBrowse).
		Intent track = new Intent(this, MyTracksActivity.class);
		Intent collect = new Intent(this, CollectionActivity.class);
		Intent broser = new Intent(this, RecentBrowserTripActivity.class);
				
		if(findTrackMode){
			track.putExtra("isFindTrack",true);
			collect.putExtra("isFindTrack",true);
			broser.putExtra("isFindTrack",true);
		}
		
		// putExtra returns the same intent, so TAB_NAME is added on top of any isFindTrack flag.
		tabHost.addTab(tabHost.newTabSpec("myTrip").setIndicator(myTripTab).setContent(track.putExtra("TAB_NAME", 0)));
		tabHost.addTab(tabHost.newTabSpec("myCollect").setIndicator(myCollTab).setContent(collect.putExtra("TAB_NAME", 1)));
		tabHost.addTab(tabHost.newTabSpec("myBrowse").setIndicator(myBroTab).setContent(broser.putExtra("TAB_NAME", 2)));
		
		tabHost.setCurrentTab(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch without extras gets an empty bundle, so find-track mode defaults to false.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		findTrackMode = extras.getBoolean("isFindTrack", false);
		// basic_tab must contain the TabHost that setupTabs fetches.
		setContentView(R.layout.basic_tab);
		
		setupTabs(getIntent());
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

}
