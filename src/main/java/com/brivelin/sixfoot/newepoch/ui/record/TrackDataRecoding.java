/*
 * Track-recording screen with two tabs, data and route info, switched by a radio group. Each tab's
 * fragment is added the first time it is selected and after that is only shown or hidden. Track
 * info arrives as messages on the handler, which fills the summary fields and starts
 * TaskGetTrackByID. That task reads stored track points from a SQLite file in dataDir off the main
 * thread, and when it finishes it replaces the chart with one built from those points. The pack-up
 * button and the back key both finish the screen with the same slide-up animation.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.Context;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.chart.ChartViewGenerator;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.trackwriter.DatabaseHelper;
import com.brivelin.sixfoot.maps.trackwriter.IRemoteService;
import com.brivelin.sixfoot.maps.trackwriter.ITrackWriterCallback;
import com.brivelin.sixfoot.newepoch.ui.baseview.BaseFragmentActivity;

import java.io.File;

public class TrackDataRecoding extends BaseFragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	RadioGroup rgTrackDataRecording;
	TextView tvTemperature;
	TextView tvGpsStatus;
	Button btnPackUp;
	TextView tvDirection;
	
	/*裝Fragment的Manager*/
	private FragmentManager fragmentManager;
	/*記錄數據的Fragment*/
	private TrackDataRecodingFragment trackDataFragment;
	/*記錄路線資料的Fragment*/
	private TrackInfoRecodingFragment trackInfoFragment;

	TextView tvDistance;
	TextView tvSpeed;
	TextView tvMaxSpeed;
	TextView tvMinAltitude;
	TextView tvMaxAltitude;
	TextView tvAltitude;
	TextView tvLatitude;
	TextView tvLongitude;
	
	private LinearLayout chartContainer;
	/**
	 * Totals overwritten by each track-info message before they are formatted into the TextViews.
	 */
	double totalDistance;
	double maxSpeed;
	double speed;
	double maxAltitude;
	double minAltitude;
	long totalPoint;
	/**
	 * Non-null only while a load is running. The handler checks it before starting another, and
	 * onTrackLoaded clears it.
	 */
	TaskGetTrackByID trackTask;
	/**
	 * Null until serviceConnection connects, and reset to null on disconnect.
	 */
	IRemoteService remoteService = null;
	private boolean recording = false;
	/** 暂时存放轨迹路径点文件 */
	private File dataDir;
	/** KML */
	private PoiManager poiManager;
	/** 位置管理器 */
	private LocationManager locationManager;

	private SQLiteDatabase database = null;
	
	private ChartViewGenerator chartGenerator; // 统计图视图生成器

	private ServiceConnection serviceConnection = new TrackDataRecoding$1(this);

	ITrackWriterCallback callback = new TrackDataRecoding$2(this);

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity. That thread is normally the main thread, where its TextView updates are allowed.
	 */
	private final Handler handler = new TrackDataRecoding$3(this);
	
	protected class TaskGetTrackByID extends AsyncTask<Void, Void, Track> {
		/**
		 * One Track per task instance. loadLastTrackPoint may fill it first, and the database rows
		 * are then appended after those points.
		 */
		private Track track = new Track();
		@Override
		protected Track doInBackground(Void... params) {
			// A stored rewrite track id of 0 skips the preference-selected track entirely.
			if (MySharedPreferences.getRewriteTrackId(TrackDataRecoding.this) != 0) {
				
				poiManager.loadLastTrackPoint(MySharedPreferences.getRewriteTrackId(TrackDataRecoding.this), track, false);
			} 
			try{
				// Any exception while opening the file leaves database null. The query is then
				// skipped and the track is returned as it stands.
				DatabaseHelper dbHelper = new DatabaseHelper(TrackDataRecoding.this,
						dataDir.getAbsolutePath() + "/" + "writedtrack.db");
				database = dbHelper.openDatabase();
			}catch(Exception e){
				database=null;
			}
			if(database!=null){
				// Rows come back in ascending id order. Columns 0 to 3 are read as lat, lon, alt
				// and speed, matching the SELECT list.
				Cursor cursor = database
						.rawQuery(
								"SELECT lat, lon, alt, speed FROM trackpoints ORDER BY id",
								null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							// 轨迹
							track.addTrackPoint();
							track.LastTrackPoint.latitude = cursor.getDouble(0);
							track.LastTrackPoint.longitude = cursor.getDouble(1);
							track.LastTrackPoint.altitude = cursor.getDouble(2);
							track.LastTrackPoint.speed = cursor.getDouble(3);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}

				// database is a shared field. It is closed here on the background thread, after
				// the cursor.
				database.close();
			}
			return track;
		}

		@Override
		protected void onPostExecute(Track result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so onTrackLoaded can change chartContainer's
			// views directly.
			onTrackLoaded(result);
		}

		protected void onTrackLoaded(Track result) {
			// A null or empty result keeps the previous chart. In both cases trackTask is cleared
			// so the next message can start a load.
			if (result != null && result.getTrackPoints().size() > 0) {
				chartGenerator=new ChartViewGenerator(result);
				chartContainer.removeAllViews();
				chartContainer.addView(chartGenerator.createChartView(TrackDataRecoding.this));
			}

			trackTask = null;
		}
	}
	
	/*初始化分页*/
	void initTabs(){
		// The listener is attached before check(), so checking the data tab fires onCheckedChanged
		// and adds the first fragment.
		this.rgTrackDataRecording.setOnCheckedChangeListener(this);
		this.btnPackUp.setOnClickListener(this);
		this.rgTrackDataRecording.check(R.id.btnDataRedording);
	}
	
	/*隱藏所有Fragment*/
	void hideFragments(FragmentTransaction transaction){
		// Callers must pass an open transaction. A missing fragment is simply skipped.
		if (transaction == null) throw new IllegalArgumentException("the transaction can not be null");
		if(this.trackInfoFragment!=null)transaction.hide(this.trackInfoFragment);
		if(this.trackDataFragment!=null)transaction.hide(this.trackDataFragment);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every change hides both fragments first and then adds or shows the selected one in the
		// same transaction, so only that one is visible after commit.
		FragmentTransaction ft = this.fragmentManager.beginTransaction();
		this.hideFragments(ft);
		switch(checkedId){
		case R.id.btnDataRedording:
			if(this.trackDataFragment==null){
				this.trackDataFragment = new TrackDataRecodingFragment();
				ft.add(R.id.containerTrackDataRecording, this.trackDataFragment);
			}else{
				ft.show(this.trackDataFragment);
			}
			break;
		case R.id.btnTrackRecrding:
			if(this.trackInfoFragment==null){
				this.trackInfoFragment = new TrackInfoRecodingFragment();
				ft.add(R.id.containerTrackDataRecording, this.trackInfoFragment);
			}else{
				ft.show(this.trackInfoFragment);
			}
			break;
		
		}
		// An unknown checkedId still commits, which leaves both fragments hidden.
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnPackUp:
			this.finish();
			this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.down_in, R.anim.push_up_out);
		setContentView(R.layout.track_recording);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		ButterKnife.inject(this);
		// fragmentManager must be set before initTabs, because its check() call immediately begins
		// a transaction.
		this.fragmentManager = this.getSupportFragmentManager();
		this.initTabs();
		poiManager = new PoiManager(this);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// This is only the initial status. The handler replaces it once a track-info message
		// arrives.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			tvGpsStatus.setText(getString(R.string.gps_enable));
		} else {
			tvGpsStatus.setText(getString(R.string.gps_disable));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down, so the screen closes with the same slide-up exit as the
		// pack-up button instead of the default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			TrackDataRecoding.this.finish();
			this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// poiManager is created in onCreate, so its database is available to close here.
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

	
}
