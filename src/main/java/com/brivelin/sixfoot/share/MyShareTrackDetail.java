/*
 * Shows the stored details of one track. onCreate picks a layout from an intent extra and reads
 * the track id. For a non-negative id it loads the track through PoiManager in a background
 * AsyncTask. When the load ends, the UI thread fills the statistics fields, adds a chart and wires
 * the back, rewrite and edit buttons. Closing the database is shared between onDestroy and the
 * task's onCancelled, so that it happens after any load in progress has ended. A name returned by
 * the edit screen updates the title.
 */
package com.brivelin.sixfoot.share;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.ServiceSharedPreferences;
import com.brivelin.sixfoot.FindRecommend;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.TrackDetailTab;
import com.brivelin.sixfoot.chart.ChartViewGenerator;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.kml.TrackEditActivity;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.record.RecordBaseTab;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyShareTrackDetail extends BaseActivity  {
		
	private ChartViewGenerator chartGenerator;
	
	private PoiManager poiManager;
	
	private TextView titleView;
	
	private long trackId;
	
	private Button reWriteButton;
	
	private Button modifyButton;
	
	private Track track;
	
	private TaskGetTrack getTrackTask;
	
	ArrayAdapter<CharSequence> difficultyAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// The extras may be null when the activity starts without any. Only an exact match with
		// FindRecommend.SHOW_TRACK_TYPE_KEY selects the find layout; any other value, or none,
		// gives the share layout.
		String from = extras != null ? extras.getString(TrackDetailTab.SHOW_TRACK_TYPE) : null;
		Ut.log("onCreate");
		if(from != null && FindRecommend.SHOW_TRACK_TYPE_KEY.equals(from))
		{
			this.setContentView(R.layout.find_trackinfo_layout);
		}else
		{
			this.setContentView(R.layout.share_trackinfo_layout);
		}
		
		modifyButton = (Button)findViewById(R.id.btn_modify);
		reWriteButton = (Button)findViewById(R.id.btn_reWriteTrack);
		titleView = (TextView)findViewById(R.id.title);
		
		difficultyAdapter = ArrayAdapter.createFromResource(
		      getApplicationContext(), R.array.track_difficult_value,
		      android.R.layout.simple_spinner_item);
		
		// An empty bundle lets the reads below fall back to their defaults. The track id then
		// becomes -777, so no load starts.
		if(extras == null)
			extras = new Bundle();
		
		trackId = extras.getLong("trackid", -777L);
		
		if(extras.getBoolean("isCollect", false))
		{//是收藏的，屏蔽
			modifyButton.setVisibility(View.GONE);
			reWriteButton.setVisibility(View.GONE);
		}
		// Negative ids, including the -777 default, skip loading. The buttons then never get
		// listeners, because showTrack is what attaches them.
		if(trackId >= 0){
			//Start a task to load the track detail;
			poiManager = new PoiManager(this);			
			getTrackTask = new TaskGetTrack();
			getTrackTask.execute(new Void[0]);
		}		
		
		
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		Ut.log("Track Detail onDestory");
		// poiManager is only created together with the load task, so null here means nothing was
		// opened.
		if(poiManager != null)
		{
			// A load still in progress closes the database itself once it ends.
			if(getTrackTask != null && getTrackTask.getStatus() != AsyncTask.Status.FINISHED)
				getTrackTask.cancel(false);
			else
				poiManager.closeDatabase();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		Ut.log("Track Detail onPause");
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		Ut.log("Track Detail onRestart");
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Ut.log("Track Detail onResume");
		
		// Assumes this activity is embedded in a parent activity whose layout contains
		// btn_tomylocation. Started on its own, getParent() returns null.
		View b = this.getParent().findViewById(R.id.btn_tomylocation);
		b.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		Ut.log("Track Detail onStart");
	}
	
	/**
	 * doInBackground runs loadTrack on a worker thread. onPostExecute then hands the result to
	 * showTrack on the UI thread.
	 */
	@SuppressWarnings("rawtypes")
	protected class TaskGetTrack extends AsyncTask
	{

		@Override
		protected void onPostExecute(Object result) 
		{
			showTrack((Track)result);
		}
		
		/**
		 * After cancel(false) from onDestroy, this runs instead of onPostExecute once the load
		 * finishes, so the database is closed exactly once.
		 */
		@Override
		protected void onCancelled() 
		{
			poiManager.closeDatabase();
		}
		
		protected void showTrack(final Track track)
		{
			super.onPostExecute(track);
			
			// A null result leaves the screen unfilled and the buttons without listeners.
			if(track != null)
			{
				MyShareTrackDetail.this.track = track;
				//加载数据
				chartGenerator = new ChartViewGenerator(track);
				
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				Track.Stat stat = track.computeStat();
				
				// getRawOffset ignores daylight saving, so the shift is the zone's standard
				// offset. For example, a zone at UTC+8 adds 28,800,000 ms to both the start and
				// end times.
				long offset = 0;
				if(track.timezone != null && !"".equals(track.timezone))
				{
					TimeZone timezone = TimeZone.getTimeZone(track.timezone);
					offset= timezone.getRawOffset();
				}else
				{
					//DEFAULT
					offset = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getRawOffset();
				}
				stat.startTime = new Date(stat.startTime.getTime() + offset );
				stat.endTime = new Date(stat.endTime.getTime() + offset);
				
				TextView timeDisplayField = (TextView) findViewById(R.id.duration_unit);
				timeDisplayField.setText("");
				
				// Formatting in UTC turns a millisecond count into plain elapsed time. For
				// example, a Duration of 3725 s gives 3,725,000 ms and shows "01:02:05". Values of
				// 24 hours or more wrap: 90000 s shows "01:00:00".
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				sdf.applyPattern("HH:mm:ss");
				
				titleView.setText(track.Name);
				
				timeDisplayField = (TextView) findViewById(R.id.duration_data);
				timeDisplayField.setText(sdf.format(new Date((long) (track.Duration * 1000.0))));
				
				TextView distField = (TextView) findViewById(R.id.distance_data);
				// Distance is divided by 1000 to match the km unit set below. For example, 12345.6
				// shows "12.35".
				distField.setText(String.format("%.2f", track.Distance / 1000.0));
				
				TextView ptsField = (TextView) findViewById(R.id.points_data);
				ptsField.setText(String.format("%d", track.Cnt));
				
				TextView avgspeedField = (TextView) findViewById(R.id.avgspeed_data);
				avgspeedField.setText(String.format("%.1f",stat.avgSpeed));	
				
				TextView avgpaceField = (TextView) findViewById(R.id.avgpace_data);
				// pace is split into whole minutes and leftover whole seconds. For example, 335.7
				// gives 5 minutes, then 335.7 - 300 = 35.7, truncated to 35, which shows "5:35".
				avgpaceField.setText(String.format("%d:%02d",(int)(stat.pace/60.0),
											(int)(stat.pace-(int)(stat.pace/60.0)*60)));
				
				TextView maxspeedField = (TextView) findViewById(R.id.maxspeed_data);
				// Multiplying by 3.6 converts m/s into the km/h unit set below. For example, 5
				// shows "18.0".
				maxspeedField.setText(String.format("%.1f",stat.maxSpeed*3.6));
				
				TextView movetimeField = (TextView) findViewById(R.id.movetime_data);
				// movingTime goes straight into the UTC formatter as milliseconds, with the same
				// 24-hour wrap as the duration.
				movetimeField.setText(sdf.format(new Date(stat.movingTime)));
				
				TextView moveavgspeedField = (TextView) findViewById(R.id.moveavgspeed_data);
				moveavgspeedField.setText(String.format("%.1f",stat.movingAvgSpeed));
				
				TextView minEleField = (TextView) findViewById(R.id.minele_data);
				minEleField.setText(String.format("%.1f",stat.minAltitude));
				
				TextView maxEleField = (TextView) findViewById(R.id.maxele_data);
				maxEleField.setText(String.format("%.1f",stat.maxAltitude));
				
				TextView distUnitField = (TextView) findViewById(R.id.distance_unit);
				distUnitField.setText(R.string.km);
				
				TextView ptsUnitField = (TextView) findViewById(R.id.points_unit);
				ptsUnitField.setText(R.string.blank);
				
				TextView avgspeedUnitField = (TextView) findViewById(R.id.avgspeed_unit);
				avgspeedUnitField.setText(R.string.kmh);
				
				TextView avgpaceUnitField = (TextView) findViewById(R.id.avgpace_unit);
				avgpaceUnitField.setText(R.string.minkm);
				
				TextView maxspeedUnitField = (TextView) findViewById(R.id.maxspeed_unit);
				maxspeedUnitField.setText(R.string.kmh);
				
				TextView movetimeUnitField = (TextView) findViewById(R.id.movetime_unit);
				movetimeUnitField.setText(R.string.blank);
				
				TextView moveavgspeedUnitField = (TextView) findViewById(R.id.moveavgspeed_unit);
				moveavgspeedUnitField.setText(R.string.kmh);
				
				TextView minEleUnitField = (TextView) findViewById(R.id.minele_unit);
				minEleUnitField.setText(R.string.m);
				
				TextView maxEleUnitField = (TextView) findViewById(R.id.maxele_unit);
				maxEleUnitField.setText(R.string.m);
				
				
				
				LinearLayout ll = (LinearLayout)findViewById(R.id.chartview);
				// The task runs once per activity, so the chart is added only once.
				ll.addView(chartGenerator.createChartView(MyShareTrackDetail.this));

				Button btnBack = (Button)findViewById(R.id.back);
				btnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MyShareTrackDetail.this.finish();
					}
				});
				
				reWriteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A rewrite is refused while the GPS-track flag is set in preferences.
						if(MySharedPreferences.isGpsTrack(getApplicationContext()))
						{
							General.showToast(getApplicationContext(), "已有行程为继写状态！");
						}else
						{
							// The track's name, description, activity and difficulty are copied
							// into preferences before the recording screen opens. The rewrite id
							// goes into both preference stores.
							MySharedPreferences.setTrackName(getApplicationContext(), track.Name);
							MySharedPreferences.setTrackDesc(getApplicationContext(), track.Descr);
							MySharedPreferences.setTrackActivityId(getApplicationContext(), track.Activity);
							MySharedPreferences.setTrackDifficult(getApplicationContext(), track.difficulty);
							
							//标识为继写
							MySharedPreferences.setRewriteTrackId(getApplicationContext(), track.getTrackId());
							ServiceSharedPreferences.setRewriteTrackId(getApplicationContext(), track.getTrackId());
							
							Intent intent = new Intent(MyShareTrackDetail.this, RecordBaseTab.class);
							intent.putExtra("isRewrite", true);
							// SINGLE_TOP reuses RecordBaseTab if it is already on top rather than
							// stacking another copy. This detail screen then finishes.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							
							MyShareTrackDetail.this.startActivity(intent);
							MyShareTrackDetail.this.finish();
						}
						
					}
				});
				
				modifyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyShareTrackDetail.this, TrackEditActivity.class);
						intent.putExtra("trackid", track.getTrackId());
						// The request code 1321 is matched in onActivityResult to refresh the
						// title.
						MyShareTrackDetail.this.startActivityForResult(intent, 1321);
					}
				});
				
			}
		}
		
		protected Track loadTrack(Void ... params)
		{
			// This runs on the worker thread, and trackId was set in onCreate before execute. A
			// null return leads to the empty case in showTrack.
			return poiManager.loadTrack(trackId);
		}

		@Override
		protected Object doInBackground(Object... params) 
		{
			return loadTrack((Void[])params);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case 1321:
				
				Ut.log("code4refresh!!!");
                // The result code is not checked, so any returned data updates the title from its
                // "name" extra.
                if (data != null) {
                        Bundle extras = data.getExtras();
                        titleView.setText(extras.getString("name"));
                }
				break;
		}
	}
	
}
