/*
 * Runs a track search screen: the user edits a keyword, three spinner filters and a recommend
 * switch, and FindSearchManager runs each query and reports back through the FindTrackLinstener
 * callbacks. onCreate builds the views, wires the manager and asks it to load a track list. A
 * TRACKS_DOWN_SUCCESS result calls loadTrackList again, and each TRACK_LIST result either replaces
 * or extends the list adapter. The loading flag is set when a search starts and cleared by
 * finishLoading, which keeps searches from overlapping. Tapping a result downloads that track
 * behind a progress dialog, and a successful download opens TrackDetailTab.
 */
package com.brivelin.sixfoot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.find.FindSearchManager;
import com.brivelin.sixfoot.find.FindTrackLinstener;
import com.brivelin.sixfoot.maps.kml.IconAdapter;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.view.CustomListView;

import java.util.ArrayList;

/**
 * Track search screen. Result and error callbacks touch views only through runOnUiThread, so they
 * work whichever thread delivers them. Each callback other than a track download result first
 * calls finishLoading to clear the loading flag; none runs once the screen is destroyed.
 */
public class FindSearchActivity extends BaseActivity implements DialogInterface.OnKeyListener, 
View.OnClickListener,View.OnFocusChangeListener,AdapterView.OnItemSelectedListener, FindTrackLinstener,View.OnTouchListener {

	Button searchButton;
	private Button homeButton;
	EditText keywordInput;
	private ImageView clearTextView;
	private LinearLayout conditionLayout;
	private RelativeLayout typeLayout;
	private RelativeLayout placeLayout;
	private RelativeLayout distanceLayout;
	private LinearLayout recommendLayout;
	private Spinner typeSpinner;
	private Spinner regionSpinner;
	private Spinner distanceSpinner;
	private ArrayAdapter<CharSequence> typeLabelAdapter;
	private ArrayAdapter<CharSequence> typeValueAdapter;
	private ArrayAdapter<CharSequence> regionLabelAdapter;
	private ArrayAdapter<CharSequence> regionValueAdapter;
	private ArrayAdapter<CharSequence> distanceLabelAdapter;
	private ArrayAdapter<CharSequence> distanceValueAdapter;
	private TextView typeText;
	private TextView regionText;
	private TextView distanceText;
	private ImageView recommendImage;

	/**
	 * These filter values are sent with every search; the spinner and recommend handlers overwrite
	 * them, so a change only takes effect on the next search.
	 */
	String typeValue = "all";
	String regionValue = "1";
	String distanceValue = "";
	String recommendFilter = "all";

	CustomListView resultList;
	FindSearchManager searchManager = null;
	ProgressDialog progressDialog;
	/**
	 * True while a search request is pending; search and the load-more footer set it,
	 * finishLoading clears it, and neither starts a request while it is set.
	 */
	boolean loading = false;
	/**
	 * Set in onDestroy; manager callbacks that arrive later are dropped.
	 */
	private volatile boolean destroyed;
	/**
	 * A fresh adapter is built for each TRACK_LIST result whose second value is 0, and other
	 * results append to it, so a 0 result must have arrived before any append.
	 */
	IconAdapter iconAdapter = null;

	private PoiManager poiManager ;

	ProgressBar progressBar;
	View footerView;
	ProgressBar moreProgressBar;



	private LinearLayout parentLayout;
	
	private boolean recommendOn = false;
	private LayoutInflater inflater;
	
	/**
	 * Stays true until the first TRACK_LIST result has been shown, so the load-more footer appears
	 * only from the second result on.
	 */
	boolean firstPage=true;
	
	
	/*—— 初始化控件并注册事件 ——*/
	private void initViews(){

		// Each label adapter has a value adapter over a parallel array; onItemSelected reads both
		// at the same position, so each label and value array pair must have the same length and
		// order.
		typeLabelAdapter = ArrayAdapter.createFromResource(
				this,R.array.search_items_track_activity_labels,
				android.R.layout.simple_spinner_item);

		typeValueAdapter = ArrayAdapter.createFromResource(
				this,R.array.search_items_track_activity_values,
				android.R.layout.simple_spinner_item);

		regionLabelAdapter = ArrayAdapter.createFromResource(
				this,R.array.search_items_track_region,
				android.R.layout.simple_spinner_item);

		regionValueAdapter = ArrayAdapter.createFromResource(
				this,R.array.search_items_track_region_values,
				android.R.layout.simple_spinner_item);

		distanceLabelAdapter = ArrayAdapter.createFromResource(
				this,R.array.search_items_track_distance,
				android.R.layout.simple_spinner_item);

		distanceValueAdapter = ArrayAdapter.createFromResource(
				this,R.array.search_items_track_distance_values,
				android.R.layout.simple_spinner_item);


		homeButton=(Button)findViewById(R.id.config_home);
		searchButton = (Button)findViewById(R.id.search);
		keywordInput = (EditText)findViewById(R.id.keyword);
		clearTextView=(ImageView)findViewById(R.id.clear_text);
		conditionLayout = (LinearLayout)findViewById(R.id.condition);
		typeLayout = (RelativeLayout)findViewById(R.id.rela_type);
		placeLayout = (RelativeLayout)findViewById(R.id.place);
		distanceLayout = (RelativeLayout)findViewById(R.id.distance);
		recommendLayout = (LinearLayout)findViewById(R.id.recommend);
		parentLayout = (LinearLayout)findViewById(R.id.parent_layout);



		typeSpinner = (Spinner)findViewById(R.id.spinner_type);
		regionSpinner = (Spinner)findViewById(R.id.spinner_region);
		distanceSpinner = (Spinner)findViewById(R.id.spinner_distance);
		typeText = (TextView)findViewById(R.id.text_type);
		regionText = (TextView)findViewById(R.id.text_region);
		distanceText = (TextView)findViewById(R.id.text_distance);
		recommendImage = (ImageView)findViewById(R.id.btn_isReco);
		resultList = (CustomListView)findViewById(R.id.listData);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);

		homeButton.setOnClickListener(this);
		clearTextView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		keywordInput.setOnFocusChangeListener(this);

		typeLayout.setOnClickListener(this);
		placeLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);

		typeSpinner.setOnItemSelectedListener(this);
		regionSpinner.setOnItemSelectedListener(this);
		distanceSpinner.setOnItemSelectedListener(this);

		resultList.setCacheColorHint(Color.parseColor("#ffffff"));
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
				// The list item id is passed on as the track id; the dialog stays up until a
				// download result or the back key closes it.
				progressDialog = Ut.showProgressDialog(FindSearchActivity.this, R.string.DOWNLOAD_IN_PROGRESS_MESSAGE, true, FindSearchActivity.this);
				searchManager.downloadTrack(id);
			}

		});

		resultList.setonRefreshListener(new CustomListView.OnRefreshListener() {

			// Pull-to-refresh reruns the search; if a request is already pending, search does
			// nothing and the refresh indicator is cleared only when that request ends in
			// finishLoading.
			@Override
			public void onRefresh() {
				//List View 实现下拉刷新和更多
				search();
			}

		});

		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		footerView = (ViewGroup) inflater.inflate(R.layout.find_more_layout, null);
		moreProgressBar=(ProgressBar)footerView.findViewById(R.id.progressBarMore);
		footerView.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				// The footer passes 1 as the first argument where search passes 0; it reuses the
				// current filters and keyword, but unlike search it does not store the keyword.
				if(!loading)
				{
					Log.d("more", "more");
					searchManager.searchTracks(1, typeValue, regionValue, recommendFilter, keywordInput.getText().toString().trim(), distanceValue, 20);
					loading = true;
					
					moreProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// Touches on the result list or on the page background close the filter panel through
		// onTouch.
		resultList.setOnTouchListener(this);
		parentLayout.setOnTouchListener(this);
		
		// Selects the second region entry; the spinner then reports it through onItemSelected,
		// which sets regionValue from the value array at that position.
		regionSpinner.setSelection(1);

		// Restores the keyword saved by the last search that actually started.
		keywordInput.setText(MySharedPreferences.getFindSearchKeyword(this));
	}

	/**
	 * 查询操作
	 */
	final void search()
	{
		// Loading is set before the request, so if the manager reports back during searchTracks,
		// finishLoading clears the flag after it was set rather than before.
		if(!loading){
			loading = true;
			searchManager.searchTracks(0, typeValue, regionValue, recommendFilter, keywordInput.getText().toString().trim(), distanceValue, 20);
			// The trimmed keyword is saved only when a search really starts, and initViews
			// restores it on the next launch.
			MySharedPreferences.setFindSearchKeyword(this, keywordInput.getText().toString().trim());
		}
	}
	
	private void dismissDownloadDialog(){
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The view reset is posted to the UI thread, but loading is cleared at once on whichever
	 * thread delivered the callback.
	 */
	private void finishLoading(){
		dismissDownloadDialog();
		this.runOnUiThread(new Runnable() {


			@Override
			public void run() {
				// Resets every indicator that a request path may have shown: the pull-to-refresh
				// state, the main progress bar and the load-more bar; the search button and the
				// list come back into view.
				resultList.refreshComplete();
				progressBar.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
				moreProgressBar.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
			}
		});
		loading = false;
	}

	@Override
	public void onResponseError(Response.ResponseCode code) {
		if (destroyed) {
			return;
		}
		finishLoading();
		// Codes without a case show no message, though loading has already been cleared above.
		switch (code)
		{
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
	public void onResult(ResultCode code) {
		if (destroyed) {
			return;
		}
		// A track download runs beside a pending search, so its result only closes the dialog.
		if (code == ResultCode.TRACK_DOWN_FAIL) {
			dismissDownloadDialog();
		} else {
			finishLoading();
		}
		// Only three codes produce a message; any other code just ends the loading state.
		switch (code)
		{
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
	public void onResultWithData(ResultCode code, Object... obj) {
		if (destroyed) {
			return;
		}
		// A download success leaves the search state untouched, as a download failure does in
		// onResult; every other data result ends the pending search.
		if (code == ResultCode.TRACK_DOWN_SUCCESS) {
			dismissDownloadDialog();
		} else {
			finishLoading();
		}
		switch(code)
		{
		case TRACK_LIST:

			// For TRACK_LIST, obj[0] is the track list and obj[1] an Integer; both are read here,
			// before posting, and kept in finals for the UI runnable.
			final ArrayList<Object> list = (ArrayList<Object>)obj[0];
			final int intValue=(Integer)obj[1];
			
			this.runOnUiThread(new Runnable() {
				
				
				@Override
				public void run() {
					// 0 starts a new adapter over this list; any other value appends the list to
					// the current adapter.
					if(intValue == 0){

						iconAdapter = new IconAdapter(getApplicationContext(), list);
						iconAdapter.setShowUpload(false);
						resultList.setAdapter(iconAdapter);
					} else {

						iconAdapter.addTracks(list);
						iconAdapter.notifyDataSetChanged();
					}

					//首次结果之后再返回结果时，添加底部的加载更多
					if(!firstPage && resultList.getFooterViewsCount() == 0)
					{
						// The footer count check keeps a second copy from being added on later
						// results.
						resultList.addFooterView(footerView);
					}
					firstPage=false;

				}
			});
			



			break;
		case TRACKS_DOWN_SUCCESS:
			// obj[0] is an Integer handed straight back to loadTrackList.
			searchManager.loadTrackList((Integer)obj[0]);
			break;
		case TRACK_DOWN_SUCCESS:
			Intent intent = new Intent(this, TrackDetailTab.class);
			// obj[0] must be a Long; it goes to TrackDetailTab under the "trackid" key together
			// with the FindRecommend show-type key.
			intent.putExtra("trackid", (Long)obj[0]);
			intent.putExtra(TrackDetailTab.SHOW_TRACK_TYPE, FindRecommend.SHOW_TRACK_TYPE_KEY);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the toast to the UI thread, so manager callbacks can call it from any thread.
	 */
	public void showToast(final String msg)
	{
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				General.showToast(FindSearchActivity.this, msg);
			}
		});
	}

	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.config_home:
			finish();
			break;
		case R.id.search:

			// Clearing focus first fires onFocusChange, which hides the soft keyboard; the panel
			// is then hidden and the progress bar stays shown until finishLoading.
			keywordInput.clearFocus();
			conditionLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			search();
			break;

		case R.id.clear_text:
			Log.d("FindSearchActivity", "clear_text");
			keywordInput.setText("");
			break;

		case R.id.rela_type:
			typeSpinner.performClick();	//程序触发 Spinner点击事件

			break;
		case R.id.place:
			regionSpinner.performClick();
			break;
		case R.id.distance:
			distanceSpinner.performClick();
			break;
		case R.id.recommend:

			
			// Only flips the filter; no request starts here, and the next search uses the new
			// value.
			if(recommendOn){
				recommendOn = false;
				recommendImage.setImageResource(R.drawable.switch_off);
				recommendFilter = "all";
			}else{
				recommendImage.setImageResource(R.drawable.switch_on);
				recommendOn = true;
				recommendFilter = "recommend";
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_search_layout);
		
		initViews();
		poiManager = new PoiManager(this);
		searchManager = new FindSearchManager(this, poiManager);
		searchManager.setListener(this);
		
		searchManager.loadTrackList(0);

	}

	@Override
	protected void onDestroy() {
		// Set first so that any callback arriving during or after teardown is dropped.
		destroyed = true;
		searchManager.cancel();
		// Dismissing here keeps an open download dialog from outliving the activity window.
		dismissDownloadDialog();
		super.onDestroy();
		// Closed last, after the search manager built on this PoiManager has been cancelled.
		poiManager.getDatabase().close();
	}

	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId())
		{
		case R.id.keyword:
			// Focus opens the filter panel in place of the result list; losing focus only hides
			// the keyboard, and onTouch and the search button bring the list back themselves.
			if(hasFocus)
			{

				conditionLayout.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
			}
			else
			{
				InputMethodManager imm = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
			}
			break;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){
		case R.id.spinner_type:
			// The same position indexes both the value adapter and the label adapter, so the label
			// shown matches the value sent.
			typeValue = (String)typeValueAdapter.getItem(position).toString();
			typeText.setText(typeLabelAdapter.getItem(position).toString());
			break;
		case R.id.spinner_region:
			regionValue = (String)regionValueAdapter.getItem(position).toString();
			regionText.setText(regionLabelAdapter.getItem(position).toString());
			break;
		case R.id.spinner_distance:
			distanceValue = (String)distanceValueAdapter.getItem(position).toString();
			distanceText.setText(distanceLabelAdapter.getItem(position).toString());
			break;
		}
	}

	/**
	 * Back in the download dialog dismisses it and cancels the manager; returning false lets the
	 * dialog handle the key as usual.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		//如果点击了返回按钮就取消查询
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if (progressDialog!=null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			searchManager.cancel();
		}
		return false;
	}

	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the list still scrolls and taps still
		// reach items after the panel closes.
		keywordInput.clearFocus();
		conditionLayout.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
		return false;
	}
}
