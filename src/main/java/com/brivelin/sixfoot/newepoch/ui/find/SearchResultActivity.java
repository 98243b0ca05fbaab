/*
 * Shows track search results in a pull-to-refresh list. onCreate reads the search parameters from
 * the launch intent, registers this activity as listener on a FindSearchManager and a
 * FindNearManager that share one PoiManager, and then either starts a new search or calls
 * loadTrackList. Results come back through the FindTrackLinstener callbacks. A TRACK_LIST payload
 * replaces or extends the adapter, and TRACKS_DOWN_SUCCESS triggers loadTrackList. Each callback
 * hides the progress bar and clears isLoading. isLoading keeps loadFirstPage from starting a
 * second first-page search while one is pending, and isResumed decides whether error toasts are
 * shown.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.find.FindNearManager;
import com.brivelin.sixfoot.find.FindSearchManager;
import com.brivelin.sixfoot.find.FindTrackLinstener;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.newepoch.ui.communal.AdapterOfMyTrack;
import com.brivelin.sixfoot.newepoch.ui.communal.TrackDetailAll;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshBase;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity 
	implements  View.OnClickListener,
				FindTrackLinstener
{
	
	// 由 SearchResultActivity$$ViewInjector 注入
	Button btnBack;
	
	/**
	 * listView is this widget's inner refreshable view, taken in onCreate after injection.
	 */
	PullToRefreshListView pullListView;
	
	ListView listView;
	/**
	 * Stays null until the first TRACK_LIST result; the placeholder adapter set in onCreate is not
	 * stored here.
	 */
	AdapterOfMyTrack adapter;
	
	PoiManager poiManager;
	FindNearManager nearManager;
	String keyWord;
	
	private CustomProgressBar progressBar;
	/**
	 * isResumed is true between onResume and onPause. isLoading is set when a search starts and
	 * cleared in dismissProgressBar.
	 */
	boolean isResumed = false;
	boolean isFirstPage = true;
	boolean isLoading = false;
	
	/*搜索参数*/
	String trackType = "all";
	/**
	 * These defaults are overwritten in onCreate by getStringExtra, which yields null when the
	 * extra is absent.
	 */
	String area = "1";
	String distance = "";
	String scope = "all";
	/**Listview数据加载器*/
	FindSearchManager searchManager = null;
	
	private boolean fromSearch = false;
	
	@Override
	public void  onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.six_search_result_layout);
		// Injection must come before bindClickListeners, because btnBack is null until the view
		// injector has run.
		ButterKnife.inject(this);
		
		//为所有Button设置监听器
		bindClickListeners();
		// 创建进度条
		createProgressBar();

		Intent intent = getIntent();
		fromSearch = intent.getBooleanExtra("FindSearchActivity", false);
		keyWord = intent.getStringExtra("key_word");
		trackType = intent.getStringExtra("track_type");
		area = intent.getStringExtra("area");
		distance = intent.getStringExtra("distance");
		// The boolean extra is mapped to a scope string: true gives "recommend", and false or a
		// missing extra gives "all".
		scope = intent.getBooleanExtra("is_recommend_only", false) ? "recommend" : "all";
		
		LogAbout.logInfo("SearchResultActivity", "关键词:"+keyWord+""
				+ "轨迹类型:"+trackType+""
						+ "地区:"+area+"" 
								+ "距离当前位置:"+distance+"" 
										+ "只搜索推荐行程:"+scope);
		
		//PullToRefresh属性设置----------------------------------------------------------------
		pullListView.setScrollLoadEnabled(false); // 滚动加载
		// Pull-up loading is enabled and scroll loading is disabled, so further pages load only
		// when the user pulls up.
		pullListView.setPullLoadEnabled(true);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDown(PullToRefreshBase<ListView> refreshView) {
				loadFirstPage();
				LogAbout.logInfo("SearchResultActivity", "onPullDownToRefresh");
			}

			@Override
			public void onPullUp(PullToRefreshBase<ListView> refreshView) {
				LogAbout.logInfo("SearchResultActivity", "onPullUpToRefresh");
				// The pull-up request uses 1 and 20 where loadFirstPage uses 0 and 100000. It does
				// not check isLoading, but it sets the flag, so a pull-down is ignored until a
				// callback clears it.
				searchManager.searchTracks(1,
						trackType, area, scope, keyWord, distance, 20);
				isLoading = true;
			}
		});
		
		//获取Listview-------------------------------------
		listView = pullListView.getRefreshableView();
		
		poiManager = new PoiManager(this);
		searchManager = new FindSearchManager(this, poiManager);
		nearManager = new FindNearManager(this, poiManager);
		nearManager.setListener(this);
		searchManager.setListener(this);
		// An empty placeholder adapter keeps the list usable before any result arrives.
		listView.setAdapter(new AdapterOfMyTrack(this, new ArrayList<>(), poiManager));
		listView.setCacheColorHint(0); // 解决拖动时黑色背景的问题
		float density = getResources().getDisplayMetrics().density;
		listView.setDivider(getResources().getDrawable(R.color.transparent_background_2)); // 设置分割线透明
		// The divider height is converted from dp to pixels: at density 2.0, 33 × 2.0 gives 66 px.
		listView.setDividerHeight((int) (33 * density)); // 设置分割线高度
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, final long id) {
				LogAbout.logInfo("SearchResultActivity", "搜索结果页面的条目被点击了");
				// The track download starts before the detail screen opens. On TRACK_DOWN_SUCCESS,
				// onResultWithData broadcasts "TrackDetailAll".
				nearManager.downloadTrack(id);
				Intent itemIntent = new Intent(SearchResultActivity.this, TrackDetailAll.class);
				itemIntent.putExtra("trackid", id);
				itemIntent.putExtra("SearchResultActivity", "from_search_result");
				startActivity(itemIntent);
			}
		});
		
		//显示最新加载时间
		updateRefreshTime();
		
		//从搜索页进入时加载网络数据
		if(fromSearch){
			// The flag is cleared in both branches; onStart reads it from the intent again.
			fromSearch = false;
			loadFirstPage();
			progressBar.show();
		}else{
			fromSearch = false;
			// This path shows no progress bar, unlike the search path.
			searchManager.loadTrackList(0);
		}
		
	}
	
	
	// 更新刷新时间
	private void updateRefreshTime() {
		String time = StringUtils.formatTimeOfDay(System.currentTimeMillis());
		pullListView.setLastUpdatedLabel(time);
	}
	
	// 加载第一页
	final void loadFirstPage() {
		// If the first page is still pending, a second call does nothing, and the keyword is not
		// saved again.
		if (!isLoading) {
			isLoading = true;
			searchManager.searchTracks(0,
					trackType, area, scope, keyWord, distance, 100000);
			MySharedPreferences.setFindSearchKeyword(this, keyWord);
		}
	}
	
	/** 创建进度条 */
	private void createProgressBar() {
		progressBar = new CustomProgressBar(this);
	}

	/** 关闭进度条 */
	private void dismissProgressBar() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		// isLoading is cleared even when the progress bar was never shown, so each callback
		// reopens loading.
		isLoading = false;
	}
	

	void bindClickListeners()
	{
		btnBack.setOnClickListener(this);
	}

	/**
	 * 提示响应错误
	 */
	@Override
	public void onResponseError(Response.ResponseCode code) {
		dismissProgressBar();
		// While paused, no toast is shown.
		if (isResumed) {
			switch (code) {
			case Timeout:
				General.showToast(this, "请求超时！");
				break;
			case NetworkError:
				General.showToast(this, "亲，您的网络不给力，请重试！");
				break;
			case Failed:
				General.showToast(this, "无法链接到网络，请检查网络配置！");
				break;
			case NotFound:
				General.showToast(this, "没有找到相应的url！");
				break;
			case InternalError:
				General.showToast(this, "服务器错误！");
				break;
			default:
				break;
			}
		}
		// Both pull animations are ended, whichever direction started the request.
		pullListView.onPullDownRefreshComplete();
		pullListView.onPullUpRefreshComplete();
	}

	@Override
	public void onResult(final ResultCode code) {
		dismissProgressBar();
		pullListView.onPullDownRefreshComplete();
		pullListView.onPullUpRefreshComplete();
	}

	@Override
	public void onResultWithData(ResultCode code, final Object... data) {
		dismissProgressBar();
		switch (code) {
		case TRACK_LIST:
			// data[0] must be an ArrayList and data[1] an Integer; any other types throw
			// ClassCastException here.
			final List tracks = (ArrayList) data[0];
			final int position = (Integer) data[1];
			LogAbout.logInfo("SearchResultActivity", "成功拿到数据,数据条数为:"+tracks.size());
			// Returning here also skips the two pull-completion calls at the end of this method.
			if (isFinishing())
				return;
			// runOnUiThread runs the block at once when already on the UI thread and posts it
			// otherwise.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Position 0 replaces the whole list. Any other position appends to the
					// current adapter; without an earlier position-0 result, the list is
					// replaced as well.
					if (position == 0 || adapter == null) {
						adapter = new AdapterOfMyTrack(SearchResultActivity.this, tracks, poiManager);
						listView.setAdapter(adapter);
					} else {
						adapter.addTracks(tracks);
						adapter.notifyDataSetChanged();
					}
					isFirstPage = false;
				}
			});
			break;
		case TRACKS_DOWN_SUCCESS:
			// The Integer in data[0] is passed straight to loadTrackList.
			searchManager.loadTrackList((Integer) data[0]);
			break;
		case TRACK_DOWN_SUCCESS:
			LogAbout.logInfo("SearchResultActivity", "发送广播");
			// The broadcast goes through the app context's LocalBroadcastManager, so only
			// in-process receivers registered for "TrackDetailAll" get it.
			LocalBroadcastManager.getInstance(SixfootApp.getAppContext()).sendBroadcast(new Intent("TrackDetailAll"));
			break;
		default:
			break;
		}
		pullListView.onPullDownRefreshComplete();
		pullListView.onPullUpRefreshComplete();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This override only delegates to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btnBackInSearchResult:
			{
				finish();
				break;
			}
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the activity hides the bar, cancels pending searches and then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressBar != null && progressBar.isShowing())
				progressBar.dismiss();
			searchManager.cancel();
			finish();
		}
		// False is returned for every key and super is never called, so no key is reported as
		// handled here.
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.search_result_of_find));
		MobclickAgent.onPause(this);
		isResumed = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.search_result_of_find));
		MobclickAgent.onResume(this);
		isResumed = true;
		// Only an adapter built from results is refreshed; the placeholder has nothing to update.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// fromSearch is read from the launch intent on every start, so the value cleared in
		// onCreate is restored.
		fromSearch = getIntent().getBooleanExtra("FindSearchActivity", false);
	}
}
