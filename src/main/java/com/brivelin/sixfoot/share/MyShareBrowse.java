/*
 * Lists the tracks that ShareBrowseManager loads through PoiManager and handles a tap in one of
 * two modes, chosen by the isFindTrack extra. In browse mode the tap opens TrackDetailTab for that
 * track, flagged as opened from the collection. In find mode a background task removes the track's
 * points and returns the track id as the activity result before finishing.
 */
package com.brivelin.sixfoot.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.TrackDetailTab;
import com.brivelin.sixfoot.maps.kml.IconAdapter;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;

import java.util.List;

public class MyShareBrowse extends BaseActivity implements View.OnClickListener, ShareBrowseListener {
	private PoiManager poiManager;
	private ShareBrowseManager browseManager;

	private ListView listView;

	@Override
	public void onTracksLoaded(ShareBrowseListener.ResultCode resultCode, List<Track> tracks) {
		// resultCode is not checked; each load replaces the list's adapter with a new one.
		IconAdapter tracksAdapter = new IconAdapter(this, tracks);
		listView.setAdapter(tracksAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.config_home:
			this.finish();
			break;
		}
	}
	
	boolean findMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle temp = getIntent().getExtras();
		// Missing extras are treated as an empty bundle, so findMode falls back to false.
		if(temp == null)
		   temp = new Bundle();
		
		findMode = temp.getBoolean("isFindTrack", false);
		
		setContentView(R.layout.share_browse_layout);
		
		Button btnBack = (Button) findViewById(R.id.config_home);
		listView = (ListView) findViewById(R.id.listData);
		btnBack.setOnClickListener(this);
		
		listView.setCacheColorHint(Color.parseColor("#ffffff"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(findMode) {
					// In both branches the row id from the click is used directly as the track id.
					new TaskSetFindTrack().execute(id);
				} else {
						Intent intent = new Intent(MyShareBrowse.this, TrackDetailTab.class);
						intent.putExtra("trackid", id);
						// 标识是从收藏里面打开的
						intent.putExtra("isCollect", true);
						startActivity(intent);
				}
			}
		});
		
		poiManager = new PoiManager(this);
		this.browseManager = new ShareBrowseManager(this, this.poiManager);
		this.browseManager.setListener(this);
		this.browseManager.loadTracks();
	}

	protected class TaskSetFindTrack extends AsyncTask<Long, Integer, Long> {

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			Bundle data = new Bundle();
			data.putLong("trackid", result);
			data.putBoolean("show", true);

			// The layout id serves as the result code; when this activity is hosted in a parent,
			// the result is set on the parent instead.
			if (getParent() == null)
				setResult(R.layout.share_browse_layout,
						getIntent().putExtras(data));
			else
				getParent().setResult(R.layout.share_browse_layout,
						getIntent().putExtras(data));
			
			finish();
		}

		@Override
		protected Long doInBackground(Long... params) {
			// Point removal runs off the UI thread; the id is passed through unchanged to
			// onPostExecute.
			poiManager.removeTrackPoints(params[0]);
			return params[0];
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database behind poiManager when the screen is destroyed.
		this.poiManager.getDatabase().close();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on restart so the list reflects changes made on screens opened from here.
		browseManager.loadTracks();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
