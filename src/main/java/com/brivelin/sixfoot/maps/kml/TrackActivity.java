/*
 * Screen for editing a track's name, description and activity. The track comes from the database
 * when a non-negative "id" extra is passed; otherwise a fresh Track is prefilled from the "name"
 * and "descr" extras. The activity spinner is filled from the PoiManager database, so poiManager
 * is created before the query, and onDestroy closes that database. Saving copies the fields back,
 * writes through PoiManager and closes the screen, and the back key saves too.
 */
package com.brivelin.sixfoot.maps.kml;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.brivelin.sixfoot.R;

public class TrackActivity extends Activity {

	private Track track;

	private PoiManager poiManager;

	EditText nameEdit;

	EditText descrEdit;

	Spinner activitySpinner;

	/**
	 * save and exit
	 */
	final void saveTrack() {
		// -- Read values from UI ------------------------
		track.Name = nameEdit.getText().toString();
		track.Descr = descrEdit.getText().toString();
		// Activity is stored as the spinner position, so it matches the right activity only while
		// queryActivities returns its rows in the same order; onCreate restores it the same way.
		track.Activity = activitySpinner.getSelectedItemPosition();
		
		// -- Write into database ------------------------
		poiManager.saveTrack(track);
		
		// Saving always closes the screen, so there is no way to save and stay.
		finish();
		
		Toast.makeText(this, R.string.message_saved, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.track);

		// The manager must exist before queryActivities below.
		if (poiManager == null) {
			poiManager = new PoiManager(this);
		}

		// -- Get the UI fields --------------------------
		nameEdit = (EditText) findViewById(R.id.Name);
		descrEdit = (EditText) findViewById(R.id.Descr);
		this.activitySpinner = (Spinner) this.findViewById(R.id.Activity);

		// -- Set up activitySpinner list
		Cursor activityCursor = poiManager.getDatabase().queryActivities();
		// Hands the cursor to the activity, which manages it through its own lifecycle.
		startManagingCursor(activityCursor);
		SimpleCursorAdapter activityAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, activityCursor,
				new String[] { "name" },
				new int[] { android.R.id.text1 });

		activityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.activitySpinner.setAdapter(activityAdapter);


		// -- Read our intent parameters ------------
		Bundle iParams = getIntent().getExtras();
		if (iParams == null)
			iParams = new Bundle();

		// Missing extras fall back to an empty Bundle, so a missing id yields
		// PoiPoint.getInvalidId().
		long trackId = iParams.getLong("id", PoiPoint
				.getInvalidId());

		// A negative id means a new track, which keeps the -777 id set by Track's no-argument
		// constructor.
		if (trackId < 0) {
			// -- no track-id was passed, this must be a new track
			// -- set defaults
			track = new Track();
			nameEdit.setText(iParams.getString("name"));
			descrEdit.setText(iParams.getString("descr"));
			activitySpinner.setSelection(0);
		} else {
			// -- Read from database
			track = poiManager.loadTrack(trackId);
			// If no track loads, the screen closes before the buttons are wired.
			if(track == null) {
				finish();
				return;
			}

			// -- Show default track values
			nameEdit.setText(track.Name);
			descrEdit.setText(track.Descr);
			activitySpinner.setSelection(track.Activity);

		}

		// -- Set button actions ------------------------
		((Button) findViewById(R.id.saveButton))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						saveTrack();
					}
				});

		((Button) findViewById(R.id.discardButton))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish(); // -- discard changes
					}
				});

	}// onCreate    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		poiManager.closeDatabase();
	}

	
	/**
	 * Back saves rather than discards, so only the discard button leaves without writing; other
	 * keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // backButton
			saveTrack();
	        rc=true;
			break;

		default:
			rc = super.onKeyDown(keyCode, event);
		}
		return rc;
	}

}
