/*
 * Shows the home screen as two columns of image buttons, built in code with sizes taken from the
 * display; the record, find, share and about buttons open their screens. On each start it checks
 * whether the track-writing service is stopped while preferences still mark a recording as active
 * and unpaused, and if so asks whether to continue. Continuing reopens the recording screen in
 * rewrite mode. Cancelling clears the flag and has TrackManager save the track, with progress
 * coming back as TrackHandler messages. Back must be pressed twice within two seconds to exit, and
 * onDestroy closes the POI database.
 */
package com.brivelin.sixfoot;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.about.About;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.TrackListActivity;
import com.brivelin.sixfoot.maps.track.manager.TrackManager;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.record.RecordBaseTab;
import com.brivelin.sixfoot.share.MyShareTrip;

public class Main extends BaseActivity {
	/**
	 * Created by TrackHandler message 1 and dismissed by message 2, so it is only valid between
	 * those two messages.
	 */
	private ProgressDialog progressDialog;//轨迹写入提示
	Button popButton;
	private SQLiteDatabase database;
	/**
	 * Built in onCreate with the application context, handed to TrackManager when an unfinished
	 * track is saved, and its database is closed in onDestroy.
	 */
	PoiManager poiManager;
	SixfootApp app;
	
	/**
	 * All sizes come from the raw display size and density, so the grid scales with the screen
	 * instead of relying on fixed pixel values.
	 */
	void buildLayout(){
		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		float density = this.getResources().getDisplayMetrics().density;
		//主布局
		RelativeLayout layoutRoot= new RelativeLayout(this);
		layoutRoot.setBackgroundResource(R.drawable.main_background);
		this.setContentView(layoutRoot);
		layoutRoot.setPadding((int)(10*density),(int)(10*density),(int)(5*density), (int)(10*density));

		//记录按钮布局
		RelativeLayout layoutLeft= new RelativeLayout(this);
		//设置布局参数
		LayoutParams layoutLeftParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
		layoutLeftParams.setMargins(0, (int)(5*density), (int)(10*density), 0);
		// Both left buttons share one size. For example, 480x800 at density 1.5 gives 240-15=225
		// px wide and 400-42=358 px tall. One is pinned to the top of its column and the other to
		// the bottom.
		LayoutParams buttonLayout = new LayoutParams(width/2-(int)(10*density), height/2-(int)(28*density));
		buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		LayoutParams buttonLayout2 = new LayoutParams(width/2-(int)(10*density), height/2-(int)(28*density));
		buttonLayout2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		//左侧的两个按钮
		Button layoutButton1 = new Button(this);
		layoutButton1.setBackgroundResource(R.drawable.main_selector_button_track);
		Button layoutButton2 = new Button(this);
		layoutButton2.setBackgroundResource(R.drawable.main_selector_button_find);
		
		layoutLeft.addView(layoutButton1,buttonLayout);
		layoutLeft.addView(layoutButton2,buttonLayout2);
		
		RelativeLayout layoutRight= new RelativeLayout(this);
		//4个按钮的布局
		LayoutParams buttonLayout11 = new LayoutParams(width/2-(int)(15*density), height/2-(int)(55*density));
		// Right column: the share button takes nearly half the height and the other three about a
		// fifth each. At 480x800, density 1.5 the widths are 240-22=218, because the cast drops
		// the .5, and the heights are 318, 130, 121 and 121.
		LayoutParams buttonLayout12 = new LayoutParams(width/2-(int)(15*density), height/5-(int)(20*density));
		LayoutParams buttonLayout13 = new LayoutParams(width/2-(int)(15*density), height/5-(int)(26*density));
		LayoutParams buttonLayout14 = new LayoutParams(width/2-(int)(15*density), height/5-(int)(26*density));
		
		Button layoutButton11 = new Button(this);
		// Ids 5, 6 and 7 give the BELOW rules an anchor, so each right-hand button stacks under
		// the previous one. They must stay unique within layoutRight.
		layoutButton11.setId(5);
		layoutButton11.setBackgroundResource(R.drawable.main_selector_button_share);
		Button layoutButton12 = new Button(this);
		layoutButton12.setId(6);
		layoutButton12.setBackgroundResource(R.drawable.main_selector_button_set);
		Button layoutButton13 = new Button(this);
		layoutButton13.setId(7);
		layoutButton13.setBackgroundResource(R.drawable.main_selector_button_about);
		popButton = new Button(this);
		popButton.setBackgroundResource(R.drawable.main_selector_button_pop);
		
		buttonLayout11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLayout12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
		// Each lower button is placed BELOW the id of the one above it with a 10dp gap. Changing
		// an id above means changing the rule that points to it.
		buttonLayout12.addRule(RelativeLayout.BELOW, 5);
		buttonLayout12.setMargins(0, (int)(10*density), 0, 0);
		buttonLayout13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLayout13.addRule(RelativeLayout.BELOW, 6);
		buttonLayout13.setMargins(0, (int)(10*density), 0, 0);
		buttonLayout14.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLayout14.addRule(RelativeLayout.BELOW, 7);
		buttonLayout14.setMargins(0, (int)(10*density), 0, 0);
		
		layoutRight.addView(layoutButton11,buttonLayout11);
		layoutRight.addView(layoutButton12,buttonLayout12);
		layoutRight.addView(layoutButton13,buttonLayout13);
		layoutRight.addView(popButton,buttonLayout14);
		
		layoutRoot.addView(layoutLeft);
		layoutRoot.addView(layoutRight);
		
		
		layoutButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Main.this,RecordBaseTab.class);
				// isRewrite false starts a new recording. The resume dialog in onStart sends true
				// instead.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("isRewrite", false);
				startActivity(intent);
			}
		});
		
		layoutButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Main.this,FindTabAcitivty.class);
				
				startActivity(intent);
			}
		});
		layoutButton11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Main.this,MyShareTrip.class);
				startActivity(intent);
			}
		});
		layoutButton12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		layoutButton13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Main.this,About.class);
				startActivity(intent);
			}
		});
		popButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
	}

	/**
	 * Starting at 0 means the first Back press is always more than two seconds after it, so it
	 * always shows the toast rather than exiting.
	 */
	private long lastBackPressTime = 0; //上次点击返回键的时间

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    // Created before the layout and the dialogs, because the resume dialog and onDestroy both
	    // use it.
	    poiManager = new PoiManager(this.getApplicationContext());
	    
	    buildLayout();
	    
	    app = (SixfootApp) getApplication();
	    
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//关闭数据库连接
		if (poiManager.getDatabase() != null) {
			poiManager.getDatabase().close();
		}
		if (database != null) {
			database.close();
		}
		
	}
	
	/**
	 * 按键响应方法，两秒内连按两次返回键退出程序
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    //当为返回键时触发此条件
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        // Example: first press at t=10000 ms shows the toast and stores 10000. A second press
	        // at 11500 (gap 1500) exits. One at 12500 (gap 2500) shows the toast again and resets
	        // the timer.
	        if (System.currentTimeMillis() - lastBackPressTime > 2000) {                                    //当时间差大于2000毫秒即两秒时
	            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            lastBackPressTime = System.currentTimeMillis();
	        } else {    //当时间差小于2000毫秒，即两秒内
	            finish();
	            System.exit(0);
	        }
	        // Returning true consumes Back, so the default handling that would finish the activity
	        // never runs.
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		// Runs on every start, including returns from other screens, so the unfinished-track check
		// repeats until the preference flag is cleared.
		super.onStart();
		
		// 检查记录是否在进行中
		boolean isRunning = General.isServiceRunning(getApplicationContext(), "com.brivelin.sixfoot.maps.trackwriter.TrackWriterService");
		
		Ut.log("isRunning = " + !isRunning);
		Ut.log("getIsGpsTrack = " + MySharedPreferences.getIsGpsTrack(getApplicationContext()));
		Ut.log("getIsGpsPause = " + !MySharedPreferences.getIsGpsPause(getApplicationContext()));
		// 记录服务未运行、有轨迹记录且不是暂停状态时，提示是否继续
		
		if ( !isRunning &&	
				MySharedPreferences.getIsGpsTrack(getApplicationContext()) && 
				!MySharedPreferences.getIsGpsPause(getApplicationContext())) {
			// Reached only when the service is not running, the track flag is set and the pause
			// flag is not. This is taken to mean recording stopped without being finished.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder = builder.setTitle("您有未完成的轨迹，是否继续？");

			// 确定按钮响应事件
			builder = builder.setPositiveButton(R.string.track_stop_tip_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Main.this,RecordBaseTab.class);
							// true tells the recording screen to carry on with the existing track
							// rather than start a new one.
							intent.putExtra("isRewrite", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					});

			builder.setNeutralButton(R.string.track_stop_tip_calcle,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The flag is cleared before saving, so the next onStart no longer
							// offers to resume this track.
							MySharedPreferences.setIsGpsTrack(Main.this, false);
							trackHandler = new TrackHandler();
							// A fresh TrackHandler is assigned so that save progress messages from
							// this TrackManager are handled by this activity.
							new TrackManager(Main.this.getApplicationContext(), poiManager, trackHandler).saveTrack();
						}
					});
			builder.show();
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * constructor binds it to the main looper and its messages can touch views.
	 */
	Handler trackHandler = new TrackHandler();
	public class TrackHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// what 1 marks the start of a save and puts up the progress dialog.
				progressDialog = Ut.showProgressDialog(Main.this, 0);
				break;
			case 2:
				// Assumes message 1 came first, since that is where progressDialog is created.
				progressDialog.dismiss();
				int count = msg.arg1;
				// arg1 holds the saved count. Zero shows the nothing-saved message. Any other
				// value shows the saved message and opens the track list.
				if (count == 0) {
					General.showMessage(Main.this, getString(R.string.trackwriter_nothing));
				} else {
					General.showMessage(Main.this, getString(R.string.trackwriter_saved));
					//运行轨迹列表页面
					Intent intent = new Intent(Main.this,TrackListActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
		
	}
	
}
