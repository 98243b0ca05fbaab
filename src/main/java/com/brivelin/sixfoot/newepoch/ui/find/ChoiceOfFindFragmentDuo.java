/*
 * Shows a pull-to-refresh list of selected routes and an optional banner image. The data comes
 * from a one-week disk cache or from a GET request whose JSON holds a success flag, a banner
 * object and a route array. onCreate opens the cache, onCreateView binds the views, and
 * onViewCreated then builds the dialog and list, loads data, binds listeners and creates the track
 * managers, each step needing the one before. The visible flag decides whether the progress
 * dialog, toasts and alerts appear. Fresh routes are also imported into a track store in the
 * background, and a clicked row opens its track details.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.find.FindRecoManager;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.module.dto.ChoicenessRoute;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.communal.TrackDetailOfChoice;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshBase;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshBase.OnRefreshListener;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;
import com.brivelin.sixfoot.newepoch.utils.AlertUtil;
import com.brivelin.sixfoot.newepoch.utils.Route2TrackUtils;
import com.brivelin.sixfoot.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.util.JsonAPI;
import com.util.Log;
import com.util.disklrucache.LruImageCache;

import java.util.ArrayList;
import java.util.Date;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceOfFindFragmentDuo extends Fragment implements
		OnClickListener {

	public static final String TAG = Log.makeTag(ChoiceOfFindFragment.class, true);
	PullToRefreshListView pullListView;//下拉刷新列表
    ImageView activityImage;//活动banner图片
	/**
	 * Resolves the clicked row's adapter id to a track through recoManager, which exists only
	 * after initPoi at the end of onViewCreated. A null track is reported as a network failure;
	 * otherwise the detail screen gets the server id, the local track id and a flag marking the
	 * caller.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		/**
		 * 被点击的ListView上的点击事件
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Log.debug(TAG, "点击了");
			//根据被点击的id加载track
			Track track = recoManager.loadTrack(id);
			if (track != null) {//获取track
				trackId = track.getTrackId();
				Log.debug(TAG, "被点击的轨迹的id为" + trackId);
				// 如果被点击的存在
				Intent intent = new Intent(getActivity(),//把当前的引导进入activity：TrackDetailOfChoice
						TrackDetailOfChoice.class);
				intent.putExtra("ChoiceOfFindFragment", true);
				intent.putExtra("SERVE_ID", id);
				intent.putExtra("trackid", trackId);
				startActivity(intent);
			}else {//否则提示网络不畅
				General.showToast(SixfootApp.context, SixfootApp.context
								.getString(R.string.common_net_failed_text));
			}
		}
	};
	String bannerUrl;//关联活动的链接
	CustomProgressBar progressBar;//进度条
	ListView listView;//定义了一个ListView 对象

	ArrayList<ChoicenessRoute> routes = new ArrayList<ChoicenessRoute>();

	private AdapterChoiceOfFind adapter;
	long trackId;
	ACache cache;
	PoiManager poiManager;
	/**
	 * Set in onViewCreated and onResume and cleared in onPause, so responses that arrive while the
	 * fragment is in the background stay silent.
	 */
	boolean visible = false;
	FindRecoManager recoManager = null;

	/**
	 * Builds a new ImageLoader with its own LruImageCache on each call and shows the default
	 * drawable both while loading and on failure; the view is made visible at once, before the
	 * image arrives.
	 */
	private void loadBanner(String url) {//加载banner
		ImageLoader loader = new ImageLoader(HttpTask.getInstance(getActivity())
				.getRequestQueue(), new LruImageCache());

		loader.get(
				url,
				ImageLoader.getImageListener(activityImage,
						R.drawable.six_find_choiceness_item_default,
						R.drawable.six_find_choiceness_item_default));

		activityImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Refills the list in place because the adapter was built around this same routes object; a
	 * parse failure from JsonAPI propagates to the caller after the list has already been cleared.
	 */
	private void loadRoutes(JSONArray routeA) throws Exception {//通过JSon来获得Route的信息
		routes.clear();

		routes.addAll((ArrayList<ChoicenessRoute>) JsonAPI.fromJsonArray(
				ChoicenessRoute.class, routeA));
		adapter.notifyDataSetChanged();
	}

	private void initProgressBar() {
		progressBar = new CustomProgressBar(getActivity());//new了一个进度条

		// Dismissing the dialog, whether on success, on error or in onPause, also ends the pull
		// list's refresh animation, so a pull-to-refresh never keeps spinning after its request
		// ends.
		progressBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {//当它diss掉的时候，取消listview的加载动画
				pullListView.dismiss();
			}
		});
		
	}

	private void initListView() {
		// Load-more is switched off, which is why onLoadMore below does nothing.
		pullListView.setScrollLoadEnabled(false);
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {//开始刷新

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
				requestRoutes();//关键函数，重新请求服务器获取内容
			}

			@Override
			public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// Restores the label from the time saveUpdateTime stored, so this needs the cache opened
		// in onCreate.
		String updateTime = cache.getAsString("lastUpdateTime");
		pullListView.setLastUpdatedLabel(updateTime);
		listView = pullListView.getRefreshableView();
		listView.setCacheColorHint(0);//解决点击listview的背景问题
		listView.setDivider(null);
		adapter = new AdapterChoiceOfFind(getActivity(), routes);//利用routes这个ArrayList作为数据源
		listView.setAdapter(adapter);

	}

	/**
	 * Sends one GET tagged find_choice so onDestroyView can cancel it; the progress dialog appears
	 * only while the fragment is visible.
	 */
	final void requestRoutes() {//请求数据的主要方法，Route
		// 开始加载进度条
		if (progressBar != null) {
			if (visible) {
				progressBar.show();
			}
		}

		JsonUTF8Request requestRoute = new JsonUTF8Request(Method.GET,
				"http://www.trails.example/client2/trip/selected/", null,
				new Response.Listener<JSONObject>() {//成功时处理返回的JSON

					@Override
					public void onResponse(JSONObject response) {
						Log.debug("ChoiceOfFindFragment", "    >>" + response);

						if (progressBar != null)
							progressBar.dismiss();

						// Only a true success flag with a data object is used, and a banner is
						// read only when has_banner is true; a missing key throws JSONException,
						// which leads to the network-failure toast.
						try {
							if (response != null) {
								boolean success = (Boolean) response
										.get("success");
								if (success) {
									JSONObject data = response
											.getJSONObject("data");
									if (data.getBoolean("has_banner")) {
										JSONObject banner = data
												.getJSONObject("banner");
										String url = banner.getString("img_url");//得到url，用来获取图片
										loadBanner(url);
										bannerUrl = banner.getString("url");//关联活动的链接
									}

									JSONArray routeA = data.getJSONArray("route");
									if (routeA != null && routeA.length() > 0) {
										try {
											// Keeps the raw array for 604800 seconds (7 × 24 ×
											// 3600, one week), which loadData then serves before
											// asking the network again.
											cache.put("route", routeA,
													604800);

											saveUpdateTime();

											// Once the list is refilled, the same routes list the
											// adapter shows is imported into the track store on a
											// background thread.
											loadRoutes(routeA);

											// 线程将线路数据导入数据库
											new Thread(new Runnable() {
												@Override
												public void run() {
													Log.debug(TAG, "正在将tracks插入到数据库");
													Route2TrackUtils.importRoutes(
															routes, poiManager,
															0, 1, "hiker");
												}
											}).start();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										// An empty route array leaves the current list and cache
										// untouched and only shows a no-results alert.
										try {
											AlertUtil.showAlert(  //弹出一个警告
													"没有搜索到结果", visible,
													getActivity());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								} else {
									if (visible) {
										General.showToast(SixfootApp.context,
												SixfootApp.context
														.getString(R.string.common_net_failed_text));
									}
								}
							}
						} catch (JSONException e) {
							if (visible) {
								General.showToast(SixfootApp.context,
										SixfootApp.context
												.getString(R.string.common_net_failed_text));
							}

							e.printStackTrace();
						}

					}
				},
				
				new Response.ErrorListener() {//error监听器

					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressBar != null) {
							progressBar.dismiss();
						}
						if (visible) {
							General.showToast(SixfootApp.context,
									SixfootApp.context
											.getString(R.string.common_net_failed_text));
						}
					}
				});//组织request结束

		HttpTask.getInstance(getActivity()).addToRequestQueue(//利用了volley请求request中的资源TAG是用来给这一次请求设编号
				requestRoute, "find_choice");

	}

	final void saveUpdateTime() {
		// Formats the current time to the minute and writes it both to the cache and to the list's
		// label, so the next launch shows the same value.
		String latestTime = StringUtils.formatDateMinute(new Date(System
				.currentTimeMillis()));
		cache.put("lastUpdateTime", latestTime); // 保存更新时间
		pullListView.setLastUpdatedLabel(latestTime);
	}

	private void bindListeners() {
		activityImage.setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
	}

	public void loadData() {
		// Cached routes come first: the network is asked only when no cached array exists, for
		// example on first run or after the one-week entry expires. A cached load neither
		// re-imports routes nor loads the banner.
		JSONArray cacheRoute = cache.getAsJSONArray("route");
		if (cacheRoute == null) {
			requestRoutes();
		} else {
			try {
				loadRoutes(cacheRoute);
			} catch (Exception e) {
				if (visible) {
					General.showToast(SixfootApp.context, SixfootApp.context
							.getString(R.string.common_net_failed_text));
				}

				e.printStackTrace();
			}
		}
	}

	void initPoi() {
		// Both managers are created last in onViewCreated, after loadData, and row clicks rely on
		// recoManager.
		poiManager = new PoiManager(getActivity());

		recoManager = new FindRecoManager(getActivity(), poiManager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// bannerUrl is set only by a response with has_banner true, so before that the extra
			// is null.
			case R.id.find_choiceness_activities:
				Intent intent1 = new Intent(getActivity(), ActivitiesActivity.class);
				intent1.putExtra("choiceness", bannerUrl);
				intent1.putExtra("key_url", "choiceness");
				startActivity(intent1);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache must exist before onViewCreated, where initListView and loadData read it.
		cache = ACache.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choice_find_layout, container,
				false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels any pending find_choice request so its listeners do not run against a destroyed
		// view, falling back to the application context when the fragment is already detached.
		if (getActivity() != null) {
			HttpTask.getInstance(getActivity()).cancelAll(
					"find_choice");
		} else if (SixfootApp.getContext() != null) {//如果这个时候fragment消亡了，并且该canale还没有被执行玩，就把本次动作给取消了
			HttpTask.getInstance(SixfootApp.getContext()).cancelAll(
					"find_choice");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getString(R.string.choice_of_find));

		// Dismissing here and clearing visible keep a late response from showing the dialog or
		// toasts while paused.
		dismissProgress();
		visible = false;
	}

	void dismissProgress() {
		if (progressBar != null) {
			progressBar.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getActivity().getString(R.string.choice_of_find));
		visible = true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The order matters: the list needs the injected views and the cache, loadData needs the
		// adapter, and bindListeners needs listView.
		visible = true;

		initProgressBar();
		initListView();
		// 初始化数据
		loadData();

		bindListeners();

		initPoi();
	}
}
