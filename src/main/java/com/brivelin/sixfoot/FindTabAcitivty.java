/*
 * Builds a three-tab host whose tabs embed the recommend, nearby and search activities, each
 * started with a TAB_NAME extra of 0, 1 or 2 in tab order. It opens on the first tab, with screen
 * rotation by the sensor turned off.
 */
package com.brivelin.sixfoot;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.brivelin.common.BaseTabActivity;

@Deprecated
public class FindTabAcitivty extends BaseTabActivity implements TabHost.OnTabChangeListener 
{
	private TabHost tabHost;

	private RelativeLayout recommendTab;
	private RelativeLayout nearbyTab;
	private RelativeLayout searchTab;

	private void initTabs(Intent intent) 
	{
		// The tab indicators are custom inflated layouts, not text labels; the tag strings only
		// identify the specs passed to newTabSpec.
		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		
		recommendTab=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.find_reco_layout_tab, null);
		nearbyTab=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.find_nearby_layout_tab, null);
		searchTab=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.find_search_layout_tab, null);
		

		Intent i1 = new Intent(this, FindRecommend.class);
		Intent i2 = new Intent(this, FindNearActivity.class);
		Intent i3 = new Intent(this, FindSearchActivity.class);


		//创建一个选项卡实例  
		TabHost.TabSpec spec1=tabHost.newTabSpec("recommend")  
		//设置标题
        .setIndicator(recommendTab)  
        //要显示的内容Intent:  
        .setContent(i1.putExtra("TAB_NAME", 0));  
		
		TabHost.TabSpec spec2=tabHost.newTabSpec("myCollect")  
        .setIndicator(nearbyTab)  
        .setContent(i2.putExtra("TAB_NAME", 1));
		
		TabHost.TabSpec spec3=tabHost.newTabSpec("myBrowse").setIndicator(searchTab)
		.setContent(i3.putExtra("TAB_NAME", 2));  
		

        tabHost.addTab(spec1);  
        tabHost.addTab(spec2);  
        tabHost.addTab(spec3);
        
        // Index 0 is spec1, so the FindRecommend tab is shown first.
        tabHost.setCurrentTab(0);  

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_basic_tab);

		//不随传感器旋转屏幕  
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);  

		initTabs(getIntent());
	}

	/**
	 * onPause, onResume and onTabChanged add nothing to the base behaviour, so tab switches need
	 * no handling here.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	public void onTabChanged(String tabId) 
	{
		
	}
}
