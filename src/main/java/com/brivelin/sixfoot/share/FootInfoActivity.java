/*
 * Shows the footprints recorded on one track, using the Track passed in the intent extras: a
 * header with the track's activity type, owner, view count, date and a collapsible description
 * sits above a list driven by FootPrintListAdapter. onCreate picks the layout from the opening
 * source, builds PoiManager and FootPrintManager and registers this activity as listener before
 * initViews runs, so every load, sync, update or delete reports back through the
 * FootPrintLinstener callbacks. View changes in those callbacks are wrapped in runOnUiThread, so
 * they run on the UI thread whatever thread delivers the callback. onErrorCode, onResponseCode and
 * onResponseError all swap the progress bar back to the refresh button.
 */
package com.brivelin.sixfoot.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.DataConstants;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.FindRecommend;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.TrackDetailTab;
import com.brivelin.sixfoot.footprint.FootPrintLinstener;
import com.brivelin.sixfoot.footprint.FootPrintManager;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;
import com.brivelin.sixfoot.utils.SystemUtils;
import com.brivelin.sixfoot.view.FootPrintListAdapter;

import java.util.List;

/***
 * 显示脚印的Activity
 */
public class FootInfoActivity extends BaseActivity implements View.OnClickListener,
		FootPrintLinstener {

	private final static String TAG = FootInfoActivity.class.getSimpleName();

	/**
	 * Page size handed to every loadFootprints call, both on resume and after a successful
	 * footprint update.
	 */
	private int pageSize = 20;
	/** 轨迹ID */
	private long trackId;
	private PoiManager poiManager;
	/**
	 * 脚印管理主类
	 */
	private FootPrintManager footPrintManager;
	private ListView listView;
	FootPrintListAdapter adapter;

	/**
	 * 打开该activity的来源 用以判断显示模式
	 */
	private String source;

	/**
	 * 返回按钮
	 */
	private Button backButton;

	private Track track;

	Button refreshButton;
	ProgressBar progressBar;
	private TextView titleView;
	TextView footCountView;

	private void initViews() {

		// The Track extra drives the whole header and the adapter below; every later line
		// dereferences it.
		track = (Track) getIntent().getExtras().get("track");
		if (track != null) {
			LogAbout.logInfo("MyShareTrackMap", "track id >>>>>>>>>>" + track.getTrackId());
		}

		backButton = (Button) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listview);
		refreshButton = (Button) findViewById(R.id.refresh);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		titleView = (TextView) findViewById(R.id.title);
		// A white cache hint keeps the list background white while it scrolls.
		listView.setCacheColorHint(Color.parseColor("#ffffff"));

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headView = (ViewGroup) inflater.inflate(R.layout.foot_info_head_layout,
				null);

		footCountView = (TextView) headView.findViewById(R.id.foot_count);

		// The header is added before setAdapter further down, which older ListView versions
		// require for header views.
		listView.addHeaderView(headView);
		// 显示道路属性
		TypedArray icons = getResources().obtainTypedArray(
				R.array.items_track_activity_drawable);
		((ImageView) findViewById(R.id.img_activity_type))
				.setImageResource(icons.getResourceId(track.Activity, -1));
		icons.recycle();

		// track.Activity indexes both items_track_activity_drawable above and the labels array
		// here, so the two arrays must keep the same order and length.
		ArrayAdapter<CharSequence> labels = ArrayAdapter.createFromResource(
				this, R.array.items_track_activity_labels,
				android.R.layout.simple_spinner_item);

		((TextView) findViewById(R.id.text_acitvity_type)).setText(labels
				.getItem(track.Activity));

		((TextView) findViewById(R.id.txt_owner))
				.setText(track.creator == null ? "来自:示例应用" : "来自:"
						+ track.creator);
		((TextView) findViewById(R.id.txt_browseTimes))
				.setText(track.view_times == 0 ? "浏览次数:0" : "浏览次数:"
						+ track.view_times);

		((TextView) findViewById(R.id.dataTime)).setText(StringUtils
				.formatDateMinute(track.Date));

		descView = (TextView) headView.findViewById(R.id.track_desc);
		// A blank or whitespace-only description shows the placeholder; a non-blank one is shown
		// untrimmed.
		descView.setText("".equals(track.Descr.trim()) ? "未填写描述信息" : track.Descr);

		headLayout = (LinearLayout) headView.findViewById(R.id.head_framlayout);
		expandIcon = (ImageView) headView
				.findViewById(R.id.show_more_text_icon);

		// The adapter needs footPrintManager, which is why onCreate builds the manager before
		// calling initViews.
		adapter = new FootPrintListAdapter(this, listView,
				footPrintManager, track);
		// Only track_source 1 or 3 leaves the list editable; for example a source of 2 makes it
		// read-only.
		if (track.track_source != 1 && track.track_source != 3) {
			adapter.setEditable(false);
		}

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		backButton.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		// The screen starts in the loading state; a DATA_LIST callback or an error callback swaps
		// the progress bar back to the refresh button.
		refreshButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		titleView.setText(track.Name);

		// Starts the description line-count check that may reveal the expand icon.
		new SetLinecount().execute();

	}

	/**
	 * getLineCount is only meaningful after layout. The check is posted from onPostExecute to the
	 * description view, so it runs on the UI thread after layout.
	 */
	class SetLinecount extends AsyncTask<Void, Void, Void> {

		protected Void countLines(Void... params) {

			return null;
		}

		@Override
		protected Void doInBackground(Void... params) {

			return countLines(params);
		}

		@Override
		protected void onPostExecute(Void result) {

			showExpandIfLong(result);
		}

		protected void showExpandIfLong(Void result) {
			super.onPostExecute(result);
			descView.post(new Runnable() {
				@Override
				public void run() {
					// Four lines is the same threshold onClick uses to collapse and expand the
					// description.
					if (descView.getLineCount() > 4) {
						expandIcon.setVisibility(View.VISIBLE);
					}
				}
			});

		}
	}

	/**
	 * 显示脚印页面头部界面
	 */
	private View headView;
	private LayoutInflater inflater;
	private TextView descView;
	private LinearLayout headLayout;
	private ImageView expandIcon;
	/**
	 * Tracks whether the description is currently shown at full length; toggled only by taps on
	 * the header.
	 */
	private boolean descExpanded = false;

	/**
	 * Safe to call from any thread, since the visibility change is posted to the UI thread.
	 */
	final void showRefreshButton() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onErrorCode(DataConstants.ErrCodeEnum errorCode, Object... params) {
		showRefreshButton();
		switch (errorCode) {
		case LOGIN_REQUIRED:
		case AUTHENTICATE_FAILED:
			// The stored session id is cleared before the login prompt, so the next request starts
			// without the rejected session.
			MySharedPreferences.setSessionId(this, "");
			SystemUtils.showLoginPrompt(this);
			break;
		case FORM_VALID_FAILD:
			SystemUtils.showMessage(this, "校验　失败！");
			break;
		case NO_SUCH_TRIP:
			SystemUtils.showMessage(this, "该行程不存在!");
			break;
		case PERMISSION_DENY:
			SystemUtils.showMessage(this, "没有权限！");
			break;
		case OUT_OF_DATE:
			SystemUtils.showMessage(this, "数据已过期！");
			break;
		case PARAMETERS_ERROR:
			SystemUtils.showMessage(this, "请求参数错误！");
			break;
		case JSON_ERROR:
			SystemUtils.showMessage(this, "服务器内部错误，请尝试重新登录");
			break;
		case NO_CODE:
			String err = "";
			// params[0] is optional and cast to String; when absent or empty, only the generic
			// unknown-error text is shown.
			if (params != null && params.length > 0) {
				err = (String) params[0];
			}
			SystemUtils.showMessage(
					this,
					"未知错误！"
							+ ("".equals(err) ? "" : ("the error is:" + err)));
			break;
		default:
			break;
		}

	}

	@Override
	public void onResponseCode(Response.ResponseCode code) {
		showRefreshButton();
		// Timeout, NetworkError, Failed and InternalError all show the same network message.
		switch (code) {
		case Timeout:
			showToast("亲，您的网络不给力，请重试！");
			break;
		case NetworkError:
			showToast("亲，您的网络不给力，请重试！");
			break;
		case Failed:
			showToast("亲，您的网络不给力，请重试！");
			break;
		case AUTHENTICATE_FAILED:
			showToast("未登录，请先登录！");
			break;
		case PERMISSION_DENY:
			showToast("权限认证失败！");
			break;
		case NotFound:
			showToast("没有找到相应的url！");
			break;

		case InternalError:
			showToast("亲，您的网络不给力，请重试！");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponseError(Response response) {
		showRefreshButton();
		SystemUtils.showResponseError(this, response);
	}

	@Override
	public void onFootResult(FootPrintLinstener.FootResultCode code) {
		// Codes other than these two are ignored without any message.
		switch (code) {
		case DEL_FOOTPRINT_FAIL:
			showToast("删除失败！");
			break;
		case UN_KNOW_ERROR:
			showToast("亲，您的网络不给力，请重试！");
			break;
		default:
			break;
		}
	}

	@Override
	public void onFootData(final FootPrintLinstener.FootResultCode code, final Object... params) {
		switch (code) {
		case DEL_FOOTPRINT_SUCCESS:
			// params[0] carries the deleted Footprint, which the adapter drops before its name is
			// shown in the toast.
			final Footprint delfootprint = (Footprint) params[0];
			adapter.removeFootprint(delfootprint);
			showToast("成功删除“" + delfootprint.getName() + "”脚印");
			break;
		case UPDATE_FOOTPRINT_SUCCESS:
			final Footprint userfootprint = (Footprint) params[0];
			// The point count is set to 1 and the updating flag for this footprint's sequence is
			// cleared before the list is redrawn.
			userfootprint.setPointCount(1);
			adapter.setUpdating(userfootprint.getSequence(), false);

			showToast("脚印更新成功");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			// The reload ends in a DATA_LIST callback that replaces the adapter's list and the
			// header count.
			footPrintManager.loadFootprints(pageSize, track);
			break;
		case UPDATE_FOOTPRINT_FAIL:
			final Footprint userfootprint1 = (Footprint) params[0];

			adapter.setUpdating(userfootprint1.getSequence(), false);
			showToast("脚印更新失败");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			break;
		case UPDATE_FOOTPRINT_CANCLE:
			final Footprint userfootprint2 = (Footprint) params[0];

			adapter.setUpdating(userfootprint2.getSequence(), false);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			break;
		case DATA_LIST:
			// params[0] is the loaded list; its size goes into the header, e.g. 12 footprints
			// gives "脚印 12".
			final List<Footprint> list = (List<Footprint>) params[0];

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showRefreshButton();
					footCountView.setText("脚印 " + list.size());
					adapter.setFootprints(list);
					adapter.notifyDataSetChanged();
				}
			});

			break;
		default:
			break;
		}
	}

	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				General.showToast(FootInfoActivity.this, msg);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			// Refresh only syncs when Isupload is nonzero; otherwise the click does nothing and
			// the refresh button stays visible.
			if (track.Isupload != 0) {
				refreshButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				footPrintManager.syncFootprints(track);

			}
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.head_framlayout:
			// Taps on the header toggle only when the description runs past four lines.
			if (descView.getLineCount() > 4) {
				if (descExpanded) { // collapse view
					descView.setMaxLines(4);
					descExpanded = false;
					expandIcon
							.setImageResource(R.drawable.ic_more_arrow_down);
				} else { // expand view
					// Integer.MAX_VALUE lifts the line limit so the whole description shows.
					descView.setMaxLines(Integer.MAX_VALUE);
					expandIcon.setImageResource(R.drawable.ic_more_arrow_up);
					descExpanded = true;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 活动创建，初始化参数和界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The find layout is used only when the source equals FindRecommend.SHOW_TRACK_TYPE_KEY; a
		// missing or different source gets the default layout.
		source = extras.getString(TrackDetailTab.SHOW_TRACK_TYPE);
		if (source != null
				&& FindRecommend.SHOW_TRACK_TYPE_KEY.equals(source)) {
			setContentView(R.layout.foot_info_find_layout);
		} else {
			setContentView(R.layout.foot_info_layout);

		}
		// trackId is only logged; loading and display use the Track extra instead.
		trackId = extras.getLong("trackid", -777);
		LogAbout.logInfo("MyShareTrackMap", "脚印页面的track id" + trackId);

		poiManager = new PoiManager(this);
		footPrintManager = new FootPrintManager(poiManager, this);
		// Registering the listener before initViews ensures the first load's callbacks reach this
		// activity.
		footPrintManager.addListener(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that poiManager opened for this screen.
		poiManager.closeDatabase();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Footprints are reloaded on every resume. getParent() is dereferenced directly, so this
		// activity must run inside a parent that holds btn_tomylocation.
		footPrintManager.loadFootprints(pageSize, track);
		getParent().findViewById(R.id.btn_tomylocation)
				.setVisibility(View.GONE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

}
