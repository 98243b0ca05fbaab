/*
 * Screen for editing a track's name, description, activity and difficulty, built in code rather
 * than from a layout file. onCreate builds the views, then reads the "trackid" extra: a negative
 * id starts a new Track prefilled from extras, while any other id loads the track in TaskGetTrack,
 * which fills the fields on the UI thread. Saving needs a non-empty name. It writes through
 * PoiManager, marks an uploaded track as edited, returns the name with result code 1321, and may
 * open MyShareTrip when "gotoMytrip" was passed. Closing the database falls to onDestroy or to the
 * task's onCancelled, depending on whether loading is still running.
 */
package com.brivelin.sixfoot.maps.kml;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.track.manager.TrackManager;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.share.MyShareTrip;
import com.brivelin.sixfoot.utils.StringUtils;

public class TrackEditActivity extends BaseActivity implements View.OnClickListener {

	private Track track;

	private PoiManager poiManager;

	Spinner activitySpinner;
	
	Spinner difficultySpinner;
	
	private long trackId;
	
	/**
	 * Set from the gotoMytrip extra; when true, saving opens MyShareTrip and the loaded screen
	 * hides its back button.
	 */
	private boolean shareAfterSave =false;
	
	private TaskGetTrack taskGetTrack;
	
	EditText nameEdit,descrEdit;
	
	/**
	 * Holds the track_difficult_value entries, while the spinner shows a separate label adapter
	 * built in onCreate, so the two arrays must list the same levels in the same order.
	 */
	ArrayAdapter<CharSequence> difficultyAdapter;
	
	TextView titleView;
	TextView nameLabel;
	TextView difficultyLabel;
	TextView descrLabel;
	TextView typeLabel;
	Button backButton;
	Button saveButton;
	//控件添加标志
	private static final int ADDED_TITLE_BAR = 10;
	private static final int ADDED_NAME_LABEL = 20;
	private static final int ADDED_NAME_EDIT = 21;
	private static final int ADDED_TYPE_LABEL = 22;
	private static final int ADDED_ACTIVITY = 23;
	private static final int ADDED_DIFFICULTY_LABEL = 24;
	private static final int ADDED_DIFFICULTY = 25;
	private static final int ADDED_DESC_EDIT = 26;
	private static final int ADDED_DESC_LABEL = 27;
	
	/**
	 * save and exit
	 */
	private void saveTrack() {
		// -- Read values from UI ------------------------
		if (track == null) {
			// track is null while TaskGetTrack is still loading, so a save pressed then does
			// nothing.
			return;
		}
		track.Name = nameEdit.getText().toString();
		// getText().toString() is never null here, so in practice only the empty string is
		// rejected; a name of spaces passes.
		if(!"".equals(track.Name) && track.Name != null)
		{
			track.Descr = descrEdit.getText().toString();
			track.Activity = activitySpinner.getSelectedItemPosition();
			// The position in the label spinner indexes the value adapter, so the stored value is
			// the entry from track_difficult_value, not the label shown.
			track.difficulty = difficultyAdapter.getItem(difficultySpinner.getSelectedItemPosition()).toString();
			
			track.info_last_update = StringUtils.currentTimeSeconds();
			
			// The result is set before finish so the caller receives the new name.
			this.setResult(1321,getIntent().putExtra("name", nameEdit.getText().toString()));
			
			//如果该路书已上传, 则置2, 后续修改路书属性上传
			if(track.Isupload == 1){
				track.Isupload = 2;
			}
			
			// -- Write into database ------------------------
			poiManager.saveTrack(track);
			
			Toast.makeText(this, R.string.message_saved, Toast.LENGTH_SHORT).show();
			
			if(shareAfterSave)
			{
				// Started before finish, so the share screen opens as this one closes.
				startActivity(new Intent(this,MyShareTrip.class));
			}
			finish();
		}else
		{
			// With an empty name nothing is saved and the screen stays open.
			General.showToast(this, "先给自己的行程起个名字吧");
		}
	}
	
	void buildLayout(){
		
		// Sizes are dp times density: at density 2.0 the padding is 10 px, the title bar 100 px
		// and each button 120 by 78 px.
		float d = getResources().getDisplayMetrics().density;
		int blockPadding = (int) (5 * d);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		this.setContentView(layout);
		
		//构建title bar
		RelativeLayout titleBarLayout = new RelativeLayout(this);
		backButton = new Button(this);
		saveButton = new Button(this);
		titleView = new TextView(this);
		
		LayoutParams lpTitleBar = new LayoutParams(LayoutParams.FILL_PARENT,(int)(50*d));
		LayoutParams lpLeftButton = new LayoutParams((int)(60*d),(int)(39*d));
		LayoutParams lpRightButton = new LayoutParams((int)(60*d),(int)(39*d));
		LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		titleBarLayout.setId(ADDED_TITLE_BAR);
		
		backButton.setBackgroundResource(R.drawable.selector_back_button);
		saveButton.setBackgroundResource(R.drawable.selector_save_button);
		titleView.setText("编辑");
		titleView.setTextAppearance(getApplicationContext(), R.style.StyleFontTitle);
		
		titleBarLayout.setPadding(blockPadding, blockPadding, blockPadding, blockPadding);
		titleBarLayout.setBackgroundColor(Color.parseColor("#731865"));
		
		lpLeftButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpLeftButton.addRule(RelativeLayout.CENTER_VERTICAL);
		lpRightButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRightButton.addRule(RelativeLayout.CENTER_VERTICAL);
		lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
		
		titleBarLayout.addView(backButton,lpLeftButton);
		titleBarLayout.addView(saveButton,lpRightButton);
		titleBarLayout.addView(titleView,lpTitle);
		
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		//编辑界面输入框
		RelativeLayout editLayout = new RelativeLayout(this);
		
		nameLabel = new TextView(this);
		typeLabel = new TextView(this);
		difficultyLabel = new TextView(this);
		descrLabel = new TextView(this);
		nameEdit = new EditText(this);
		descrEdit = new EditText(this);
		activitySpinner = new Spinner(this);
		difficultySpinner = new Spinner(this);
		
		nameLabel.setText("名称");
		typeLabel.setText("类型");
		descrLabel.setText("描述");
		difficultyLabel.setText("难度");
		
		nameLabel.setId(ADDED_NAME_LABEL);
		nameEdit.setId(ADDED_NAME_EDIT);
		typeLabel.setId(ADDED_TYPE_LABEL);
		activitySpinner.setId(ADDED_ACTIVITY);
		difficultyLabel.setId(ADDED_DIFFICULTY_LABEL);
		difficultySpinner.setId(ADDED_DIFFICULTY);
		descrEdit.setId(ADDED_DESC_EDIT);
		descrLabel.setId(ADDED_DESC_LABEL);
		
		
		nameEdit.setFocusable(true);
		nameEdit.setSelectAllOnFocus(true);
		descrEdit.setLines(5);
		descrEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		
		LayoutParams lpEdit = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LayoutParams lpNameLabel = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LayoutParams lpDifLabel = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LayoutParams lpTypeLabel = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LayoutParams lpDescLabel = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LayoutParams lpNameEdit = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		LayoutParams lpDescEdit = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		LayoutParams lpActivity = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		LayoutParams lpDiff = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		
		// The edit area sits below the title bar; inside it each view is placed below the one
		// before it by id, in the order name, type, difficulty, description.
		lpEdit.addRule(RelativeLayout.BELOW,ADDED_TITLE_BAR);
		lpNameLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpNameEdit.addRule(RelativeLayout.BELOW,ADDED_NAME_LABEL);
		lpTypeLabel.addRule(RelativeLayout.BELOW,ADDED_NAME_EDIT);
		lpActivity.addRule(RelativeLayout.BELOW,ADDED_TYPE_LABEL);
		lpDifLabel.addRule(RelativeLayout.BELOW,ADDED_ACTIVITY);
		lpDiff.addRule(RelativeLayout.BELOW,ADDED_DIFFICULTY_LABEL);
		lpDescLabel.addRule(RelativeLayout.BELOW,ADDED_DIFFICULTY);
		lpDescEdit.addRule(RelativeLayout.BELOW,ADDED_DESC_LABEL);
		
		editLayout.addView(nameLabel,lpNameLabel);
		editLayout.addView(nameEdit,lpNameEdit);
		editLayout.addView(typeLabel,lpTypeLabel);
		editLayout.addView(activitySpinner,lpActivity);
		editLayout.addView(difficultyLabel,lpDifLabel);
		editLayout.addView(difficultySpinner,lpDiff);
		editLayout.addView(descrLabel,lpDescLabel);
		editLayout.addView(descrEdit,lpDescEdit);
		
		//add
		layout.addView(titleBarLayout,lpTitleBar);
		layout.addView(editLayout,lpEdit);
	}
	
	/**
	 * Back closes without saving; only the save button writes.
	 */
	public void onClick(View v) {
		if(v == backButton){
			TrackEditActivity.this.finish();
		}
		else if(v == saveButton){
			saveTrack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//难度
		
		difficultyAdapter = ArrayAdapter.createFromResource(
				this.getApplicationContext(), R.array.track_difficult_value,
				android.R.layout.simple_spinner_item);
		
		// The views must exist before the adapter and intent setup below touch them.
		buildLayout();

		if (poiManager == null) {
			poiManager = new PoiManager(this);
		}
		
		
		new TrackManager(getApplicationContext(),poiManager,null);

		// -- Set up activitySpinner list
		ArrayAdapter<CharSequence> activityAdapter = ArrayAdapter.createFromResource(
				this, R.array.items_track_activity_labels,
				android.R.layout.simple_spinner_item);
		activityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activitySpinner.setAdapter(activityAdapter);
		
		
		//setup difficult
		ArrayAdapter<CharSequence> difficultyAdapter = ArrayAdapter.createFromResource(
				this, R.array.track_difficult_lable, android.R.layout.simple_spinner_item);
		// This local adapter hides the field of the same name and shows the labels; saveTrack and
		// showTrack use the field's values at the same positions.
		difficultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.difficultySpinner.setAdapter(difficultyAdapter);

		// -- Read our intent parameters ------------
		Bundle iParams = getIntent().getExtras();
		if (iParams == null)
			iParams = new Bundle();
		
		// The key here is trackid, not the id used by TrackActivity; missing extras fall back to
		// PoiPoint.getInvalidId().
		trackId = iParams.getLong("trackid", PoiPoint
				.getInvalidId());
		
		shareAfterSave = iParams.getBoolean("gotoMytrip",false);

		//如果trackId<0, 该路书为编辑新建路书, 无法获取路书的信息;
		// 故直接set默认值
		if (trackId < 0) {
			// -- no track-id was passed, this must be a new track
			// -- set defaults
			track = new Track();
			// A negative id starts a new Track prefilled from extras; the difficulty spinner stays
			// on its first item.
			nameEdit.setText(iParams.getString("name"));
			descrEdit.setText(iParams.getString("descr"));
			activitySpinner.setSelection(0);
		} else{
			// 获取单条路书Track详细数据; track可能含有很多数据,故采用asyncTask异步加载数据
			taskGetTrack = new TaskGetTrack();
			// Loading runs off the UI thread; until onPostExecute assigns track, saveTrack returns
			// early.
			taskGetTrack.execute(trackId);
		}
	}// onCreate    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (taskGetTrack != null && taskGetTrack.getStatus() != AsyncTask.Status.FINISHED) {
			// The task closes the database once its query has returned.
			taskGetTrack.cancel(false);
		} else {
			// Reached when no task was started or it has finished, so nothing else will close the
			// database.
			poiManager.closeDatabase();
		}
	}
	
	// 通过TRACK ID 获取track信息
	protected class TaskGetTrack extends AsyncTask<Long, Integer, Track>{

		@Override
		protected Track doInBackground(Long... params) {
			return loadTrack(params);
		}

		protected Track loadTrack(Long... params){
			// Runs on the background thread with the first id passed to execute.
			return poiManager.loadTrackSummary(params[0]);
		}
		
		@Override
		protected void onPostExecute(Track result) {
			showTrack(result);
		}
		
		/**
		 * Called instead of onPostExecute after cancel, so showTrack is skipped and the database
		 * is closed here.
		 */
		@Override
		protected void onCancelled() {
			poiManager.closeDatabase();
		}
		
		// 显示track信息
		protected void showTrack(Track mTrack){
			// Runs on the UI thread through onPostExecute; a null result closes the screen.
			super.onPostExecute(mTrack);
			
			track = mTrack;
			
			if(track == null) {
				finish();
				return;
			}
			
			if(shareAfterSave)
			{
				// With sharing pending, hiding back leaves save as the only on-screen way out.
				backButton.setVisibility(View.GONE);
			}
			// -- 设置默认值
			nameEdit.setText(track.Name);
			descrEdit.setText(track.Descr);
			
			Ut.log("Activity=" + track.Activity);
			
			// Activity is a stored spinner position, as written by saveTrack.
			activitySpinner.setSelection(track.Activity);
			
			// Maps the stored value back to its index in the value adapter; a value that is not
			// there gives -1.
			Ut.log("difficulty=" + track.difficulty);
			//难度设置
			difficultySpinner.setSelection(difficultyAdapter.getPosition(track.difficulty));
		}
		
	}

}
