/*
 * Lists the tracks the user has collected, loaded in pages from ShareCollectManager, which reports
 * back through the ShareCollectListener callbacks implemented here. Work in those callbacks that
 * touches the list, adapter, dialogs or toasts is posted with runOnUiThread. Tapping a row opens
 * TrackDetailTab, or, when the activity was started with isFindTrack, clears that track's stored
 * points in the background and hands the track id back as the activity result. The update button
 * syncs every collected track behind a progress dialog that the manager drives. The long-press
 * menu cancels a collection, after which the first page is reloaded.
 */
package com.brivelin.sixfoot.share;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.DataConstants;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.TrackDetailTab;
import com.brivelin.sixfoot.maps.kml.IconAdapter;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.ui.activities.member.MemberLoginActivity;
import com.brivelin.sixfoot.utils.SystemUtils;

import java.util.List;

public class MyShareCollect extends BaseActivity implements OnClickListener, ShareCollectListener {
	// Views
	private Button configHomeButton;
	private Button updateButton;
	ListView listView;
	private LayoutInflater inflater;
	/**
	 * Built from the first page of results and appended to by later pages; a
	 * RESULT_LIST_TRACK_AGAIN result replaces it with a new adapter.
	 */
	IconAdapter adapter=null;
	/**
	 * Read from the launching intent in onCreate and defaults to false; it decides what a row tap
	 * does.
	 */
	boolean isFindTrack;
	//数据
	ProgressDialog waitDialog;
	ShareCollectManager manager;
	private PoiManager poiManager;
	//翻页
	View moreView;
	/**
	 * Each request asks the manager for pages of this size. A result with more items than this
	 * means there is another page, and the extra item is dropped before display: 21 items gives a
	 * footer and 20 rows, while 20 items removes the footer.
	 */
	int pageSize=20;
	ProgressDialog updateDialog=null;

	private void initViews() {
		listView=(ListView)findViewById(R.id.listData);

		// manager must already exist here, so onCreate builds it before calling initViews.
		manager.setListener(this);
		configHomeButton = (Button) findViewById(R.id.config_home);
		updateButton = (Button) findViewById(R.id.update);

		configHomeButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		
		listView.setCacheColorHint(Color.parseColor("#ffffff"));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {
				// The row id from the adapter is used directly as the track id.
				if (isFindTrack) {
					// 将当前轨迹ID作为参数传给异步任务
					new TaskSetFindTrack().execute(Long.valueOf(id));
				} else {
					Intent intent = new Intent(MyShareCollect.this,
							TrackDetailTab.class);
					intent.putExtra("trackid", id);
					intent.putExtra("isCollect", true);
					startActivity(intent);
				}
			}
		});
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		moreView = (ViewGroup) inflater.inflate(R.layout.share_mytrack_more_layout, null);
		moreView.setId(R.layout.share_mytrack_more_layout);
		// Consuming the long click on the footer keeps the cancel-collection context menu from
		// opening for it.
		moreView.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		moreView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				manager.loadMoreTracks(pageSize);
			}
		});
		listView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view){
				openContextMenu(view);
				return false;
		    }
		    
		});
		//基于上下文的长按菜单
		registerForContextMenu(listView);
	}
	final void dismissDialogs() {
		// Posted to the UI thread so any callback can call it, and null-checked because both
		// dialogs are only created on demand.
		runOnUiThread(new Runnable(){
			public void run() {
				if(waitDialog!=null&&waitDialog.isShowing()){
					waitDialog.dismiss();
				}
				if(updateDialog!=null&&updateDialog.isShowing()){
					updateDialog.dismiss();
				}
			}			
		});
	}
	public ProgressDialog createUpdateDialog(){
		//更新，显示进度
		ProgressDialog bar=new ProgressDialog(this);  
		bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   
		bar.setTitle("提示信息");  
		bar.setMessage("正在更新收藏轨迹！"); 
		bar.setIcon(android.R.drawable.ic_dialog_alert);
		// Cancel only raises the manager's cancelled flag; the dialog itself is closed later by
		// dismissDialogs, and setCancelable(false) stops the back key from closing it.
		bar.setButton("取消", new ProgressDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				manager.setCancelled(true);
			}
		});
		bar.setCancelable(false);
		return bar;
	}

	@Override
	public void onErrorResult(DataConstants.ErrCodeEnum errCode, Object... objs) {
		dismissDialogs();
		switch (errCode) {
		case LOGIN_REQUIRED:
		case AUTHENTICATE_FAILED:
			// Clearing the session id makes the update button ask for a login on its next press.
			MySharedPreferences.setSessionId(this, "");
			SystemUtils.showLoginPrompt(this);
			break;
		case FORM_VALID_FAILD:// "校验　失败！");
			SystemUtils.showMessage(this, "校验　失败！");
			break;
		case NO_SUCH_TRIP:// "该行程不存在!");
			SystemUtils.showMessage(this, "该行程不存在!");
			break;
		case PERMISSION_DENY:// showDialogLogin();
			SystemUtils.showMessage(this, "没有权限！");
			break;
		case OUT_OF_DATE: // 数据已过期！
			SystemUtils.showMessage(this, "数据已过期！");
			break;
		case PARAMETERS_ERROR:// 请求参数错误
			SystemUtils.showMessage(this, "请求参数错误！");
			break;
		case JSON_ERROR:// 服务器内部错误，请尝试重新登录
			SystemUtils.showMessage(this, "服务器内部错误，请尝试重新登录");
			break;
		case NO_CODE:
			// 未知错误
			String more = "";
			// The detail text is optional; when it is missing or empty, the toast shows only the
			// base message.
			if (objs != null && objs.length > 0)
				more = (String) objs[0];
			SystemUtils.showMessage(this, "未知错误！"
					+ ("".equals(more) ? "" : "the error is:" + more));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(Response resp) {
		dismissDialogs();
		SystemUtils.showResponseError(this, resp);
	}

	@Override
	public void onResultCode(ResultCode result) {
		switch (result) {
		case NO_LOGIN:
			dismissDialogs();
			showMessage("请登录！");
			break;
		case SET_UPDATE_CONDITION:
			dismissDialogs();
			showMessage("检查网络或更新设置！");
			break;
		case DOWN_FAIL:
			dismissDialogs();
			showMessage("下载失败！");
			break;
		case CANCLE_SUCCESS:
			dismissDialogs();
			showMessage("成功取消收藏！");
			// Reloading the first page drops the track whose collection was just cancelled.
			manager.refreshTracks(pageSize);
			break;
		case HTTP_ERROR:
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissDialogs();
					General.showToast(MyShareCollect.this,MyShareCollect.this.getString(R.string.server_busy));
				}
			});
			break;
		default:
			break;
		}		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResultWithData(ResultCode result, Object data) {
		switch (result) {
		case RESULT_LIST_TRACK:
			final List tracks=(List)data;
			// An empty result only shows a toast and leaves the current footer and adapter as they
			// are.
			if (tracks == null || tracks.size() == 0) {
				showMessage("无收藏的轨迹！");
				return;
			}
			if (tracks.size() > pageSize) {
				// The footer count is read on the UI thread inside the posted add, so the footer
				// is attached at most once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(moreView);
						}
					}
				});
				// Removes the look-ahead item that only signalled another page.
				tracks.remove(tracks.size() - 1);
			} else {
				if (listView.getFooterViewsCount() != 0) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							listView.removeFooterView(moreView);
						}
					});
				}
			}
			// The first page creates the adapter, and later pages are added to it.
			if (adapter == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter = new IconAdapter(getApplicationContext(), tracks);
						listView.setAdapter(adapter);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.addTracks(tracks);
						adapter.notifyDataSetChanged();
					}
				});
			}
			break;
		case RESULT_LIST_TRACK_AGAIN:
			final List tracks2=(List)data;
			// A refresh builds a new adapter instead of appending, so the list starts over from
			// the first page.
			adapter = new IconAdapter(getApplicationContext(), tracks2);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Here the footer check and the look-ahead trim run inside the posted
					// runnable, before the new adapter is attached.
					if (tracks2.size() > pageSize) {
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(moreView);
						}
						tracks2.remove(tracks2.size() - 1);
					} else {
						if (listView.getFooterViewsCount() != 0) {
							listView.removeFooterView(moreView);
						}
					}
					listView.setAdapter(adapter);
				}
			});
			break;
		case UPDATE_SUCCESS:
			dismissDialogs();
			// data is the number of tracks updated; the list is reloaded only when it is above
			// zero.
			int updated=(Integer)data;
			if(updated==0)
				showMessage("已经是最新的了！");
			else{
				showMessage("成功更新"+Integer.toString(updated)+"条");
				manager.refreshTracks(pageSize);
			}
			break;
		case SHOW_UPDATE_BAR:
			// The total number of tracks to update becomes the progress bar's maximum.
			final int max=(Integer)data;
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissDialogs();
					updateDialog = createUpdateDialog();
					updateDialog.setMax(max);
					updateDialog.show();
				}
			});
			break;
		case UPDATE_BAR:
			final int currentNumber=(Integer)data;
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateDialog.setProgress(currentNumber);
					// Every progress step also reloads the first page, so updated tracks show up
					// while the sync runs.
					manager.refreshTracks(pageSize);
				}
			});
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onResultWithTwoData(ResultCode result, Object data1, Object data2) {
		switch (result) {
		case UPDATE_SUCCESS:
			dismissDialogs();
			// data1 is the updated count and data2 the failed count; when both are zero, the
			// message says there was nothing to update.
			int updated=(Integer)data1;
			int failed=(Integer)data2;
			if(failed>0||updated>0)
				showMessage("成功更新"+updated+"条！失败"+failed+"条!");
			else
				showMessage("无收藏轨迹可以更新！");
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the toast to the UI thread, so manager callbacks can call this directly.
	 */
	public void showMessage(final String msg) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				General.showToast(MyShareCollect.this, msg);				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.config_home:
			this.finish();
			break;
		case R.id.update:
			// An empty session id means no login: a dialog offers the login screen and the fetch
			// is skipped.
			if("".equals(MySharedPreferences.getSessionId(this.getApplicationContext()))){
				new AlertDialog.Builder(this)
				.setTitle(R.string.track_stop_tip_title)
				.setMessage(getString(R.string.loginNow))
				.setPositiveButton(R.string.track_stop_tip_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(MyShareCollect.this,MemberLoginActivity.class));
							}
						})
						.setNeutralButton(R.string.track_stop_tip_calcle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;
			}
			// The wait dialog is dismissed by whichever result or error callback the fetch
			// produces.
			waitDialog = Ut.createProgressDialog(this,
					R.string.share_mytrack_update_info);
			manager.fetchAllCollected(pageSize);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {	
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    // The context menu's row id is the track id, as with row taps.
	    long trackId = info.id;
		
		switch(item.getItemId()){
		case R.id.cancle_collect:
			waitDialog=Ut.createProgressDialog(this, R.string.cancle_collect_doing);
			manager.cancelCollect(trackId);
			break;
		}
		return super.onContextItemSelected(item);
	}
	// ======================================managed===================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// An activity launched without extras gets an empty bundle, so isFindTrack falls back to
		// false.
		if (extras == null) {
			extras = new Bundle();
		}
		isFindTrack = extras.getBoolean("isFindTrack", false);
		setContentView(R.layout.share_collect_layout);
		// The same PoiManager is handed to the manager and used by TaskSetFindTrack; its database
		// is closed in onDestroy.
		poiManager = new PoiManager(this);
		manager=new ShareCollectManager(this, poiManager);
		initViews();
		// The first page loads once the views and listener are wired up.
		manager.refreshTracks(pageSize);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The only menu item is added here in code, and onContextItemSelected handles that id.
		menu.add(0,R.id.cancle_collect,0,getText(R.string.cancle_collect));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database shared with the manager through poiManager.
		poiManager.getDatabase().close();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 将任务线程定义在内部
	protected class TaskSetFindTrack extends AsyncTask<Long, Object, Long> {

		@Override
		protected Long doInBackground(Long... arg0) {
			return saveFindTrack(arg0);
		}

		/**
		 * Runs off the UI thread: it deletes the stored points for the chosen track and returns
		 * the same id for onPostExecute.
		 */
		protected Long saveFindTrack(Long... params) {
			/**
			 * params[0] 轨迹ID
			 * */
			poiManager.removeTrackPoints(params[0]);

			return params[0];
		}

		@Override
		protected void onPostExecute(Long trackid) {
			openTrackResult(trackid);

		}

		/**
		 * The result code is the share_browse_layout id, and the extras carry trackid plus
		 * show=true. When this activity is embedded in a parent activity, the result is set on the
		 * parent, and the activity then finishes.
		 */
		protected void openTrackResult(Long trackid) {
			super.onPostExecute(trackid);

			Bundle data = new Bundle();
			data.putLong("trackid", trackid);
			data.putBoolean("show", true);
			
			if (getParent() == null) {
				setResult(R.layout.share_browse_layout, getIntent()
						.putExtras(data));
			} else {
				getParent().setResult(R.layout.share_browse_layout,
						getIntent().putExtras(data));
			}

			finish();
		}

	}
}
