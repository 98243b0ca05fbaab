/*
 * Shows one locally stored track in three tabs (map, data and footprint) and lets the user collect
 * or uncollect it on the server. Each tab is a child activity started by an intent carrying the
 * track id and the display type. The collect button's image, its current flag and the server id
 * are all read back from the local database through the shared PoiManager. A click runs DoCollect,
 * which checks login and network, calls the server, writes the new flag locally, then repaints
 * from the database. The manager's monitor and the destroyed flag keep the background write off
 * the database once onDestroy has closed it.
 */
package com.brivelin.sixfoot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.brivelin.common.BaseTabActivity;
import com.brivelin.common.General;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.ui.activities.member.MemberLoginActivity;
import com.brivelin.sixfoot.share.FootInfoActivity;
import com.brivelin.sixfoot.share.MyShareTrackDetail;
import com.brivelin.sixfoot.share.MyShareTrackMap;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线详情Tab
 */
public class TrackDetailTab extends BaseTabActivity implements View.OnClickListener,
		android.widget.TabHost.OnTabChangeListener {
	/**
	 * Intent extra key for the display type; its value picks the layout and is passed on to every
	 * child tab.
	 */
	public static String SHOW_TRACK_TYPE="show_track_type";
	private RelativeLayout mapTabView;
	private RelativeLayout dataTabView;
	private RelativeLayout footTabView;
	
	private Button backButton,collectButton;
	private TabHost tabHost;
	
	private String trackType;//判断是否是从发现页面进来的
	
	/**
	 * trackId comes from the "trackid" extra (default -777); serviceId is the server-side id,
	 * loaded by refreshCollectButton and put into the collect URLs.
	 */
	private long trackId,serviceId;
	private PoiManager poiManager;
	/**
	 * Runs 0..3 as used by runCollect: values 2 and 3 mean the user has collected it, and the low
	 * bit survives a toggle.
	 */
	private int trackSource;//路线的来源，如果为2或3，那么显示已收藏，反之则是收藏
	/**
	 * Volatile because storeFlag reads it on the task's worker thread while onDestroy and
	 * handleCollectResult use it on the main thread.
	 */
	private volatile boolean destroyed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		trackType=getIntent().getExtras().getString(SHOW_TRACK_TYPE);
		
		// Only entries from the discovery page get the alternate layout; both layouts must be set
		// before initViews, whose findViewById calls search the current content view.
		if(trackType!=null&&FindRecommend.SHOW_TRACK_TYPE_KEY.equals(trackType)){
			setContentView(R.layout.find_track_info_layout);
		}else{
			setContentView(R.layout.track_info_layout);
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		// Created before setupTabs and refreshCollectButton, since both read the database through
		// it.
		poiManager=new PoiManager(this);
		/**
		 * 初始化Tab子控件
		 */
		initViews();
		
		/**
		 * 初始化Tab
		 */
		setupTabs(getIntent());
		
		// The chosen layout may lack the collect button; then trackSource and serviceId keep their
		// default 0 and no click can start DoCollect.
		if(collectButton!=null){
			refreshCollectButton();
			collectButton.setOnClickListener(this);
		}
	}
	/**
	 * 初始化Tab子控件
	 */
	private void initViews(){
		// Inflated without a parent because the TabHost attaches them as tab indicators.
		mapTabView=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.record_tab_map, null);
		dataTabView=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.record_tab_data, null);
		footTabView=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.record_tab_foot, null);
		backButton=(Button)findViewById(R.id.back);
		collectButton=(Button)findViewById(R.id.btn_collect);
	}
	
	/**
	 * 初始化Tab
	 */
	private void setupTabs(Intent intent){
		tabHost=getTabHost();
		tabHost.setOnTabChangedListener(this);
		
		Intent data_intent=null;
		Intent map_intent=null;
		Intent foot_intent=null;
		 // With no extras an empty bundle is used, giving trackId -777 and isCollect false.
		 Bundle bundle=getIntent().getExtras();
         if(bundle==null){
        	 bundle=new Bundle();
         }
		trackId= bundle.getLong("trackid", -777);
		// Stamps the track with the current time before its detail is loaded.
		poiManager.getDatabase().updateTrackTime(new Date(), trackId);
		Track tk=poiManager.loadTrackDetail(trackId);
		
		data_intent=new Intent(this,MyShareTrackDetail.class);
		data_intent.putExtra("trackid", trackId);
		data_intent.putExtra(SHOW_TRACK_TYPE, trackType);
		data_intent.putExtra("isCollect", bundle.getBoolean("isCollect"));
		map_intent=new Intent(this,MyShareTrackMap.class);
		map_intent.putExtra("trackid", trackId);
		map_intent.putExtra(SHOW_TRACK_TYPE, trackType);
		foot_intent=new Intent(this,FootInfoActivity.class);
		foot_intent.putExtra(SHOW_TRACK_TYPE, trackType);
		Bundle b=new Bundle();
		// Only the footprint tab gets the whole Track object; the other tabs get just the id and
		// reload it themselves.
		b.putSerializable("track", tk);
		foot_intent.putExtras(b);
		
		/**
		 * TabHost添加标签
		 */
		TabHost.TabSpec mapTab=tabHost.newTabSpec("map");
		TabHost.TabSpec dataTab=tabHost.newTabSpec("data");
		TabHost.TabSpec footTab=tabHost.newTabSpec("footprint");
		
		mapTab.setIndicator(mapTabView);
		dataTab.setIndicator(dataTabView);
		footTab.setIndicator(footTabView);
		
		dataTab.setContent(data_intent);
		mapTab.setContent(map_intent);
		footTab.setContent(foot_intent);
		
		// Add order fixes the tab indices, so setCurrentTab(0) opens the map tab.
		tabHost.addTab(mapTab);
		tabHost.addTab(dataTab);
		tabHost.addTab(footTab);
		
		tabHost.setCurrentTab(0);
		
	}
	

	@Override
	public void onTabChanged(String tabId) {
		

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting destroyed and closing under the same lock storeFlag takes means a worker thread
		// either finishes its write first or sees destroyed and uses its own manager.
		synchronized(poiManager){
			destroyed=true;
			poiManager.getDatabase().close();
		}
	}
	
	/**
	 * Writes the new collect flag for trackId, on the screen's manager while it is still open.
	 */
	private void storeFlag(int flag){
		synchronized(poiManager){
			if(!destroyed){
				poiManager.updateFlag(trackId, flag);
				return;
			}
		}
		// The screen's database is closed; the server has taken the change, so it is stored
		// through a short-lived one.
		PoiManager manager = new PoiManager(getApplicationContext());
		manager.updateFlag(trackId, flag);
		manager.getDatabase().close();
	}
	/**
	 * 收藏路线
	 */
	private boolean collectTrackRemote(){
		boolean succ = false;
		String url = "https://www.trailsite.example/client2/trip/" + serviceId + "/collect/";
		Ut.log("URL = " + url);
		String server_resp = MyHttpClient.request(this, url,
				new ArrayList());
		Ut.log("collectTrack=" + server_resp);
		try {
			// A reply that is not JSON, or lacks a boolean "success", ends in JSONException and
			// returns false.
			JSONObject jo = new JSONObject(server_resp);
			succ = jo.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return succ;
	}
	/**
	 * 取消收藏路线
	 */
	private boolean undoCollectTrackRemote(){
		boolean succ = false;
		// With no network nothing is sent and false is returned, so runCollect leaves the flag
		// unchanged.
		if(General.isNetworkAvailable(getApplicationContext())){//不可用不会发
			String url = "https://www.trailsite.example/client2/trip/" + serviceId + "/undo_collect/";
			Ut.log("URL = " + url);
			String server_resp = MyHttpClient.request(this, url,
					new ArrayList());
			Ut.log("collectTrack=" + server_resp);
			try {
				JSONObject jo = new JSONObject(server_resp);
				succ = jo.getBoolean("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return succ;
	}
	
	/**
	 * 收藏/取消收藏按钮的异步请求类
	 *
	 */
	protected class DoCollect extends AsyncTask<Integer, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Integer... params) {
			return runCollect(params);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			handleCollectResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			// An empty session id means nobody is logged in; the dialog offers the login screen,
			// and cancelling here stops doInBackground and onPostExecute from running, so the
			// button image stays as it was.
			if("".equals(MySharedPreferences.getSessionId(getApplicationContext()))){
	    		new AlertDialog.Builder(TrackDetailTab.this)  
	    	     .setTitle(R.string.track_stop_tip_title)  
	    	     .setMessage(getString(R.string.loginNow))  
	    	     .setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener(){  
	    	          public void onClick(DialogInterface dialog, int whichButton)  
	    	          {  
	    	        	  startActivity(new Intent(TrackDetailTab.this,MemberLoginActivity.class));
	    	          }  
	    	     })  
	    	     .setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener(){  
	    	          public void onClick(DialogInterface dialog, int which)  
	    	          {  
	    	          }  
	    	     })  
	    	     .show();  
	    		this.cancel(true);
	    	}else if(!General.isNetworkAvailable(getApplicationContext())){
	    		General.showToast(getApplicationContext(), getString(R.string.networkIsNotAvailable));
				this.cancel(true);
	    	}else{
	    		// Loading image stays until handleCollectResult repaints from the database.
	    		collectButton.setBackgroundResource(R.drawable.loading);
	    		super.onPreExecute();
	    	}
		}
		
		/**
		 * Maps the current state to the server call and the new state, e.g. 1 calls collect and
		 * stores 3, while 3 calls undo and stores 1; a failed call or a value outside 0..3 returns
		 * false and stores nothing.
		 */
		protected Boolean runCollect(Integer... params){
			if(params[0]==2){//取消收藏后,状态改变
    			if(undoCollectTrackRemote()){
    				storeFlag(0);//未收藏，未被收藏
    				return true;
    			}
			}else if(params[0]==3){//取消收藏后,状态改变
    			if(undoCollectTrackRemote()){
    				storeFlag(1);//未收藏，已经被收藏
    				return true;
    			}
			}else if(params[0]==1){//收藏后,状态改变
    			if(collectTrackRemote()){
    				storeFlag(3);//已收藏，已经被收藏
    				return true;
    			}
			}else if(params[0]==0){//收藏后,状态改变
    			if(collectTrackRemote()){
    				storeFlag(2);//已收藏，未被收藏
    				return true;
    			}
			}
			return false;
		}
		
		/**
		 * Both branches repaint from the database, so after a failure the button returns to its
		 * unchanged stored state; after onDestroy nothing touches the views.
		 */
		protected void handleCollectResult(Boolean result){
			super.onPostExecute(result);
			if(destroyed){
				return;
			}
			if(result){
				refreshCollectButton();
			}else{
				General.showToast(getApplicationContext(), getString(R.string.server_busy));
				refreshCollectButton();
			}
		}
	}
	
	/**
	 * Reloads the track so trackSource and serviceId match the database before the next click uses
	 * them.
	 */
	private void refreshCollectButton(){
		Track track=poiManager.loadTrackDetail(trackId);
		trackSource=track.track_source;
		serviceId=track.service_id;
		collectButton.setBackgroundResource((trackSource==2||trackSource==3)?R.drawable.collected:R.drawable.collect);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_collect: {
			// Passes the state as it stood at the last refresh.
			new DoCollect().execute(trackSource);
			break;
		}
		}
	}
}
