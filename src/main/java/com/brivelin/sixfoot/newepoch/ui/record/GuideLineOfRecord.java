/*
 * Lets the user keep a list of reference tracks for recording, shown in a ListView whose header
 * toggle controls whether they are displayed. The list starts empty in onCreate. In onStart a
 * background thread reads the saved reference tracks and posts their ids to the handler, which
 * loads any missing track through poiManager on the main thread and dismisses the spinner. Tracks
 * are added from AddMoreGuideline through request 1990 and removed by long press. onPause saves
 * the list and toggle, and leaving the screen returns the ids and toggle state in a "container"
 * bundle with result code 1991.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.newepoch.ui.communal.AdapterOfMyTrack;
import com.brivelin.sixfoot.newepoch.ui.communal.TrackDetailAll;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.utils.SmallDataStore;
import com.brivelin.sixfoot.utils.LogAbout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideLineOfRecord extends Activity implements View.OnClickListener,AdapterView.OnItemLongClickListener,CompoundButton.OnCheckedChangeListener{
	
	Button backButton;
	
	Button addMoreButton;
	
	ListView listView;
	
	ToggleButton guidelineToggle;
	
	AdapterOfMyTrack adapter;
	
	PoiManager poiManager;
	
	ArrayList<Track> tracks;
	
	/**
	 * Mirrors the header toggle; it is set in onCheckedChanged and reloaded from storage in
	 * onResume.
	 */
	public boolean showGuideline = false;
	
	/**
	 * Set in onDestroy so the handler ignores load results that arrive after teardown, when the
	 * database is already closed.
	 */
	private boolean destroyed = false;
	
	private CustomProgressBar progressBar;
	
	private void createProgressBar(){
		progressBar=new CustomProgressBar(this);
	}
	
	void dismissProgressBar(){
		if (progressBar!=null) 
			progressBar.dismiss();
	}
	
	/**
	 * Used before appending a track from the loader or from AddMoreGuideline, so neither path adds
	 * an id that is already listed.
	 */
	boolean hasTrack(long trackId){
		return containsTrackId(trackId,tracks);
	}
	
	/**
	 * Linear scan by track id; a null list is treated as not containing the id.
	 */
	boolean containsTrackId(long trackId ,ArrayList<Track> tracks){
		if (tracks!=null) {
			for (Track track : tracks) {
				if (track.getTrackId()==trackId) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Created during activity construction, so it runs on the main thread, where the adapter also
	 * reads tracks; loading and appending tracks here keeps those changes on that thread.
	 */
	private Handler handler = new Handler(){
		@Override  
	    public void handleMessage(Message msg) {
	       super.handleMessage(msg);	       
	       if (destroyed) {
	    	   return;
	       }
	       switch (msg.what) {
		// 1988 is the code LoadRefrenceTracksThread sends; obj holds the saved track ids, or null
		// when loadReferenceTracks returned null.
		case 1988:
			if (msg.obj!=null) 
			{
				@SuppressWarnings("unchecked")
				ArrayList<Long> ids=(ArrayList<Long>) msg.obj;
				
				LogAbout.logDebug("GuideLineOfRecord", "参考线路的数量:"+ids.size());
				
				// Example: saved ids [5, 7] with tracks already holding 7 means only track 5 is
				// loaded and appended.
				for (long track:ids) {//如果track数据中不包含，就添加
					if (!hasTrack(track)) {
						LogAbout.logDebug("GuideLineOfRecord", "轨迹"+poiManager.loadTrack(track));
						tracks.add(poiManager.loadTrack(track));
					}					
				}
				adapter.notifyDataSetChanged();
			}			
			break;
		
			}
	       // This runs for every message that arrives before onDestroy, including one whose obj is
	       // null, so the spinner shown in onStart closes.
	       dismissProgressBar();
	    }
	};
		
	private AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * The header holds the show/hide toggle and becomes the first row of the list, ahead of the
	 * adapter's tracks.
	 */
	void initHeaderView()
	{
		View headerView=getLayoutInflater().inflate(R.layout.guideline_listview_headerview, null);
		guidelineToggle=(ToggleButton) headerView.findViewById(R.id.btnWhetherShowGuideline);
		guidelineToggle.setOnCheckedChangeListener(this);
		listView.addHeaderView(headerView);
	}
	
	/**
	 * Called on every onResume; each call replaces the same listeners again.
	 */
	void setListeners()
	{
		backButton.setOnClickListener(this);
		addMoreButton.setOnClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Result from AddMoreGuideline: the "trackid" extra is loaded and appended unless already
		// listed. resultCode is not checked, and a null intent is ignored.
		case 1990://从addmoreguideline返回的
			if (data != null)
			{							
				Bundle bundle = data.getExtras();
				long trackId = bundle.getLong("trackid");
				
				if (!hasTrack(trackId))
				{
					tracks.add(poiManager.loadTrack(trackId));
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored at once. onPause also stores the toggle state, and onResume reads it back into
		// the toggle.
		this.showGuideline = isChecked;
		LogAbout.logInfo("GuideLineOfRecord", "是否显示"+isChecked);
		SmallDataStore.saveShowGuideline(isChecked,this);
	}
	
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.btnBackInGuideline:
			LogAbout.logInfo("GuideLineOfRecord", "通过返回按钮  回到上一界面");
			
			// Builds a long[] of ids in list order, for example tracks 3 and 9 give [3, 9]. An
			// empty list still returns an empty array, unlike the back-key path.
			if(tracks==null){
				tracks=new ArrayList<Track>();
			}
			long[] tracksID=new long[tracks.size()];//序列化内容
			for (int i = 0; i < tracks.size(); i++) {
				tracksID[i]=tracks.get(i).getTrackId();
			}
			Bundle bundle=new Bundle();
			bundle.putLongArray("track_ids", tracksID);
			bundle.putBoolean("show_guideline", guidelineToggle.isChecked());
			// The bundle is attached to the activity's own launching intent, which is returned
			// with result code 1991.
			setResult(1991, getIntent().putExtra("container", bundle));
			finish();
			break;
		case R.id.btnAddMoreGuideline:
			MobclickAgent.onEvent(this, "referLine-add");
			Intent intent = new Intent(GuideLineOfRecord.this,AddMoreGuideline.class);
			// Request code 1990 sends the chosen track back through onActivityResult.
			startActivityForResult(intent, 1990);
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        LogAbout.logInfo("GuideLineOfRecord","onCreate");
        setContentView(R.layout.guideline_layout);
        ButterKnife.inject(this);
        initHeaderView();
        
        // The id argument is passed to TrackDetailAll as the track id.
        itemClickListener = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long trackId) {
				
				Intent intent = new Intent(GuideLineOfRecord.this, TrackDetailAll.class);
				intent.putExtra("trackid", trackId);
				startActivity(intent);
			}
		};
		// The adapter is given this tracks list. The handler, onActivityResult and the delete
		// dialog all change tracks and then call notifyDataSetChanged.
		poiManager = new PoiManager(this);
		tracks = new ArrayList<Track>();     		
	    adapter = new AdapterOfMyTrack(this, tracks, poiManager);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setOnItemClickListener(itemClickListener);
		LogAbout.logDebug("GuideLineOfRecord", "是否显示参考轨迹：：：：："+SmallDataStore.isShowGuideline(this));
		// Created here, shown in onStart and dismissed by the handler once a load result arrives.
		createProgressBar();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Drops any queued load result. Together with destroyed, this keeps the handler from using
		// poiManager after the database is closed on the next line.
		handler.removeMessages(1988);
		poiManager.getDatabase().closeDatabase();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, final long id) {
		// Any entry picked from the delete_guideline dialog removes the first track whose id
		// equals the long-pressed row id. Returning true consumes the long press.
		new AlertDialog.Builder(this).setItems(R.array.delete_guideline,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
							
							// Breaking right after remove ends the loop before the iterator moves
							// on through the changed list.
							for (Track track: tracks)
							{
								if (track!=null) {
									if (track.getTrackId() == id)
									{
										tracks.remove(track);
										break;
									}
								}
								
							}
							if (tracks == null) {
								tracks = new ArrayList<Track>();
							}else {
								if(tracks!=null&&tracks.size()==0){
									tracks.clear();
								}
							}
						
							adapter.notifyDataSetChanged();
							General.showToast(GuideLineOfRecord.this, "删除成功");
					}
            }).show();
        return true;
	}
	
	
		public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		LogAbout.logInfo("GuideLineOfRecord","从  返回键  回到上一界面");
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN)
		{
			// A result is set only when at least one track is listed. With an empty list the
			// activity finishes without setting result 1991, unlike the back button.
			if (tracks.size()>=1) {
				long[] tracksID=new long[tracks.size()];//序列化内容
				for (int i = 0; i < tracks.size(); i++) {
					tracksID[i]=tracks.get(i).getTrackId();
				}
				Bundle bundle=new Bundle();
				bundle.putLongArray("track_ids", tracksID);
				bundle.putBoolean("show_guideline", guidelineToggle.isChecked());
				setResult(1991, getIntent().putExtra("container", bundle));
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
		protected void onPause() {
			super.onPause();
			
			 MobclickAgent.onPageEnd(getString(R.string.guideline_module));
		     MobclickAgent.onPause(this);
			
			// Saves the current list and toggle state on every pause, so the reload in the next
			// onStart sees the latest list.
			boolean isChecked = guidelineToggle.isChecked();
			LogAbout.logDebug("GuideLineOfRecord", "保存参考线路，线路个数为:"+tracks.size()+"是否显示guideline:"+isChecked);
			SmallDataStore.saveReferenceTracks(tracks,getApplicationContext());
			SmallDataStore.saveShowGuideline(isChecked,this);
		}
		
		protected void onResume() {
			super.onResume();
			
			 MobclickAgent.onPageStart(getString(R.string.guideline_module));
			 MobclickAgent.onResume(this);
			 LogAbout.logInfo("GuideLineOfRecord","onResume");
			 setListeners();
			 // The stored flag sets the toggle. setChecked fires onCheckedChanged only when the
			 // checked state actually changes.
			 showGuideline = SmallDataStore.isShowGuideline(this);
			 guidelineToggle.setChecked(showGuideline);
		}
		
		protected void onStart() {
			super.onStart();
			// A load starts on every onStart, including after returning from AddMoreGuideline or
			// TrackDetailAll. hasTrack keeps the tracks already listed from being added twice.
			new LoadRefrenceTracksThread().start();
			LogAbout.logInfo("GuideLineOfRecord","onStart");
			progressBar.show();
		}
		
		private class LoadRefrenceTracksThread extends Thread
		{
			public void run() {
				super.run();
				// The message is sent whether or not saved tracks were found, so the handler still
				// runs and dismisses the spinner.
				Message message = handler.obtainMessage();
				List<Track> referenceTracks = SmallDataStore.loadReferenceTracks(getApplicationContext(),poiManager);
				if (referenceTracks != null)
				{
					ArrayList<Long> trackIds = new ArrayList<Long>();
					for (Track referenceTrack:referenceTracks)
					{
						// Null entries are skipped, so the id list can be shorter than the loaded
						// list.
						if (referenceTrack!=null) {
							trackIds.add(referenceTrack.getTrackId());						
						}else {
							LogAbout.logDebug("GuideLineOfRecord", "track为空");
						}
						
					}
					LogAbout.logDebug("GuideLineOfRecord", "获取到的参考线路的数量:"+trackIds.size());
					message.obj = trackIds;
				}
				else
				{
					message.obj = null;
				}
				
				message.what = 1988;
				handler.sendMessage(message);
			};
		}
}
