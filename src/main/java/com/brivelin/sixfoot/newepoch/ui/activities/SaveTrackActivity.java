/*
 * Lets the user name, describe and classify a track, prune its footprints and save it, either
 * while the track is being recorded or for an existing track. onCreate picks the mode from intent
 * extras and then either builds a blank Track or loads one through TaskGetTrack. onResume asks
 * FootPrintManager for the footprints, which arrive in onResultWithData. Deletions the manager
 * reports are collected in deletedFootprints and passed back to the manager on save. Type and
 * difficulty choices come back through onActivityResult and are held in trackActivityType and
 * difficultyGrade until saveTrack writes them.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.DataConstants;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.footprint.FootPrintLinstener;
import com.brivelin.sixfoot.footprint.FootPrintManager;
import com.brivelin.sixfoot.image.utils.MemoryCache;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.PoiPoint;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.ui.communal.AdapterOfFootprint;
import com.brivelin.sixfoot.newepoch.ui.communal.ChooseGradeOfDifficultyActivity;
import com.brivelin.sixfoot.newepoch.ui.communal.ChooseTrackTypeActivity;
import com.brivelin.sixfoot.newepoch.utils.UtilClass;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

import java.util.List;
import java.util.TreeSet;

/**
 * 该activity启动的来源有两个
 * 1：记录轨迹中
 * 2：轨迹详情
 **/
public class SaveTrackActivity extends BaseActivity implements View.OnClickListener,FootPrintLinstener {
	
	/** 来源 **/
	private enum FromWhere{
		/**
		 * This is also the mode for any launch that carries neither marker extra, so those
		 * launches save through saveEditedTrack.
		 */
		TRACK_DETAIL,//轨迹详情
		TRACK_INFO_RECODING_FRAGMENT,//轨迹记录时
	}

	private static final String TAG = Log.makeTag(SaveTrackActivity.class,false);

	/**
	 * These three fields are filled by SaveTrackActivity$$ViewInjector. The header widgets below
	 * are bound by bindViews from the inflated header instead.
	 */
	Button saveButton;//保存按钮
	Button cancelButton;//取消按钮
	
	ListView footprintList;
	
	EditText titleEdit,descEdit;
	TextView trackTypeText,footprintCountText;
	Button trackTypeButton,difficultyButton;//选择运动类型、难度的按钮
	// 数据
	List<Footprint> footprints;
	private Track track;
	private PoiManager poiManager;
	FootPrintManager footPrintManager;
	AdapterOfFootprint footprintAdapter ;
	/**
	 * Created on the first reported deletion; null means there is nothing to delete on save. It is
	 * ordered by sequence, so two footprints with equal sequence count as one entry.
	 */
	TreeSet<Footprint> deletedFootprints;
	
	//传递过来的值
	private long trackId = 0;
	/**
	 * Set only by the generic launch branch; when true, showTrack hides the cancel button.
	 */
	private boolean gotoMyTrip = false;
	/**
	 * Index into items_track_activity_labels, used both for display and for saving.
	 */
	private int trackActivityType;//运动类型
	/**
	 * Index into the track_difficult_value and track_difficult_lable arrays. It is converted back
	 * to a value string when the track is saved.
	 */
	private int difficultyGrade;//难度
	
	private String difficultyText;//难度
	
	private FromWhere fromWhere;
	
	/**
	 * The shown footprint count: reset on every list load and decremented by each reported
	 * deletion.
	 */
	int footprintCount = 0;
	

	//内存图片缓存
	MemoryCache memoryCache = new MemoryCache(); 
	
	boolean fromRecording = false;//用于判断是从记录轨迹时
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_track_new);
		// Injection looks the views up in the content view, so it must come after setContentView.
		ButterKnife.inject(this);
		
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        View view = getLayoutInflater().inflate(R.layout.item_save_track_headview, null);
        // The header is added before setAdapter further down, because older ListView versions
        // reject headers added after an adapter is set. It shifts every item position by one.
        footprintList.addHeaderView(view);
        // The header widgets live in the inflated view, so they are found there. setClickListeners
        // must run after this because it uses those fields.
        bindViews(view);
        setClickListeners();
		// 初始化
        if (poiManager == null) {
            poiManager = new PoiManager(this);//初始化poiManager
        }
        this.footPrintManager = new FootPrintManager(poiManager,getApplicationContext());
        // Registering the activity routes footprint load and delete results to onResultWithData.
        this.footPrintManager.addListener(SaveTrackActivity.this);
        // 获取参数，确定是要创建一个新轨迹还是显示 已存在的轨迹
        Bundle bn = getIntent().getExtras();
        if (bn == null) {
            bn = new Bundle(); // 防止空指针
        }
        /** 需要对是从记录轨迹界面而来还是从详情界面而来分类处理 **/
        fromWhere = FromWhere.TRACK_DETAIL;
        
        // The checks run in order, so the detail marker wins if both markers are present.
        if(bn.getInt("TrackDetailAll") == 2002){
        	trackId = bn.getLong("SaveTrackActivity");
        	fromWhere = FromWhere.TRACK_DETAIL;
        }else if(bn.getInt("TrackInfoRecodingFragment") == 1999){
        	LogAbout.log("SaveTrackActivity", "来至TrackInfoRecodingFragment-------------------------------");
        	fromWhere = FromWhere.TRACK_INFO_RECODING_FRAGMENT;
        	// In recording mode the track id comes from shared preferences, not from the intent.
        	trackId = MySharedPreferences.getTrackId(this);
        	fromRecording = true;
        }else{
        	// Any other launch reads "trackid", falling back to PoiPoint.emptyId() when the extra
        	// is absent.
        	trackId = bn.getLong("trackid", PoiPoint.emptyId());
            gotoMyTrip = bn.getBoolean("gotoMytrip", false);
        }
        
		LogAbout.log("SaveTrackActivity", "保存轨迹时的trackid:" + trackId);
		// A negative id starts a blank Track filled from the "name" and "descr" extras. Zero or
		// positive ids are loaded from the database in the background.
		if(trackId < 0){
			//如果负数，说明刚开始录制轨迹时的保存
			//则需要重新new一条记录出来
			track = new Track();
			titleEdit.setText(bn.getString("name"));
			descEdit.setText(bn.getString("descr"));			
		}else{
			new TaskGetTrack().execute(new Long[]{trackId});//异步加载 track
		}

		// 设置listview
		footprintAdapter = new AdapterOfFootprint(this,footPrintManager);
		// The adapter shares footPrintManager with the activity.
		footprintList.setAdapter(footprintAdapter);
		footprintList.setCacheColorHint(getResources().getColor(R.color.transparent_background_2));
		/** listener 设置 **/
		footprintList.setOnItemClickListener(new SaveTrackActivity$1(this));
	}

	/**
	 * doInBackground runs the database query off the UI thread, and onPostExecute applies the
	 * result on the UI thread. AsyncTask is used raw here, hence the casts.
	 */
	protected class TaskGetTrack extends AsyncTask {
		@Override
		protected Object doInBackground(Object... trackId) {
			return loadTrack((Long[]) trackId);
		}
		protected Track loadTrack(Long... trackId){
			return poiManager.getTrack(trackId[0]);
		}
		@Override
		protected void onPostExecute(Object track) {
			showTrack((Track) track);
		}
		protected void showTrack(Track track){
			LogAbout.log("SaveTrackActivity", "执行到了onPostExecute");
			super.onPostExecute(track);//异步加载 track

			SaveTrackActivity.this.track = track;

			// In recording mode a missing track is rebuilt from the values stored in preferences.
			// It keeps trackId so that a later save targets the same record.
			if(SaveTrackActivity.this.track == null
					&& fromWhere == FromWhere.TRACK_INFO_RECODING_FRAGMENT){
				LogAbout.d("SaveTrackActivity","track为空");
				//构造实体track

				// 1.运动类型
				int trackType = MySharedPreferences.getTrackActivity(getApplicationContext());
				// 2.难道
				String difficulty = MySharedPreferences.getTrackDifficulty(getApplicationContext());//获取难度
				// The stored difficulty string is turned into an index for the chooser and for
				// saving.
				difficultyGrade = UtilClass.getDifficultyIndex(getApplicationContext(), difficulty);//展现难度

				//	3.名称、描述
				String name = MySharedPreferences.getTrackName(getApplicationContext());
				String desc = MySharedPreferences.getTrackDescr(getApplicationContext());

				//控件赋值
				titleEdit.setText(name);
				descEdit.setText(desc);
				trackTypeButton.setText(getResources().getStringArray(R.array.items_track_activity_labels)[trackType]);//展现轨迹类型
				difficultyButton.setText(UtilClass.getDifficultyLabel(SaveTrackActivity.this, difficulty));//展现难度

				//构造 实体 track
				SaveTrackActivity.this.track = new Track();
				SaveTrackActivity.this.track.setId(trackId);//对于一条新的轨迹，要重新赋值轨迹ID
				SaveTrackActivity.this.track.Name = name;
				SaveTrackActivity.this.track.Descr = desc;
				SaveTrackActivity.this.track.Activity = trackType;
				SaveTrackActivity.this.track.difficulty = difficulty;

			}else {
				// In the other modes difficultyGrade is set only when a track was found; otherwise
				// it keeps its current value.
				if(track != null){
					//获取的difficulty值有可能为null
					//赋值
					difficultyGrade = UtilClass.getDifficultyIndex(getApplicationContext(), track.difficulty);
				}
				
				if (gotoMyTrip) {
					cancelButton.setVisibility(Button.GONE);
				} 
				assert SaveTrackActivity.this.track != null;
				titleEdit.setText(SaveTrackActivity.this.track.Name + "");
				descEdit.setText(SaveTrackActivity.this.track.Descr + "");
				trackTypeButton.setText(getResources().getStringArray(R.array.items_track_activity_labels)[SaveTrackActivity.this.track.Activity]);//展现轨迹类型
				String value = SaveTrackActivity.this.track.difficulty;
				// An empty difficulty shows a fixed prompt instead of a label.
				difficultyButton.setText(TextUtils.isEmpty(value)?"点击选择":UtilClass.getDifficultyLabel(SaveTrackActivity.this,value));
				Ut.trace("Activity=" + SaveTrackActivity.this.track.Activity);
				LogAbout.log("SaveTrackActivity", "activity"+SaveTrackActivity.this.track.Activity);
				Ut.trace("difficulty=" + SaveTrackActivity.this.track.difficulty);
			}
			// Seeds the working selections from the track, so the choosers open on the current
			// values. Saving without a change keeps the track's type.
			trackActivityType = SaveTrackActivity.this.track.Activity;
			difficultyText = SaveTrackActivity.this.track.difficulty;
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that poiManager opened in onCreate.
		poiManager.getDatabase().close();
	}
	@Override
	protected void onPause() {
		super.onPause();		/** 友盟 **/
		// Ends the analytics page that onResume started.
		MobclickAgent.onPageEnd(getString(R.string.track_edit_module));
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟 **/
		MobclickAgent.onPageStart(getString(R.string.track_edit_module));
		MobclickAgent.onResume(this);
		// This runs on every resume, so returning from the footprint editor reloads the list. The
		// results come back in onResultWithData as DATA_LIST.
		footPrintManager.loadFootprintsById(20, trackId); // 加载脚印
	}
	
	/** 保存轨迹 **/
	private void saveTrack(){
		// Any mode other than recording, including the generic launch, saves through
		// saveEditedTrack.
		switch (fromWhere) {
		case TRACK_INFO_RECODING_FRAGMENT://轨迹记录时的保存
			Log.print(TAG, "轨迹记录时的保存界面");
			saveRecordingTrack();
			break;
		default://非记录状态时的保存
			Log.print(TAG, "非轨迹记录状态的保存界面");
			saveEditedTrack();
			break;
		}
	}
	/** 保存轨迹记录状态 **/
	private void saveRecordingTrack(){
		// 名字必须填写，否则提示
		String name = titleEdit.getText() + "";
		if (TextUtils.isEmpty(name)) {
			General.showMessage(this, "先给自己的行程起个名字吧");
		} else if (TextUtils.isEmpty(name.trim())) {
			General.showMessage(this, "先给自己的行程起个名字吧");
		} else {
			// 获取 name, descr, activity, difficulty
			long trackIdSp = MySharedPreferences.getTrackId(this);
			String descr = descEdit.getText() + "";
			int activity = trackActivityType;
			int difficulty = difficultyGrade;
			// 拥有有效的track ID, 才更新记录
			if (trackIdSp != 0) {
				PoiManager poiManager = new PoiManager(this);
				Track track = poiManager.getTrackById(trackIdSp);
				track.Name = name;
				track.Descr = descr;
				track.Activity = activity;
				// The track stores the value string at difficultyGrade, not the index itself.
				track.difficulty = getResources().getStringArray(R.array.track_difficult_value)[difficultyGrade];
				track.info_last_update = StringUtils.currentTime();
				poiManager.updateTrack(track);
				poiManager.closeDatabase();
			}

			// 保存编辑页的几个字段
			MySharedPreferences.setTrackName(this, name);
			MySharedPreferences.setTrackDescr(this, descr);
			MySharedPreferences.setTrackActivity(this, activity);
			MySharedPreferences.setTrackDifficulty(this, getResources().getStringArray(R.array.track_difficult_value)[difficultyGrade]);

			Bundle b = new Bundle();
			b.putString("name", name);
			b.putString("descr", descr);
			b.putInt("activity", activity);
			b.putInt("difficulty", difficulty);
			// Deletions here run one after another on the UI thread, in sequence order.
			if (deletedFootprints != null) {
				Log.print(TAG,"删除脚印数组不为空");
				for (Footprint footprint : deletedFootprints) {
					footPrintManager.deleteFootprint(footprint);//删除脚印
					Log.print(TAG,"删除脚印 >>>> "+footprint.getId());
				}
			}else{
				Log.print(TAG,"删除脚印数组 is null");
			}
			finish();
		}
	}
	
	void setClickListeners() {
		cancelButton.setOnClickListener(this);//取消按钮
		saveButton.setOnClickListener(this);//完成按钮
		
		trackTypeButton.setOnClickListener(this);//选择轨迹类型
		titleEdit.setOnClickListener(this);
		descEdit.setOnClickListener(this);
		
		difficultyButton.setOnClickListener(this);
	}
	void bindViews(View view) {
		// Every lookup is made on the header view, because these widgets are not in the activity
		// layout.
		titleEdit = (EditText) view.findViewById(R.id.etTitleOfTrackSaveTrack);
		trackTypeText = (TextView) view.findViewById(R.id.tvTrackType);
		trackTypeButton = (Button) view.findViewById(R.id.btnTrackTypeChoose);
		descEdit = (EditText) view.findViewById(R.id.etDescOfTrack);
		footprintCountText = (TextView) view.findViewById(R.id.tvFootprintsCount);
		difficultyButton = (Button) view.findViewById(R.id.btnTrackDifficultyChoose);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancleOfSaveTrack://取消按钮
			MobclickAgent.onEvent(this, "editLineCancel");
			finish();
			break;
		case R.id.btnSaveOfSaveTrack://完成按钮
			MobclickAgent.onEvent(this, "recordMoreEdit");
			saveTrack();
			break;
		case R.id.etTitleOfTrackSaveTrack:
			LogAbout.log("SaveTrackActivity", "改变轨迹名称");
			break;
		case R.id.btnTrackTypeChoose://选择轨迹类型按钮
			LogAbout.log("SaveTrackActivity", "选择轨迹类型");
			Intent intent = new Intent(this, ChooseTrackTypeActivity.class);
			intent.putExtra("track_type", trackActivityType);
			// Request codes 1001 and 1002 are matched in onActivityResult.
			startActivityForResult(intent, 1001);
			break;
		case R.id.btnTrackDifficultyChoose:// 选择难度按钮
			Intent intent2 = new Intent(this, ChooseGradeOfDifficultyActivity.class);
			intent2.putExtra("grade_of_difficulty", difficultyGrade);
			startActivityForResult(intent2, 1002);
			break;
		case R.id.etDescOfTrack:
			LogAbout.log("SaveTrackActivity", "改变轨迹描述");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			// data is null when the chooser returns without a result, and the current selection is
			// kept.
			if (data == null) break;
			// A missing extra falls back to index 0.
			trackActivityType = data.getIntExtra("track_type", 0);
			trackTypeButton.setText(getResources().getStringArray(R.array.items_track_activity_labels)[trackActivityType]);
			break;
		case 1002:
			
			if (data == null) break;
			difficultyGrade = data.getIntExtra("ChooseGradeOfDifficultyActivity",0);
			// In this path difficultyText holds the display label from track_difficult_lable.
			difficultyText = getResources().getStringArray(R.array.track_difficult_lable)[difficultyGrade];
			difficultyButton.setText(difficultyText);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/** 完成编写轨迹 **/
	void saveEditedTrack() {
		// The name is assigned before the check, so the in-memory track keeps a blank name when
		// the check fails.
		track.Name = titleEdit.getText() + "";
		if(TextUtils.isEmpty(track.Name.trim())){
			General.showMessage(this, "先给自己的行程起个名字吧");
		}else{
			// The description is trimmed here, unlike in the recording path.
			track.Descr = descEdit.getText().toString().trim();
			track.Activity = trackActivityType;
			track.difficulty = getResources().getStringArray(R.array.track_difficult_value)[difficultyGrade];
			track.info_last_update = StringUtils.currentTime();
			// Isupload values 1 and 3 become 2; any other value is written unchanged.
			if (track.Isupload == 1 || track.Isupload == 3) {
				track.Isupload = 2;
			}
			poiManager.getDatabase().writeTrack(track);
			
			LogAbout.d("SaveTrackActivity", "轨迹上传情况" + track.Isupload);
			General.showMessage(this, getString(R.string.message_saved));
			// 脚印删除
			if (deletedFootprints != null) {
				Log.print(TAG,"删除脚印数组不为空");
				for (Footprint footprint : deletedFootprints) {
					// Each deletion runs on its own thread, and the activity finishes without
					// waiting for them.
					new Thread(new SaveTrackActivity$2(this, footprint)).start();
					Log.print(TAG,"删除脚印 >>>> "+footprint.getId());
				}
			}else{
				Log.print(TAG,"删除脚印数组 is null");
			}
			// The caller receives this result code only after a successful save.
			setResult(1993);
			this.finish();	
		}
	}

	/**
	 * Only data events are acted on; plain results are ignored.
	 */
	@Override
	public void onResult(FootResultCode code) {
	}

	@Override
	public void onResultWithData(FootResultCode code, Object... objects) {
		switch (code) {
		case DATA_LIST:
		{
			// objects[0] must be the List of Footprint.
			List footprintList = (List) objects[0];
			LogAbout.d("SaveTrackActivity", "脚印数量为"+footprintList.size());
			// 在UI线程中显示 脚印列表
			runOnUiThread(new SaveTrackActivity$3(this, footprintList));
			// 设置 footprints
			footprints = footprintList;
		}
			break;
		case DEL_FOOTPRINT_SUCCESS:
		{
			if (deletedFootprints == null) {
				// The set is created lazily here, before the runnable that adds to it is posted.
				deletedFootprints = new TreeSet<Footprint>((a, b) -> Long.compare(a.getSequence(), b.getSequence()));
			}
			// 在UI线程中移除脚印
			runOnUiThread(new SaveTrackActivity$4(this, objects));
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(DataConstants.ErrCodeEnum code, Object... objects) {
	}

	@Override
	public void onResponse(Response response) {
	}

	@Override
	public void onResponseError(Response.ResponseCode response) {
	}
}
