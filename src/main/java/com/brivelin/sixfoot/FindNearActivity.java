/*
 * Lists tracks shared nearby and lets them be downloaded and opened. onCreate builds the views,
 * creates a FindNearManager backed by a PoiManager, registers this activity as its listener and
 * calls loadTrackList(0). The manager answers through onResponseError, onResult and
 * onResultWithData. In a TRACK_LIST result, type 0 replaces the rows and any other type appends to
 * them. Refresh calls fetchTracks(0) and the footer calls fetchTracks(1), both guarded by the
 * loading flag. Tapping a row downloads that track, and TRACK_DOWN_SUCCESS opens TrackDetailTab.
 */
package com.brivelin.sixfoot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.brivelin.sixfoot.find.FindNearManager;
import com.brivelin.sixfoot.find.FindTrackLinstener;
import com.brivelin.sixfoot.maps.kml.IconAdapter;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class FindNearActivity extends BaseActivity implements DialogInterface.OnKeyListener,
		View.OnClickListener, FindTrackLinstener {
	private Button configHomeButton;
	Button refreshButton;
	CustomListView listView;
	ProgressBar progressBar;
	FindNearManager nearManager;
	private PoiManager poiManager;
	ProgressDialog progressDialog;
	
	private LayoutInflater inflater;
	View moreView;
	ProgressBar moreProgressBar;
	
	/**
	 * Replaced by a new adapter on every type-0 list result and appended to for other types.
	 */
	IconAdapter adapter = null;
	
	/**
	 * True from the start of a refresh or next-page request until finishLoading; while it is set,
	 * further refresh and footer clicks are ignored.
	 */
	boolean loading = false;
	/**
	 * Cleared by the first TRACK_LIST result, so the automatic refresh on an empty list happens at
	 * most once.
	 */
	private boolean firstLoad = true;
	/**
	 * Set in onDestroy; manager callbacks that arrive later are dropped.
	 */
	private volatile boolean destroyed;

	private void bindViews() {
		Activity parent = this;

		configHomeButton = (Button) parent.findViewById(R.id.config_home);
		refreshButton = (Button) parent.findViewById(R.id.refresh);
		listView = (CustomListView) parent.findViewById(R.id.listData);
		progressBar = (ProgressBar) parent.findViewById(R.id.progressBar);
		listView.setCacheColorHint(Color.parseColor("#ffffff")); 
	}
	
	private void setListeners() {
		configHomeButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		listView.setonRefreshListener(new CustomListView.OnRefreshListener() {  
			  
            @Override
            public void onRefresh() {  
                startRefresh();
            }  
        });
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				

				progressDialog = Ut.showProgressDialog(FindNearActivity.this,
						R.string.DOWNLOAD_IN_PROGRESS_MESSAGE, true, FindNearActivity.this);
				// The row id from the list is passed as the track to download; the dialog is
				// closed again by a TRACK_DOWN_SUCCESS or TRACK_DOWN_FAIL result.
				nearManager.downloadTrack(id);
				
			}
			
		});
		
	}

	private void initViews() {
		bindViews();
		setListeners();
		
		adapter = new IconAdapter(getApplicationContext(), new ArrayList<>());
		adapter.setShowUpload(false);
		
		//设置其装配视图方式inflater, 设置其Adpater, 最后设置其帧听器
        listView.setAdapter(adapter);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated once and reused; it is attached to the list only after a
        // non-empty list result.
        moreView = (ViewGroup)inflater.inflate(R.layout.find_more_layout, null);
        moreProgressBar = (ProgressBar)moreView.findViewById(R.id.progressBarMore); 
        
       
        moreView.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {  
                // Unlike startRefresh, this runs on the UI thread as a click handler, so the views
                // are changed directly.
                if(!loading) {
                	Log.d("more", "more");
                	loading = true;
                	nearManager.fetchTracks(1);
                	moreProgressBar.setVisibility(View.VISIBLE);
                	refreshButton.setVisibility(View.GONE);
                	progressBar.setVisibility(View.VISIBLE);
				}
                
            }  
        }); 
	}
	
	final void startRefresh(){
		if(!loading) {
			
			// Set before posting the view changes, so a second refresh arriving in the meantime is
			// rejected by the check above.
			loading = true;
			
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					

					refreshButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					
				}
				
			});
			
			// Called on the caller's thread, not inside the posted Runnable, so the request starts
			// without waiting for the views to update.
			nearManager.fetchTracks(0);
		}

	}
	
	private void dismissDownloadDialog() {
		if(progressDialog != null && progressDialog.isShowing()){
			 progressDialog.dismiss();
		}
	}

	/**
	 * Every result callback other than a track download result calls this first. View changes
	 * are posted to the UI thread, but loading is cleared at once on the calling thread.
	 */
	private void finishLoading() {
		dismissDownloadDialog();
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				listView.refreshComplete();
				refreshButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				
				moreProgressBar.setVisibility(View.GONE);
				
			}
			
		});
		loading = false;
	}

	@Override
	public void onResponseError(Response.ResponseCode code){
		if(destroyed) {
			return;
		}
		finishLoading();
		// AUTHENTICATE_FAILED, PERMISSION_DENY, OUT_OF_DATE and Succeed fall to default and show
		// no toast, though loading has still been finished.
		switch (code) {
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
		default:
			break;
		}
	}
	@Override
	public void onResult(ResultCode resultCode) {
		if(destroyed) {
			return;
		}
		// A failed track download only closes the download dialog and leaves any running list load
		// untouched; all other results end the list loading.
		if(resultCode == ResultCode.TRACK_DOWN_FAIL) {
			dismissDownloadDialog();
		} else {
			finishLoading();
		}
		switch (resultCode) {

		case SEARCH_ERROR:
			showToast("查询失败");
			break;

		case TRACK_DOWN_FAIL:
			showToast("下载失败");
			break;
		case GPS_NETWORK_FAIL:
			showToast("定位失败,请检查网络连接或打开我的位置");
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onResultWithData(ResultCode resultCode, Object... data) {
		if(destroyed) {
			return;
		}
		if(resultCode == ResultCode.TRACK_DOWN_SUCCESS) {
			dismissDownloadDialog();
		} else {
			finishLoading();
		}
		switch (resultCode) {
		case TRACK_LIST:
			// data[0] must be an ArrayList of track items and data[1] an Integer type; other
			// shapes throw ClassCastException.
			final List trackItems = (ArrayList)data[0];
			final int type = (Integer)data[1];
			// On the first result, an empty list triggers a click on the refresh button, which
			// reaches startRefresh. finishLoading has already cleared loading, so the guard lets
			// it through.
			if(firstLoad && trackItems.size() == 0) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						refreshButton.performClick();
						
					}
					
				});
				
			}
			firstLoad = false;
			if(trackItems.size()!=0){
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
	
						if(type == 0) {
							adapter = new IconAdapter(getApplicationContext(), trackItems);
					        adapter.setShowUpload(false);
					        adapter.setShowInterval(true);
					        listView.setAdapter(adapter);
					        // Checking the footer count keeps moreView from being added twice on
					        // repeated results.
					        if(listView.getFooterViewsCount() == 0) {
					        	listView.addFooterView(moreView);
					        }
						} else {
							if(listView.getFooterViewsCount() == 0) {
					        	listView.addFooterView(moreView);
					        }
							
							adapter.addTracks(trackItems);
							adapter.notifyDataSetChanged();
							
						}
					}
					
				});
				
			}
			break;
		case TRACKS_DOWN_SUCCESS:
			// data[0] must be an Integer, handed to loadTrackList as its type argument.
			nearManager.loadTrackList((Integer)data[0]);
			break;
		case TRACK_DOWN_SUCCESS:
			Intent trackDetailIntent = new Intent(this, TrackDetailTab.class);
			// data[0] must be a Long track id; it travels as the "trackid" extra alongside the
			// show-track-type extra.
			trackDetailIntent.putExtra("trackid", (Long)data[0]);
			trackDetailIntent.putExtra(TrackDetailTab.SHOW_TRACK_TYPE, FindRecommend.SHOW_TRACK_TYPE_KEY);
			
			startActivity(trackDetailIntent);
			break;
		default:
			break;
		}

	}
	
	public void showToast(final String message){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				General.showToast(FindNearActivity.this, message);
			}
			
		});
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.config_home: // 返回
			finish();
			break;
		case R.id.refresh: // 刷新
			startRefresh();
			break;
		default:
			break;
		}

	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_near_layout);
		initViews();
	
		poiManager = new PoiManager(this);
		nearManager = new FindNearManager(this, poiManager);
		nearManager.setListener(this);
		
		nearManager.loadTrackList(0);
		
	}
	
	@Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }
	
	@Override
	protected void onDestroy() {
		// Set first, so callbacks that arrive during or after teardown return before touching
		// dialogs or views.
		destroyed = true;
		dismissDownloadDialog();
		super.onDestroy();
		// Closes the database of the PoiManager created in onCreate, after super.onDestroy has
		// run.
		poiManager.getDatabase().closeDatabase();
	}
	
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			nearManager.cancelDownload();
		}
		// Returning false leaves the key event to the dialog's own handling, so Back keeps its
		// default behaviour after the download is cancelled.
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	


}
