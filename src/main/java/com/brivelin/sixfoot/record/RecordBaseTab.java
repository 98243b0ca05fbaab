/*
 * Tab container with three tabs, map, data and footprint, each hosting its own activity
 * (RecordMapActivity, RecordDataActivity and RecordFootActivity) under a custom inflated indicator
 * view. It opens on the map tab, and the tab change listener does nothing.
 */
package com.brivelin.sixfoot.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.brivelin.common.BaseTabActivity;
import com.brivelin.sixfoot.R;

public class RecordBaseTab extends BaseTabActivity implements
		TabHost.OnTabChangeListener {
	private void setupTabs(Intent intent) {
		TabHost tabHost = getTabHost();
		TabHost.TabSpec tabStats = tabHost.newTabSpec("map");
		TabHost.TabSpec tabGraph = tabHost.newTabSpec("data");
		TabHost.TabSpec tabGpx = tabHost.newTabSpec("footprint");
		RelativeLayout viewTabStats = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.record_tab_map, null);
		RelativeLayout viewTabGraph = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.record_tab_data, null);
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.record_tab_foot, null);

		tabStats.setIndicator(viewTabStats);
		tabGraph.setIndicator(viewTabGraph);
		tabGpx.setIndicator(view);
		tabStats.setContent(new Intent(this, RecordMapActivity.class));
		tabGraph.setContent(new Intent(this, RecordDataActivity.class));
		tabGpx.setContent(new Intent(this, RecordFootActivity.class));
		// Tab indexes follow the order of addTab calls, so index 0 is the map tab selected below.
		tabHost.addTab(tabStats);
		tabHost.addTab(tabGraph);
		tabHost.addTab(tabGpx);
		tabHost.setOnTabChangedListener(this);

		tabHost.setCurrentTab(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_tab);
		setupTabs(getIntent());
	}

	/**
	 * Switching tabs is handled entirely by TabHost; no extra work runs here.
	 */
	@Override
	public void onTabChanged(String tabId) {

	}
}
