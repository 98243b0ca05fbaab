/*
 * Shows one stored track, chosen by the "trackid" intent extra, as a footprint list whose inflated
 * header holds a map with track and POI overlays, a chart of the track points, statistics and
 * action buttons. onCreate wires things in a fixed order: bind views, build the managers and load
 * the track from PoiManager, register the local broadcast receiver, build the map, then ask
 * FootPrintManager for footprints, which come back through onResultWithData. The resumed flag, set
 * in onResume and cleared in onPause, is passed to alerts and checked before list updates, dialog
 * dismissal and finish calls. Collecting runs as an AsyncTask against the server and records the
 * new state in the local database, while upload, edit and continue-recording hand off to
 * ShareManager, SaveTrackActivity and MainActivity.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.DataConstants;
import com.brivelin.common.General;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.common.ServiceSharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.chart.ChartViewGenerator;
import com.brivelin.sixfoot.footprint.FootPrintLinstener;
import com.brivelin.sixfoot.footprint.FootPrintManager;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.overlays.TrackOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.IMoveListener;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.module.dto.Track30Dto;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.share.ShareController;
import com.brivelin.sixfoot.newepoch.ui.activities.MainActivity;
import com.brivelin.sixfoot.newepoch.ui.activities.SaveTrackActivity;
import com.brivelin.sixfoot.newepoch.utils.AlertUtil;
import com.brivelin.sixfoot.newepoch.utils.FrgSender;
import com.brivelin.sixfoot.newepoch.utils.NumUtil;
import com.brivelin.sixfoot.newepoch.utils.SmallDataStore;
import com.brivelin.sixfoot.newepoch.utils.TrackAnalyze;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.brivelin.sixfoot.share.ShareInterfaceListener;
import com.brivelin.sixfoot.share.ShareManager;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.ScreenShot;
import com.brivelin.sixfoot.utils.StringUtils;
import com.brivelin.sixfoot.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackDetailAll extends BaseActivity implements View.OnClickListener , FootPrintLinstener , ShareInterfaceListener{
	
	/**
	 * Log tag built from the class; used by the Log.debug calls in drawChart and in the upload
	 * branch.
	 */
	static final String TAG = Log.makeTag(TrackDetailAll.class, false);
	
	/**
	 * Frame inside the list header that receives the MapView built in initMap; it is also the area
	 * captured as the share screenshot.
	 */
	FrameLayout mapContainer;
	/**真正的mapView */
	MapView mapView;
	
	Button zoomInButton;
	
	/**
	 * Bound by ButterKnife from the activity layout in onCreate, unlike the header widgets, which
	 * bindViews looks up by hand because the header is inflated separately.
	 */
	@Bind(R.id.btnBackInTrackDetails) Button backButton;
	@Bind(R.id.btnShareInTrackDetails) Button shareButton;
	@Bind(R.id.btnCollectInTrackDetails) Button collectButton;
	@Bind(R.id.btnAdd2GuidelineInTrackDetails) Button addGuidelineButton;
	
	private ChartViewGenerator chartGenerator;
	
	LinearLayout chartContainer;
	
	LinearLayout optionsLayout;
	
	Button editButton;
	Button uploadButton;
	Button continueButton;
	
	/**
	 * The list whose header view holds the map, chart and statistics; its rows are the footprints
	 * delivered through onResultWithData.
	 */
	@Bind(R.id.lvFootprints) ListView footprintList;
	TextView footprintCountText;
	
	TextView titleText;
	TextView trackTypeText;
	TextView authorText;
	TextView durationText; 
	TextView departureText; 
	TextView averagedSpeedText;
	TextView speedText; 
	TextView kmPerHourText; 
	TextView distanceText; 
	TextView browseTimesText;
	TextView goUpText;
	TextView goDownText; 
	TextView maxAltText; 
	TextView minAltText; 
	TextView startPointText; 
	TextView stopPointText;
	TextView descText;
	
	/**
	 * True when the track source is 1 or 3, set in initManagers; when false, hideEditButtons
	 * removes the edit, upload and continue controls.
	 */
	private boolean isLocalTrack;
	
	TextView goUpUnitText;
	TextView goDownUnitText;
	TextView kmPerHourUnitText;
	TextView distanceUnitText;
	TextView goDownIconUnitText;
	TextView averagedSpeedUnitText;
	
	/**
	 * Both are cached from currentTrack by updateCollectButton; trackSource is what the collect
	 * click hands to DoCollect, and tripServiceId is put into the collect URLs.
	 */
	private int trackSource;
	private long tripServiceId;
	
	private ShareManager shareManager;
	private PoiOverlay poiOverlay;
	TrackOverlay trackOverlay;
	
	private LastLocationFinder lastLocationFinder;
	Track currentTrack;
	Track30Dto track30Dto;
	/**轨迹id号 */
	long trackId;
	private Handler mapHandler;
	AdapterOfFootprint footprintAdapter;
	/**
	 * True between onResume and onPause; passed to AlertUtil and checked before list updates,
	 * progress dismissal and finish() so background callbacks do not act on a screen that is no
	 * longer in front.
	 */
	boolean resumed = false;
	private TileSource tileSource;
	private LocalBroadcastManager broadcastManager;
	PoiManager poiManager;
	RelativeLayout loadingLayout;
	/**
	 * Last known location from LastLocationFinder, read once in initManagers and used to set the
	 * first map centre in initMap.
	 */
	private Location mLocation;
	/**
	 * Created when an upload starts and cleared by dismissProgressDialog; the response, error and
	 * share-list callbacks dismiss it.
	 */
	ProgressDialog progressDialog;
	
	
	private FootPrintManager footPrintManager;
	/**
	 * 初始化字体
	 */
	private void applyTypeface(){
		// Loads the LCD font from assets on every call, and onResume calls this on each return, so
		// the typeface is recreated per resume; the header views must already be bound by
		// bindViews.
		Typeface tfLcd = Typeface.createFromAsset(getAssets(), "fonts/lcd.ttf");
		durationText.setTypeface(tfLcd);
		distanceText.setTypeface(tfLcd);
		goDownText.setTypeface(tfLcd);
		goUpText.setTypeface(tfLcd);
		speedText.setTypeface(tfLcd);
		departureText.setTypeface(tfLcd);
		
		kmPerHourText.setTypeface(tfLcd);
		departureText.setTypeface(tfLcd);
		averagedSpeedText.setTypeface(tfLcd);
		
		minAltText.setTypeface(tfLcd);
		maxAltText.setTypeface(tfLcd);
		kmPerHourText.setTypeface(tfLcd);
		
		goUpUnitText.setTypeface(tfLcd);
		goDownUnitText.setTypeface(tfLcd);
		distanceUnitText.setTypeface(tfLcd);
		goDownIconUnitText.setTypeface(tfLcd);
		averagedSpeedUnitText.setTypeface(tfLcd);
	}
	
	/**
	 * Posts the dismissal to the UI thread because callers include listener callbacks; when not
	 * resumed nothing happens and the dialog is left as it is. Nulling the field after dismissal
	 * makes repeated calls harmless.
	 */
	private void dismissProgressDialog() {
		if (resumed) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ((progressDialog != null) && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			});
		}
	}

	/**
	 * 收藏轨迹
	 */
	private boolean requestCollect() {
		// Runs on the DoCollect worker thread, since MyHttpClient.post returns the body
		// synchronously; the request sends an empty parameter list and identifies the trip only by
		// tripServiceId in the path.
		String url = "https://www.trailapp.example/client2/trip/" + tripServiceId
				+ "/collect/";
		Ut.log("URL = " + url);
		
		List params = new ArrayList();

		String result = MyHttpClient
				.post(this, url, params);
		Ut.log("collectTrack=" + result);

		// Stays false when the body is null, is not JSON or lacks a boolean "success", because the
		// JSONException is caught and only printed.
		boolean isSuccess = false;

		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);

				isSuccess = json.getBoolean("success");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return isSuccess;
	}
	
	/**
	 * 取消收藏
	 */
	private boolean requestUndoCollect() {
		// Same request shape as requestCollect but on the undo_collect path, and it returns false
		// without sending anything when General reports no network.
		boolean isSuccess = false;
		if (General.isNetworkAvailable(getApplicationContext())) {
			String url = "https://www.trailapp.example/client2/trip/" + tripServiceId
					+ "/undo_collect/";
			Ut.log("URL = " + url);

			List params = new ArrayList();

			String result = MyHttpClient
					.post(this, url, params);
			Ut.log("collectTrack=" + result);

			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);

					isSuccess = json.getBoolean("success");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return isSuccess;
	}
	 
	private void updateCollectButton(){
		// Refreshes the cached source and service id from currentTrack, so it must run after
		// currentTrack is loaded or reloaded, as onCreate and DoCollect do. Sources 1, 2 and 3
		// hide the button; any other value shows it.
		trackSource = currentTrack.track_source;
		tripServiceId = currentTrack.service_id;
		if(trackSource == 1 || trackSource == 3 || trackSource == 2){
			collectButton.setVisibility(View.GONE);
		}else{
			collectButton.setVisibility(View.VISIBLE);
			collectButton.setBackgroundResource(trackSource == 2 || trackSource == 3? R.drawable.six_public_btn_focus : R.drawable.six_public_btn_normal);    
		}
	}
	
	/**
	 * Offers to log in: the positive button sets the login prompt and closes the activity if it is
	 * still in front, while the neutral button only closes the dialog.
	 */
	final void showLoginDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.track_stop_tip_title)
				.setMessage(getString(R.string.loginNow))
				.setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SystemUtils.setLoginPrompt(TrackDetailAll.this);

						dialog.dismiss();

						if (resumed) {
							finish();
						}
					}
				})
				.setNeutralButton(R.string.track_stop_tip_calcle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * Sends a collect or undo-collect request chosen by the track source passed to execute and, on
	 * success, writes a new flag to the local track through PoiManager before currentTrack is
	 * reloaded on the UI thread.
	 */
	protected class DoCollect extends AsyncTask<Integer, Object, Boolean>{
		
		@Override
		protected void onPreExecute() {
			// These guards run on the UI thread before any network work: no session id or no
			// network cancels the task, and under AsyncTask rules a cancelled task gets
			// onCancelled instead of onPostExecute, so no result alert follows.
			String loginId = MySharedPreferences.getSessionId(getApplicationContext());
			
			if("".equals(loginId)){
				// Both buttons of this prompt only close it; unlike showLoginDialog it does not
				// set the login prompt.
				new AlertDialog.Builder(TrackDetailAll.this)
						.setTitle(R.string.track_stop_tip_title)
						.setMessage(getString(R.string.loginNow))
						.setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setNeutralButton(R.string.track_stop_tip_calcle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				
				cancel(true);
				
				return;
			}
			
			if (!General.isNetworkAvailable(getApplicationContext())) {
				General.showToast(getApplicationContext(), getString(R.string.networkIsNotAvailable));

				cancel(true);

			} else {
				super.onPreExecute();
			}
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			// Maps the current source to a request and a new stored flag: 0 collects and stores 2,
			// 1 collects and stores 3, 2 undoes and stores 0, 3 undoes and stores 1; any other
			// value sends nothing and returns false. The database is updated only after the server
			// reports success.
			if (params[0] == 2) {
				if (requestUndoCollect()) {
					poiManager.updateFlag(trackId, 0);
					return true;
				}
			} else if (params[0] == 3) {
				if (requestUndoCollect()) {
					poiManager.updateFlag(trackId, 1);
					return true;
				}

			} else if (params[0] == 1) {
				if (requestCollect()) {
					poiManager.updateFlag(trackId, 3);
					return true;
				}
			} else if (params[0] == 0) {
				if (requestCollect()) {
					poiManager.updateFlag(trackId, 2);
					return true;
				}
			}

			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Reloads the track so updateCollectButton sees the flag just written; on failure the
			// button is still refreshed from the unchanged currentTrack.
			if (result) {
				currentTrack = poiManager.loadTrack(trackId);
				updateCollectButton();
				AlertUtil.showAlert("收藏成功", resumed, TrackDetailAll.this);
			} else {
				// The failure alert is skipped while the activity is finishing.
				if(!TrackDetailAll.this.isFinishing()){
					AlertUtil.showAlert(getString(R.string.server_busy), resumed, TrackDetailAll.this);
				}
				
				updateCollectButton();
			}

		}
	}

	@Override
	public void onError(DataConstants.ErrCodeEnum errCodeEnum,
			Object... objects) {
		// Reports a server error code: any pending progress dialog is dismissed first, then each
		// known code gets its own alert.
		LogAbout.log("TrackDetailAll", "DataConstants.ErrCodeEnum errCodeEnum, Object... objects");
		dismissProgressDialog();
		
		switch (errCodeEnum) {
		case FORM_VALID_FAILD:
			AlertUtil.showAlert("校验失败!", resumed, TrackDetailAll.this);
			break;
		case NO_SUCH_TRIP:
			AlertUtil.showAlert("该行程不存在!", resumed, TrackDetailAll.this);
			break;
		case OUT_OF_DATE:
			AlertUtil.showAlert("数据已过期!", resumed, TrackDetailAll.this);
			break;
		case JSON_ERROR:
			AlertUtil.showAlert("服务器内部错误，请尝试重新登录",
					resumed, TrackDetailAll.this);
			break;
		case NO_CODE:
			String errorStr = "";
			// For NO_CODE the first extra argument, when present, is cast to String and appended
			// to the message; with no arguments the plain unknown-error text is shown.
			if (objects != null && objects.length > 0) {
				errorStr = (String) objects[0];
			}
			AlertUtil.showAlert("未知错误！"
					+ ("".equals(errorStr) ? "" : "the error is:" + errorStr), resumed, TrackDetailAll.this);
			break;
		case PARAMETERS_ERROR:
			AlertUtil.showAlert("请求参数错误!", resumed, TrackDetailAll.this);
			break;
		case LOGIN_REQUIRED:
		// A login or authentication failure clears the stored session id so later requests start
		// logged out, then sets the login prompt.
		case AUTHENTICATE_FAILED:
			MySharedPreferences.setSessionId(TrackDetailAll.this, "");
			SystemUtils.setLoginPrompt(TrackDetailAll.this);
			break;
		default:
			break;
		}
	}

	/**
	 * Logged only; no dialog is dismissed here.
	 */
	@Override
	public void onResponseError(Response.ResponseCode resultCode) {
		LogAbout.log("TrackDetailAll", "Response.ResponseCode resultCode");
	}

	@Override
	public void onResponse(Response response) {
		// Ends the progress dialog and passes the response to SystemUtils.setResponseError.
		LogAbout.log("TrackDetailAll", "Response response");
		
		dismissProgressDialog();
		
		SystemUtils.setResponseError(this, response);
	}

	@Override
	public void onResult(FootResultCode resultCode) {
		LogAbout.log("TrackDetailAll", "FootResultCode resultCode");
		
		// Only failures and a successful footprint update raise alerts; after an update succeeds
		// the footprints for trackId are requested again, and they return through
		// onResultWithData.
		switch (resultCode) {
		case DEL_FOOTPRINT_FAIL:
			AlertUtil.showAlert("删除失败!", resumed, TrackDetailAll.this);
			break;
		case UPDATE_FOOTPRINT_FAIL:
			AlertUtil.showAlert("脚印更新失败!", resumed, TrackDetailAll.this);
			break;
		case UPDATE_FOOTPRINT_SUCCESS:
			AlertUtil.showAlert("脚印更新成功!", resumed, TrackDetailAll.this);

			footPrintManager.refreshFootprints(trackId);
			
			break;
		case UN_KNOW_ERROR:
			AlertUtil.showAlert("亲，您的网络不给力，请重试!", resumed, TrackDetailAll.this);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onResultWithData(FootResultCode resultCode, Object... arg) {
		LogAbout.log("TrackDetailAll", "FootResultCode resultCode, Object... arg");
		
		LogAbout.log("TrackDetailAll", "footresultcode值为:" + resultCode);
		
		switch (resultCode) {
		case DATA_LIST:
			// DATA_LIST carries the footprint list as its first argument; the adapter is given it
			// and notified on the UI thread, and the list is dropped when the screen is not
			// resumed.
			final List footprints = (List) arg[0];
			 
			if(resumed){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogAbout.log("TrackDetailAll", "footprint数量为" + footprints.size());
						 
						footprintAdapter.setList(footprints);
						 
						footprintAdapter.notifyDataSetChanged();
						
						// The loading layout is only hidden when one has been set, so this runs
						// whether or not a loading view exists.
						if (loadingLayout != null) {
							loadingLayout.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
			
			break;

		default:
			break;
		}
	}
	
	
	 /**
	  * Attached to the map in initMap; while the map is dragged it stops the footprint list, which
	  * hosts the map in its header, from taking the touch stream as a scroll.
	  */
	 private class MoveListener implements IMoveListener {

			@Override
			public void onMove() {
				footprintList.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onZoom() {
			}
		}
	 
	 /**
	  * Asks FootPrintManager for footprints of the current track with the value 20; the result
	  * arrives asynchronously through onResultWithData, and nothing is requested while
	  * currentTrack is null.
	  */
	 void loadFootprints(){
			
			LogAbout.log("TrackDetailAll", "getFootprints");
			
			if(currentTrack != null){
				 footPrintManager.loadFootprints(20, currentTrack);
			}
		}
		
		/**
		 * Looks up each header widget by id; it must run on the inflated header before initMap,
		 * applyTypeface or refreshTrackInfo use these fields, which is why initListView calls it
		 * first.
		 */
		void bindViews(View header){
			chartContainer = (LinearLayout) header.findViewById(R.id.layoutContainerCharview);
			
			optionsLayout = (LinearLayout) header.findViewById(R.id.layoutOptions);

			footprintCountText = (TextView) header.findViewById(R.id.tvCountFootprintsTrackDetail);
			
			mapContainer = (FrameLayout) header.findViewById(R.id.containerMapview);
			editButton = (Button) header.findViewById(R.id.btnEditTrack);
			zoomInButton = (Button) header.findViewById(R.id.btnZoomIn);
			uploadButton = (Button) header.findViewById(R.id.btnUploadTrack);
			continueButton = (Button) header.findViewById(R.id.btnContinue);

			titleText = (TextView) header
					.findViewById(R.id.tvTitleOfTrack);
			trackTypeText = (TextView) header
					.findViewById(R.id.tvTrackTypeTrackDetail);
			
			durationText = (TextView) header
					.findViewById(R.id.tvDurationDataTrackDetail);
			goUpText = (TextView) header.findViewById(R.id.tvGoUpDataTrackDetail);
			speedText = (TextView) header
					.findViewById(R.id.tvSpeedDataTrackDetail);
			kmPerHourText = (TextView) header
					.findViewById(R.id.tvKmPerHourDataTrackDetail);
			distanceText = (TextView) header
					.findViewById(R.id.tvDistanceDataTrackDetail);
			goDownText = (TextView) header
					.findViewById(R.id.tvGoDownDataTrackDetail);
			averagedSpeedText = (TextView) header
					.findViewById(R.id.tvAeragedSpeedDataTrackDetail);
			departureText = (TextView) header
					.findViewById(R.id.tvDepartureDataTrackDetail);

			authorText = (TextView) header
					.findViewById(R.id.tvTrackAuthor);
			browseTimesText = (TextView) header
					.findViewById(R.id.tvTrackBrowseTimes);
			descText = (TextView) header
					.findViewById(R.id.tvDescOfTrackDetail);
			
			goUpUnitText = (TextView) header
					.findViewById(R.id.tvGoUpUnit);
			goDownUnitText = (TextView) header
					.findViewById(R.id.tvGoDownIconUnitTrackDetail);
			kmPerHourUnitText = (TextView) header
					.findViewById(R.id.tvKmPerHourIconTrackDetail);
			distanceUnitText = (TextView) header
					.findViewById(R.id.tvDistanceDataUnitTrackDetail);
			goDownIconUnitText = (TextView) header
					.findViewById(R.id.tvGoDownIconUnitTrackDetail);
			averagedSpeedUnitText = (TextView) header
					.findViewById(R.id.tvAeragedSpeedUnitTrackDetail);

			startPointText = (TextView) header
					.findViewById(R.id.tvStartPointDataTrackDetail);
			stopPointText = (TextView) header
					.findViewById(R.id.tvStopPointDataTrackDetail);
			

			minAltText = (TextView) header
					.findViewById(R.id.tvMinAltDataTrackDetail);
			maxAltText = (TextView) header
					.findViewById(R.id.tvMaxAltDataTrackDetail);

			kmPerHourText = (TextView) header
					.findViewById(R.id.tvKmPerHourDataTrackDetail);
		}
		/**
		 * Fills the statistics from a Track30Dto rather than the local Track; distance is divided
		 * by 1000 before formatting, so 12500 is passed on as 12.5, and average speed and the
		 * ratio both come from distance and duration.
		 */
		void showTrackInfo(Track30Dto tracker){
			
				distanceText.setText(StringUtils.formatDecimal(tracker.distance / 1000.00f));
				durationText.setText(NumUtil.formatDuration(tracker.duration));
				
				startPointText.setText(tracker.start_place_name);
				stopPointText.setText(tracker.end_place_name);

				minAltText.setText(NumUtil.formatTwoDecimals(tracker.elevation_min));
				maxAltText.setText(NumUtil.formatTwoDecimals(tracker.elevation_max));
				
				goUpText.setText(NumUtil.formatTwoDecimals(tracker.accum_uphill));
				goDownText.setText(NumUtil.formatTwoDecimals(tracker.accum_downhill));
				speedText.setText(NumUtil.formatTwoDecimals(tracker.speed_max));
				averagedSpeedText.setText(NumUtil.calcSpeedKmh(tracker.distance,
						tracker.duration));
				kmPerHourText.setText(NumUtil.formatRatio((double) tracker.distance,
						(double) tracker.duration));
		}
	/**
	 * Built on the thread that constructs the activity, so showTrackInfo runs there; messages
	 * whose obj is not a Track30Dto are ignored. The received DTO is kept in track30Dto so
	 * onActivityResult can reapply it after an edit.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof Track30Dto) {
				track30Dto = (Track30Dto) msg.obj;
				showTrackInfo(track30Dto);
			}
		}
	};
	
	/**
	 * Reacts to ShareManager results: an HTTP error alerts and dismisses the progress dialog, and
	 * NO_LOGIN builds a login dialog on the UI thread.
	 */
	@Override
	public void onShareResult(ResultCode resultCode) {
		LogAbout.log("TrackDetailAll", "ResultCode resultCode");
		
		switch(resultCode) {
		
			case NETWORK_ERROR:
				AlertUtil.showAlert("亲，您的网络不给力，请重试!", resumed, TrackDetailAll.this);
				break;
				
			case HTTP_ERROR:
				AlertUtil.showAlert("http错误！", resumed, TrackDetailAll.this);
				dismissProgressDialog();
				break;
				
			case NO_LOGIN:
				
				runOnUiThread(new Runnable() {
							public void run() {
								// Positive sets the login prompt; neutral closes the activity if
								// it is still in front, so declining login also leaves the detail
								// screen.
								new AlertDialog.Builder(TrackDetailAll.this)
										.setTitle(R.string.track_stop_tip_title)
										.setMessage(getString(R.string.loginNow))
										.setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														SystemUtils.setLoginPrompt(TrackDetailAll.this);
													}
										}).setNeutralButton(R.string.track_stop_tip_calcle,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														if (resumed) {
															finish();
														}
													}
										}).show();
							}
						});
				
				break;
				
			default:
				break;
		}
	}

	/**
	 * Count, path and track-list results are only logged on this screen.
	 */
	@Override
	public void onShareResultCount(ResultCode resultCode, int count) {
		LogAbout.log("TrackDetailAll", "ResultCode resultCode, int count");
	}

	@Override
	public void onShareResultPath(ResultCode resultCode, int errorNumber,
			String errorMessage) {
		LogAbout.log("TrackDetailAll", "ResultCode resultCode, int count, String path");
	}

	@Override
	public void onShareResultTracks(ResultCode resultCode,
			List<Track> trackList) {
		LogAbout.log("TrackDetailAll", "ResultCode resultCode, List<Track> tracks");
	}

	@Override
	public void onShareResultLists(ResultCode resultCode,
			List<List<Track>> list, int code) {
		LogAbout.log("TrackDetailAll", "ResultCode resultCode, List<List<Track>> list, int count");
		
		// Any list result first ends the progress dialog, whatever the code.
		dismissProgressDialog();
		
		switch(resultCode) {
		
			case NO_LOGIN:
				
				runOnUiThread(new Runnable() {
							public void run() {
								new AlertDialog.Builder(TrackDetailAll.this)
										.setTitle(R.string.track_stop_tip_title)
										.setMessage(getString(R.string.loginNow))
										.setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														SystemUtils.setLoginPrompt(TrackDetailAll.this);
													}
										}).setNeutralButton(R.string.track_stop_tip_calcle,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														if (resumed) {
															finish();
														}
													}
										}).show();
							}
						});
				
				break;
				
			// SET_UPDATE_CONDITION asks the user to check the network or update settings.
			case SET_UPDATE_CONDITION:
				AlertUtil.showAlert("检查网络或更新设置！",
						resumed, TrackDetailAll.this);

				break;
				
			default:
				break;
		}
	}

	@Override
	public void onShareResultData(ResultCode resultCode, Object... objects) {
		LogAbout.log("TrackDetailAll", "ResultCode resultCode, Object... objects");
		
		switch (resultCode) {
	
			// UPLOAD progress carries total, current index and an int array as its three
			// arguments, in that order; they are read only while resumed and shown through
			// showToast on the UI thread.
			case UPLOAD:
				if (resumed) {
					final int total = ((Integer) objects[0]).intValue();
					final int current = ((Integer) objects[1]).intValue();
					final int[] trackWithPoint = (int[]) objects[2];

					runOnUiThread(new Runnable() {
						public void run() {
							showToast(current, total, trackWithPoint);
						}
					});
				}

				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Builds the screen in a required order: the header is inflated and bound before initManagers
	 * loads the track and before the adapter is set, since a ListView header is added before
	 * setAdapter. Then edit buttons are hidden for non-local tracks, listeners are attached and an
	 * automatic upload may start.
	 */
	void initListView(){
		View header = LayoutInflater.from(this).inflate(R.layout.track_details_headerview, null);
		bindViews(header);
		footprintList.addHeaderView(header);

		initManagers();

		footPrintManager.addListener(this);
		
		footprintList.setAdapter(footprintAdapter);
		footprintAdapter.notifyDataSetChanged();

		hideEditButtons();
		setClickListeners();
		startUploadIfNeeded();
	}
	
	void startUploadIfNeeded(){
		// Starts the upload thread when Isupload is non-zero; a Thread can be started only once,
		// which holds because initListView runs once from onCreate.
		if(currentTrack != null && currentTrack.Isupload != 0){
			uploadThread.start();
		}
	}
	/**
	 * Rebuilds the chart each time refreshTrackInfo calls it; with no track points the chart
	 * container is hidden and no chart is made.
	 */
	void drawChart(){
		Log.debug(TAG, "drawTrachChatview");
		
		if(currentTrack == null){
			Log.debug(TAG, "mTrackShowing == null");
			return;
		}
		
		if(currentTrack.getTrackPoints().size() == 0){
			
			chartContainer.setVisibility(View.GONE);
			return;
		}
		
		chartGenerator = new ChartViewGenerator(currentTrack);
		
		// Clearing old children keeps repeated refreshes, such as one per onResume, from stacking
		// charts.
		chartContainer.removeAllViews();
		
		GraphicalView chartView = chartGenerator
				.createChartView(TrackDetailAll.this);
		// Colour 0 is fully transparent, so the header background shows through the chart.
		chartView.setBackgroundColor(0);
		chartContainer.addView(chartView);
	}
	
	/**
	 * Fills header views from the locally stored Track; onResume, onActivityResult and the
	 * broadcast receiver all call it, so it must stay repeatable, and it returns early when no
	 * track is loaded.
	 */
	void refreshTrackInfo(){
		
		if(currentTrack == null){
			LogAbout.debug("TrackDetailAll", "将要显示的轨迹为空！！！");
			return;
		}else{
			drawChart();
			
			titleText.setText(currentTrack.Name);
			// Activity is used directly as an index into the label array, so it must lie within
			// that array's bounds.
			trackTypeText.setText(getResources().getStringArray(R.array.items_track_activity_labels)[currentTrack.Activity]);
			LogAbout.log("TrackDetailAll", "轨迹类型" + currentTrack.Activity);
			descText.setText(currentTrack.Descr);
			distanceText.setText(StringUtils.formatDecimal(currentTrack.Distance / 1000.0));
			durationText.setText(NumUtil.formatDuration(currentTrack.Duration));
			
			// The view count is wrapped in "浏览…次", and a null creator shows "未上传" in place of the
			// author line.
			browseTimesText.setText("浏览"+ String.valueOf(currentTrack.view_times) + "次");
			
			if(currentTrack.creator == null){
				authorText.setText("未上传");
			}else{
				authorText.setText("来自:" + currentTrack.creator);
			}
			
			
			departureText.setText(StringUtils.formatTime(currentTrack.Date));
			averagedSpeedText.setText(NumUtil.calcSpeedKmh(currentTrack.Distance ,currentTrack.Duration));
			kmPerHourText.setText(NumUtil.formatRatio(currentTrack.Distance ,currentTrack.Duration));
			
			// TrackAnalyze results are used only when exactly five values come back, read as 0
			// speed, 1 uphill, 2 downhill, 3 max altitude and 4 min altitude; otherwise those
			// views keep their previous text.
			int[] results = TrackAnalyze.analyze(currentTrack.trackpoints);

			if (results != null && results.length != 0 && results.length == 5) {
				minAltText.setText(String.valueOf(results[4]));
				maxAltText.setText(String.valueOf(results[3]));

				goUpText.setText(String.valueOf(results[1]));
				goDownText.setText(String.valueOf(results[2]));
				speedText.setText(String.valueOf(results[0]));

			}

		}
		
		
	}
	
	/**
	 * Creation order matters: PoiManager comes first because ShareManager and FootPrintManager
	 * take it, and currentTrack is loaded here from trackId. The track source is read straight
	 * away, so loadTrack is expected to return a track for this id.
	 */
	void initManagers() {
		poiManager = new PoiManager(this);
		shareManager = new ShareManager(this, poiManager);
		shareManager.addListener(this);
		footPrintManager = new FootPrintManager(poiManager, this);
		lastLocationFinder = new LastLocationFinder(this);
		footprintAdapter = new AdapterOfFootprint(this);
		mLocation = lastLocationFinder.getLastBestLocation();
		currentTrack = poiManager.loadTrack(trackId);
		isLocalTrack = (currentTrack.track_source == 1 || currentTrack.track_source == 3);
	}
	
	void hideEditButtons(){
		// Non-local tracks lose each local-only control, including the whole options row.
		if(!isLocalTrack){
			editButton.setVisibility(View.GONE);
			uploadButton.setVisibility(View.GONE);
			continueButton.setVisibility(View.GONE);

			optionsLayout.setVisibility(View.GONE);
		}
	}
	
	void setClickListeners(){
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		zoomInButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		addGuidelineButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
	}
	
	/**
	 * 显示地图及轨迹
	 */
		void initMap() {
			// The map is built in code; the second MapView argument is 20 dp converted to pixels
			// with the screen density.
			final float density = getResources().getDisplayMetrics().density;

			mapView = new MapView(this, (int) (density * 20.0F), "yee");
			mapHandler = new MapCallbackHandler(mapView);

			mapView.setId(R.id.main);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			mapContainer.addView(mapView, rl);

			// The tile source is chosen by the stored map name; it is stopped in onStop and closed
			// in onDestroy.
			tileSource = new TileSource(this, MySharedPreferences.getMapName(this));

			mapView.setTileSource(tileSource);

			mapView.setMoveListener(new MoveListener());
			// Starts at zoom 14 around the last known location before any track-specific centring.
			mapView.getController().setZoom(14);

			mapView.getController().setCenter(lastLocationFinder.toGeoPoint(this, mLocation));

			trackOverlay = new TrackOverlay(this, poiManager, false, 0L, mapHandler);

			poiOverlay = new PoiOverlay(this, poiManager, null, trackId, mapView);
			poiOverlay.disableFootprints();

			mapView.getOverlays().add(trackOverlay);
			mapView.getOverlays().add(poiOverlay);

			mapView.setPoiOVerlay(poiOverlay);
			
			// trackId 0 is what onCreate gets when the intent has no "trackid" extra, so
			// SetMapCenterTask runs only for a real id.
			if(trackId !=0){
				SetMapCenterTask setMapCenterTask = new SetMapCenterTask(poiManager,mapView,trackOverlay);
				setMapCenterTask.execute(Long.valueOf(trackId));
			}
			
		}
		
	/**
	 * Request code 1993 comes from the edit button; after editing, the track is reloaded, the
	 * header refreshed, any server statistics reapplied over the local ones, and footprints
	 * reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
			switch(requestCode){
			
			case 1993:
				
				currentTrack = poiManager.loadTrack(trackId);
				
				refreshTrackInfo();
				
				if(track30Dto != null){
					showTrackInfo(track30Dto);
				}
				
				dataChangedOnResult = true;
				
				loadFootprints();
				
				break;
				
			default:
				break;
			}
		
	}
	
		/**
		 * Calls shareManager.autoUpload off the UI thread; it is created with the activity but
		 * only started by startUploadIfNeeded.
		 */
		private Thread uploadThread = new Thread(new Runnable() {
			public void run() {

				shareManager.autoUpload();
			}
		});


		/**
		 * Dispatches the buttons registered in setClickListeners; most branches log a
		 * MobclickAgent event before acting.
		 */
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnBackInTrackDetails:
				finish();
				break;
				
			case R.id.btnShareInTrackDetails:
				MobclickAgent.onEvent(TrackDetailAll.this, "lineDetailsShare");
				
				// The map frame is captured as a bitmap and shared together with the track name
				// and service id.
				Bitmap b = ScreenShot.capture(TrackDetailAll.this, mapContainer);
				
				ShareController.share(currentTrack.Name, currentTrack.service_id, b, TrackDetailAll.this);
	
				break;
				
			case R.id.btnCollectInTrackDetails:
				
				MobclickAgent.onEvent(TrackDetailAll.this, "lineDetailsCollect");
				
				LogAbout.debug("TrackDetailAll", "track source is " + trackSource);
				// Sources 1, 2 and 3 are refused here with a toast, so only other sources, such as
				// 0, start DoCollect, which receives the trackSource cached by
				// updateCollectButton.
				int track_source = currentTrack.track_source;
				if (track_source == 1 || track_source == 3 || track_source == 2) {
					General.showToast(TrackDetailAll.this, "不可收藏");
				} else if (track_source == 2) {
					General.showToast(TrackDetailAll.this, "已经收藏");
				} else {
					new DoCollect().execute(Integer.valueOf(trackSource));
				}
				break;
			case R.id.btnAdd2GuidelineInTrackDetails:
				MobclickAgent.onEvent(TrackDetailAll.this, "lineDetailsAddRefer");
				
				SmallDataStore.saveGuideTrackId(getApplicationContext(), trackId);
				break;
				
			case R.id.btnZoomIn:
				// Opens a full map for the same track id under the extra key "MapDetailActivity".
				Intent intent = new Intent(this, MapDetailActivity.class);
				intent.putExtra("MapDetailActivity", trackId);
				startActivity(intent);
				break;
				
			case R.id.btnEditTrack:
				MobclickAgent.onEvent(TrackDetailAll.this, "lineDetailsEdit");
				
				// Opens SaveTrackActivity for result with request code 1993, which
				// onActivityResult handles; the value 2002 is passed under this class's name.
				Intent intent1 = new Intent(TrackDetailAll.this, SaveTrackActivity.class);
				intent1.putExtra("SaveTrackActivity", trackId);
				intent1.putExtra("TrackDetailAll", 2002);
				startActivityForResult(intent1, 1993);
				break;
				
			case R.id.btnUploadTrack:
				MobclickAgent.onEvent(TrackDetailAll.this, "lineDetailsUpload");
				
				LogAbout.log("TrackDetailAll", "上传轨迹");
				// The full track is reloaded from the database; Isupload 1 means it is already
				// uploaded and unchanged, so nothing is sent. Otherwise the single track goes to
				// ShareManager behind a progress dialog that the share and response callbacks
				// later dismiss.
				Track trackpoints = poiManager.loadTrackDetail(trackId);
				if (trackpoints.Isupload == 1) {
					General.showToast(this, "轨迹已经上传，且未做修改");
				} else {
					List<Track> tracks = new ArrayList<Track>();
					tracks.add(trackpoints);
					if (tracks.size() > 0) {
						Log.debug(TAG, "轨迹的isupload为:" + tracks.get(0).Isupload);
						progressDialog = Ut.showProgressDialog(this, 0);
						shareManager.startUpload(tracks);
					} else {
						General.showToast(this, "请选择要上传的轨迹!");
					}
				}
				break;
				
			case R.id.btnContinue:
				MobclickAgent.onEvent(TrackDetailAll.this, "lineDetailsRecord");
				
				// Only one recording may run: if a GPS track is already being recorded the click
				// is refused.
				if(MySharedPreferences.isGpsTrack(getApplicationContext())){
					General.showToast(getApplicationContext(), "已有正在记录的行程！");
					return;
				}
				
				// Name, description, activity, difficulty and track id are copied into both
				// preference stores so recording continues this track; MainActivity is then opened
				// single-top on the record fragment with isRewrite set, and this screen closes.
				MySharedPreferences.setTrackName(getApplicationContext(), currentTrack.Name);
				MySharedPreferences.setTrackDesc(getApplicationContext(), currentTrack.Descr);
				MySharedPreferences.setTrackActivityId(getApplicationContext(), currentTrack.Activity);
				MySharedPreferences.setTrackDifficult(getApplicationContext(), currentTrack.difficulty);

				MySharedPreferences.setRewriteTrackId(getApplicationContext(),currentTrack.getTrackId());

				ServiceSharedPreferences.setRewriteTrackId(getApplicationContext(),currentTrack.getTrackId());
				
				
				Intent i = new Intent(TrackDetailAll.this, MainActivity.class);
				
				
				((SixfootApp)getApplication()).setStartFragment(FrgSender.MAIN_ACTIVITY.RECORD);

				i.putExtra("isRewrite", true);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);

				finish();
				break;
			default:
				break;
			}
			 
		}

	
	/**
	 * trackId is read before initListView because initManagers loads the track with it;
	 * updateCollectButton and loadFootprints come last because they need currentTrack.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.six_public_track_detail_content);
		
		ButterKnife.bind(this);
		
		trackId = getIntent().getLongExtra("trackid", 0L);

		LogAbout.debug("TrackDetailAll", "track id" + trackId);
		
		initListView();
		
		broadcastManager = LocalBroadcastManager.getInstance(this);
	    IntentFilter intentfilter = new IntentFilter("TrackDetailAll");
	    broadcastManager.registerReceiver(trackReceiver, intentfilter);
	    
	    
		initMap();
		
		updateCollectButton();
		
		loadFootprints();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 
		// Overlays are released, the receiver removed, the tile source closed and the move
		// listener cleared before the database closes; requests tagged "get_track_30_info" are
		// then cancelled so they do not report to a destroyed screen.
		for (TileViewOverlay tileViewOverlay : mapView.getOverlays()) {
			tileViewOverlay.release();
		}
		
		broadcastManager.unregisterReceiver(trackReceiver);
		
		tileSource.close();
		tileSource = null;
		
		mapView.setMoveListener(null);
		
		 
		poiManager.closeDatabase();
		
		HttpTask.getInstance(this).cancelAll("get_track_30_info");
		
	}
	
	/**
	 * Set to true after an edit result or a track broadcast.
	 */
	private boolean dataChangedOnResult = false;

	 /**
	  * Listens for the local "TrackDetailAll" action; it reloads the track details and refreshes
	  * the header only when the load returns a track, keeping the old one otherwise.
	  */
	 private BroadcastReceiver trackReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Track newTrack = poiManager.loadTrackDetail(trackId);
				if (newTrack != null) {
					currentTrack = newTrack;
					refreshTrackInfo();
				}
				dataChangedOnResult = true;
			}
		};
		
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		 super.onPanelClosed(featureId, menu);
	}
	
	
	 /**
	  * Clearing resumed here stops later callbacks from touching dialogs and the list while the
	  * screen is paused.
	  */
	 @Override
		protected void onPause() {
			super.onPause();
			
			MobclickAgent.onPageEnd(getString(R.string.track_detail));
			MobclickAgent.onPause(this);
			
			
			resumed = false;
		}

		/**
		 * Each return to the foreground re-reads currentTrack into the header and reapplies the
		 * font.
		 */
		@Override
		protected void onResume() {
			super.onResume();

			MobclickAgent.onPageStart(getString(R.string.track_detail));
			MobclickAgent.onResume(this);
			
			resumed = true;
			
			refreshTrackInfo();
			applyTypeface();
		}
		
		@Override
		protected void onStop() {
			super.onStop();

			// The tile source is only stopped while it still exists, since onDestroy sets it to
			// null.
			if (tileSource != null) {
				tileSource.stop();
			}

		}
}
