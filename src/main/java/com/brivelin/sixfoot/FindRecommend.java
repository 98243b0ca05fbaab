/*
 * Shows a list of recommended tracks and lets the user open one, refresh the list or page in more.
 * FindRecoManager does the fetching and storage and reports back through the FindTrackLinstener
 * callbacks on this activity. onCreate builds the views, creates the manager and asks it for the
 * stored list at position 0. The refresh button and pull-to-refresh fetch through loadRecommend,
 * and the footer view fetches the next page. Results at position 0 replace the adapter and later
 * positions append to it. The loading flag keeps fetches from overlapping, and destroyed drops
 * callbacks once the activity is gone.
 */
package com.brivelin.sixfoot;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.find.FindRecoManager;
import com.brivelin.sixfoot.find.FindTrackLinstener;
import com.brivelin.sixfoot.maps.kml.IconAdapter;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.ui.communal.TrackDetailAll;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FindRecommend extends BaseActivity implements DialogInterface.OnKeyListener,View.OnClickListener,FindTrackLinstener{
	
	/**
	 * Passed to TrackDetailAll under TrackDetailTab.SHOW_TRACK_TYPE, so the detail screen gets
	 * this value for tracks opened from this list.
	 */
	public static String SHOW_TRACK_TYPE_KEY = "show_track_type_find";

	Button homeButton;
	Button refreshButton;
	ProgressBar progressBar;
	ProgressBar moreProgressBar;
	CustomListView listView;
	View moreView;

	LocalBroadcastManager localBroadcastManager;
	
	private PoiManager poiManager;//存储轨迹的数据库管理

	LayoutInflater inflater;
	
	private ProgressDialog progressDialog;

	private final String tag = "FindRecommend";
	
	List<Track> tracks;
	
	FindRecoManager recoManager = null;
	
	IconAdapter adapter = null;
	
	/**
	 * True from the start of a fetch until hideLoading runs, which happens in the next
	 * non-download callback.
	 */
	boolean loading = false;
	
	/**
	 * Stays true only until the first TRACK_LIST result, so an automatic server refresh happens at
	 * most once per activity.
	 */
	private boolean firstLoad = true;
	
	/**
	 * Set in onDestroy; manager callbacks that arrive later are dropped.
	 */
	private volatile boolean destroyed;
	
	private void initViews(){
		homeButton = (Button)findViewById(R.id.config_home);
		refreshButton = (Button)findViewById(R.id.refresh);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		listView = (CustomListView)findViewById(R.id.listData);
        listView.setCacheColorHint(Color.parseColor("#ffffff"));
		
		homeButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		inflater=(LayoutInflater)getSystemService("layout_inflater");
		// Inflated with no parent because it is only attached as a list footer, once a non-empty
		// list has arrived.
		moreView=(ViewGroup)inflater.inflate(R.layout.find_more_layout, null);
		moreProgressBar = (ProgressBar)moreView.findViewById(R.id.progressBarMore);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The download is started along with opening the detail screen. Its success later
				// sends the local broadcast in onResultWithData.
				recoManager.downloadTrack(id);
				Intent intent = new Intent(FindRecommend.this, TrackDetailAll.class);
		        intent.putExtra("trackid", id);
		        intent.putExtra(TrackDetailTab.SHOW_TRACK_TYPE, SHOW_TRACK_TYPE_KEY);
		        startActivity(intent);
			}
		});

		listView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadRecommend();
			}
		});
		
		// An empty adapter lets the list work before any result arrives. A position 0 result
		// replaces it.
		adapter = new IconAdapter(getApplicationContext(), new ArrayList<Track>());
		adapter.setCheckable(false);
		listView.setAdapter(adapter);

		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!loading){
					Ut.log(tag, "more");
					// Listeners run on the UI thread, so the views are changed directly here. The
					// fetch differs from loadRecommend's only in its first argument.
					loading = true;
					refreshButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					moreProgressBar.setVisibility(View.VISIBLE);
					recoManager.fetchTrackList(1, "all", "1", "recommend", "", "", "", "", 20);
				}
			}
		});
        
	}
	
	final void loadRecommend(){
		// The loading flag drops taps and pull-to-refresh while a fetch is pending. Every listener
		// callback other than a track download result clears it through hideLoading.
		if(!loading){
			loading = true;
			// Posting the view changes keeps them correct if this method is reached from a non-UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
				}
			});
			recoManager.fetchTrackList(0, "all", "1", "recommend", "", "", "", "", 20);
		}
	}

	private void hideLoading(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listView.refreshComplete();
				refreshButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				moreProgressBar.setVisibility(View.GONE);
			}
		});
		// Cleared at once, before the posted view reset runs, so a fetch started later in the same
		// callback is not dropped.
		loading = false;
	}

	@Override
	public void onResponseError(Response.ResponseCode rCode) {
		if(destroyed){
			return;
		}
		hideLoading();

		// Result codes with no case here clear the loading state but show no toast.
		switch(rCode){
		case Timeout:
			showToast("请求超时！");
            break;
		case NetworkError:
			showToast("网络错误,请检查网络!");
            break;
		case Failed:
			showToast("无法链接到网络，请检查网络配置！");
            break;
		case NotFound:
			showToast("没有找到相应的url！");
            break;
		case InternalError:
			showToast("服务器错误！");
            break;
		}
	}

	@Override
	public void onResult(FindTrackLinstener.ResultCode rCode) {
		if(destroyed){
			return;
		}
		// A track download runs beside a pending list fetch, so its result leaves loading set.
		if(rCode != FindTrackLinstener.ResultCode.TRACK_DOWN_FAIL){
			// A failed track download leaves the loading state alone. A list fetch may still be
			// pending, and clearing it would let a second fetch start.
			hideLoading();
		}

		switch (rCode) {
			case SEARCH_ERROR:
				showToast("查询失败");
				break;
			case TRACK_DOWN_FAIL:
				showToast("轨迹下载失败");
				break;
		}
	}

	@Override
	public void onResultWithData(FindTrackLinstener.ResultCode rCode, Object... result) {
		if(destroyed){
			return;
		}
		if(rCode != FindTrackLinstener.ResultCode.TRACK_DOWN_SUCCESS){
			hideLoading();
		}

		switch (rCode) {
		case TRACK_LIST:
			LogAbout.logInfo(tag, "TRACK_LIST列表");
			// The manager's list result carries the tracks in result[0] and the position in
			// result[1]. Any other shape fails these casts.
			final List<Track> items = (ArrayList<Track>)result[0];
			final int position = (Integer)result[1];
			// For example, an empty first list clears loading through hideLoading above. The
			// posted click then runs loadRecommend, which goes ahead and fetches from the server.
			if(firstLoad && items.size() == 0){
				//第一次进入界面且没有推荐时，手动执行刷新，从服务器请求新的推荐
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshButton.performClick();
					}
				});
			}
			firstLoad = false;
			if(items.size() != 0){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Position 0 means a fresh list, so the adapter is rebuilt. Any other
						// position appends to the current adapter. The footer count check keeps
						// moreView from being added twice.
						if(position == 0){
							adapter = new IconAdapter(getApplicationContext(),items);
							listView.setAdapter(adapter);
							if(listView.getFooterViewsCount() == 0){
								listView.addFooterView(moreView);
							}
						}else{
							if(listView.getFooterViewsCount() == 0){
								listView.addFooterView(moreView);
							}
							adapter.addTracks(items);
							// Holds only the most recently appended page, not the whole list.
							tracks = new ArrayList<Track>(items);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			break;
		case TRACKS_DOWN_SUCCESS:
			int trackid = (Integer)result[0];
			// The returned id is passed to loadTrackList, the same call onCreate makes with 0. Its
			// list then comes back as TRACK_LIST.
			recoManager.loadTrackList(trackid);
			break;
		case TRACK_DOWN_SUCCESS:
			// Sends a local broadcast with action TrackDetailAll so receivers of that action learn
			// the download finished.
			localBroadcastManager.sendBroadcast(new Intent("TrackDetailAll"));
			break;
		}
		
	}
	
	public void showToast(final String text){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				General.showToast(FindRecommend.this, text);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.config_home:
			this.finish();
			break;
		case R.id.refresh:
			loadRecommend();
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_recommend_layout);

		initViews();

		poiManager = new PoiManager(this);

		recoManager = new FindRecoManager(this,poiManager);
		recoManager.setListener(this);
		// Must come after setListener, or the result of this first load would have no listener.
		recoManager.loadTrackList(0);
		
        localBroadcastManager = LocalBroadcastManager.getInstance(FindRecommend.this);
	}
	
	protected void onDestroy() {
		// Set first so that callbacks arriving during or after teardown return before touching
		// views or the closed database.
		destroyed = true;
		super.onDestroy();
		Ut.log(tag, "onDestroy");
		poiManager.getDatabase().closeDatabase();
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			recoManager.cancel();
		}
		// Returning false leaves the back key to the dialog's own handling after the fetch is
		// cancelled.
		return  false;
	}

	
}
