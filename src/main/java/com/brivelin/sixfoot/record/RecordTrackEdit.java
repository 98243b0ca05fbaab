/*
 * A form to edit the name, description, activity type and difficulty of the track being recorded,
 * filled from the preferences when it opens. Save writes the values to the preferences, and also
 * to the stored track when a rewrite track id is set. It then returns them in the result intent
 * before finishing. Back finishes without setting a result.
 */
package com.brivelin.sixfoot.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.utils.StringUtils;

@Deprecated
public class RecordTrackEdit extends BaseActivity implements View.OnClickListener {
	
	EditText nameEdit,descEdit;
	Spinner typeSpinner,difficultySpinner;
	Button backButton,saveButton;
	ArrayAdapter<CharSequence> difficultyAdapter;
	/**
	 * Binds the form views and routes both buttons to onClick.
	 */
	private void initViews(){
		nameEdit = (EditText) findViewById(R.id.et_track_name);
		descEdit = (EditText) findViewById(R.id.et_track_desc);
		typeSpinner = (Spinner) findViewById(R.id.spinner_track_type);
		difficultySpinner = (Spinner) findViewById(R.id.spinner_track_difficult);
		backButton = (Button) findViewById(R.id.btn_back);
		saveButton = (Button) findViewById(R.id.btn_save);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	PoiManager poiManager;
	
	/**
	 * The difficulty stored is the entry of track_difficult_value at the position picked in the
	 * label spinner, so the value and label arrays must line up. For example, picking the third
	 * label stores the third value.
	 */
	private void saveTrack(){
		long trackID = MySharedPreferences.getRewriteTrackId(this);
		// Appending "" turns the Editable into a String.
		String name = nameEdit.getText()+"";
		String desc = descEdit.getText()+"";
		int index = typeSpinner.getSelectedItemPosition();
		int difficultyIndex = difficultySpinner.getSelectedItemPosition();
		
		// The stored track is updated only when a rewrite track id is set; otherwise only the
		// preferences change.
		if (trackID != 0) {
			poiManager = new PoiManager(this);
			Track track = poiManager.loadTrackDetail(trackID);
			track.Name = name;
			track.Descr = desc;
			track.Activity = index;
			track.difficulty = difficultyAdapter.getItem(difficultyIndex)+"";
			track.track_last_update = StringUtils.currentTimeSeconds();
			poiManager.saveTrack(track);
			// A new PoiManager is made for each save and closed straight after.
			poiManager.closeDatabase();
		}
		
		MySharedPreferences.setTrackName(this, name);
		MySharedPreferences.setTrackDesc(this, desc);
		MySharedPreferences.setTrackActivityId(this, index);
		MySharedPreferences.setTrackDifficult(this, difficultyAdapter.getItem(difficultyIndex)+"");
		
		// The caller reads "name", "descr" and "activity"; the difficulty goes back as a spinner
		// index, not as the stored value.
		Bundle bundle=new Bundle();
		bundle.putString("name", name);
		bundle.putString("descr", desc);
		bundle.putInt("activity", index);
		bundle.putInt("difficulty", difficultyIndex);
		Intent intent = getIntent();
		intent.putExtras(bundle);
		// The view id is used as the result code, matching the request code the caller used.
		setResult(R.id.et_track_name, intent);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// The result must be set before finish, or the caller gets no data.
			saveTrack();
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_edit_layout);
		initViews();
		int index = MySharedPreferences.getTrackActivityId(getApplicationContext());
		String difficult = MySharedPreferences.getTrackDifficult(getApplicationContext());
		String name = MySharedPreferences.getTrackName(getApplicationContext());
		String desc = MySharedPreferences.getTrackDesc(getApplicationContext());
		
		nameEdit.setText(name);
		descEdit.setText(desc);
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this, R.array.items_track_activity_labels, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        // Holds the stored difficulty values and is never shown; it maps between a saved value and
        // a spinner position in both directions.
        difficultyAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.track_difficult_value, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.track_difficult_lable, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        difficultySpinner.setAdapter(adapter);
        typeSpinner.setSelection(index);
        Ut.logDebug("track_difficult="+difficult);
        // The saved difficulty value is looked up in the value array, and its position selects the
        // matching label.
        difficultySpinner.setSelection(difficultyAdapter.getPosition(difficult));
	}
}
