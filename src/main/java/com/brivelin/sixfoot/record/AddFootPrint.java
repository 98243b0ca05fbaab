/*
 * Adds a new footprint, or edits one whose object the application hands back for the "key" extra.
 * A photo comes from the camera or the gallery. onActivityResult passes the result to a worker
 * thread that reads its EXIF data, saves a rotated, rescaled copy in the track's footprint folder
 * and looks up a location for the photo's EXIF time, while MyHandler changes the views on the main
 * thread. Saving checks the input, builds the Footprint and runs TaskAddOrEditFootprint, which
 * removes a replaced photo and writes through PoiManager before the screen closes. picName (the
 * new photo) and originalPicName (the edited footprint's photo) together decide the footprint type
 * and the stored photo name.
 */
package com.brivelin.sixfoot.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MyConstants;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.utils.BitmapUtils;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddFootPrint extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private Button saveButton;
	private TextView locationText;
	private ImageButton selectPhotoButton;
	private ImageButton takePhotoButton;
	private ImageButton choosePhotoTip;
	private TextView titleText;
	private ProgressBar progressBar;
	// 脚印要被编辑的脚印。如果为null，则表示添加脚印，否则是编辑脚印
	private Footprint editingFootprint;
	
	private PoiManager poiManager;

	/**
	 * Read from the rewrite-track preference; trackId falls back to it when adding, or when the
	 * edited footprint's track id is 0.
	 */
	private long defaultTrackId;
	private long userId;
	/**
	 * Picks the photo folder and is passed to getLocationAt, where 0 means no track lookup is
	 * done.
	 */
	private long trackId;//指定track id
	/**
	 * Starts as the "last_location" extra or the edited footprint's location. Each photo result
	 * replaces it with the app's current location and then the EXIF-based lookup; it is written on
	 * the worker thread.
	 */
	private Location location;
	/**
	 * Set from the photo's EXIF time when it has one, or from the edited footprint; a null value
	 * becomes the save time.
	 */
	private Date footprintTime;
	/**
	 * 0 for a new footprint, otherwise the edited footprint's sequence.
	 */
	private long footprintId = 0;
	/**
	 * File name, inside the track folder, of the photo taken or picked in this session; empty
	 * means no new photo. It survives recreation through the saved instance state.
	 */
	private String picName;
	/**
	 * Photo name of the footprint being edited; null while adding.
	 */
	private String originalPicName;
	/**
	 * Last photo file written for this session; it is deleted before the next result replaces it.
	 */
	private File imageFile;
	private EditText nameEdit;
	private EditText descriptionEdit;
	private Handler handler;

	private final int ITEM_TAKE_PHOTO = 1;
	/**
	 * Request codes let handleActivityResult tell a camera result from a gallery result.
	 */
	private final int REQUEST_TAKE_PHOTO = 1337;
	private final int REQUEST_PICK_PHOTO = 13;

	/**
	 * Created in onCreate, so messages are handled on the main thread. handleActivityResult runs
	 * on a worker thread and changes views only through these messages: 1 shows the thumbnail, 2
	 * shows the progress bar and hides the photo tip, 3 re-enables the save button.
	 */
	class MyHandler extends Handler{
		public MyHandler(){
			
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showPhotoThumbnail();
				break;
			case 2:
				progressBar.setVisibility(View.VISIBLE);
				choosePhotoTip.setVisibility(View.GONE);
				break;
			case 3:
				saveButton.setEnabled(true);
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Runs on the thread started by onActivityResult, so all view changes go through handler
	 * messages. Message 2 is sent first so the progress bar shows while the bitmap work runs.
	 */
	void handleActivityResult(int requestCode, int resultCode, Intent data){
		
		Ut.logDebug("requestCode"+requestCode);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PHOTO ) {
			Ut.logWithTag("onActivityResult :","-1");
			location = SixfootApp.getCurrentLocation();
			// 显示加载进度
			handler.sendEmptyMessage(2);
			// Drops the photo from an earlier result so each session keeps at most one new file.
			if (imageFile != null) {
				Ut.logDebug("删除上一张图片");
				if (imageFile.exists()) {
					imageFile.delete();
				}
			}
			// The camera wrote its output under picName, which takePhoto chose before the launch.
			imageFile = new File(MyConstants.footprintsDir
					+ trackId, picName);
			// EXIF is read before saveBitmap overwrites the same file name below.
			final Location tempLoc=getExifLocation(imageFile.getAbsolutePath());
			
			if(tempLoc!=null){
				location = tempLoc;
				Ut.logWithTag("lat=", tempLoc.getLatitude()+"");
				Ut.logWithTag("lon=", tempLoc.getLongitude()+"");
			}
			
			Bitmap bitmap = BitmapUtils.loadScaledBitmap(imageFile.getAbsolutePath(), 1080);
			// Arguments are evaluated first, so rotateBitmapByExif still reads the camera file's
			// orientation before saveBitmap writes the rotated copy over it.
			BitmapUtils.saveBitmap(MyConstants.footprintsDir
					+ trackId, picName, General.rotateBitmapByExif(bitmap,imageFile.toString()));
			
			// If the file is missing, no thumbnail message is sent and the progress bar stays
			// visible.
			if (imageFile.exists()) {
				handler.sendEmptyMessage(1);
			} else {
				Ut.logDebug("imageFile not found newPicName=" + picName);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_PHOTO) {
			//第一步获取GPS地址
			location = SixfootApp.getCurrentLocation();
			// 显示加载进度
			handler.sendEmptyMessage(2);

			if (imageFile != null) {
				Ut.logDebug("删除上一张图片");
				if (imageFile.exists()) {
					imageFile.delete();
				}
			}
			// Resolves the content Uri to a file path through the MediaStore DATA column.
			String selectedImagePath = getImagePath(data.getData());
			Ut.logDebug("selectedImagePath = " + selectedImagePath);
			final Location tempLoc=getExifLocation(selectedImagePath);
			if(tempLoc!=null){
				location = tempLoc;
				Ut.logWithTag("lat=", tempLoc.getLatitude()+"");
				Ut.logWithTag("lon=", tempLoc.getLongitude()+"");
			}
			// A picked photo gets a fresh name, so the copy lives in the track folder and the
			// gallery file is left alone.
			picName = General.createPhotoFileName();
			final Bitmap bitmap = BitmapUtils.loadScaledBitmap(selectedImagePath, 1080);
			BitmapUtils.saveBitmap(MyConstants.footprintsDir
					+ trackId, picName, General.rotateBitmapByExif(bitmap,selectedImagePath));
			
			// imageFile points at the copy only after it is saved, so a later result deletes this
			// copy and never the gallery original.
			imageFile = new File(MyConstants.footprintsDir
					+ trackId, picName);
			if (imageFile.exists()) {
				handler.sendEmptyMessage(1);
			}
		} else {
			// Cancel or an unknown request: picName falls back to the photo chosen earlier in this
			// session, else to the original photo name, which is null when adding. This undoes the
			// name takePhoto set before launching the camera.
			picName = imageFile != null ? imageFile.getName() : originalPicName;
			Ut.logDebug("addFootprint error");
		}
	}

	// 根据照片Exif中的拍摄时间查找位置，没有时间或出错时返回当前位置
	private Location getExifLocation(String picName) {
		Date d = new Date();
		// Defaults to the current location field, so when there is no EXIF time, or any step
		// throws, the caller gets back the location it already had.
		Location getedLocation = location;
		try {
			ExifInterface exif = new ExifInterface(picName);
			Ut.logWithTag("TAG_GPS_LONGITUDE", exif
					.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
					+ "");
			Ut.logWithTag("TAG_GPS_LATITUDE", exif
					.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
					+ "");
			Ut.logWithTag("TAG_DATETIME", exif
					.getAttribute(ExifInterface.TAG_DATETIME)
					+ "");
			if (!TextUtils.isEmpty(exif
					.getAttribute(ExifInterface.TAG_DATETIME))) {
				// EXIF DateTime uses colons in the date part and carries no time zone, so it is
				// parsed as device-local time.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy:MM:dd HH:mm:ss");
				Date d2 = sdf.parse(exif
						.getAttribute(ExifInterface.TAG_DATETIME));
				Ut
						.logWithTag("d.getTime()", Ut.convertTime(d2.getTime()) / 1000L + "");
				// Side effect: the footprint takes the photo's capture time, which onClick then
				// uses instead of the save time.
				footprintTime = new Date(d2.getTime());
				Ut.logWithTag("getExifLocationFromFile", "use photo Exif time");
				// The value from Ut.convertTime is divided by 1000L before the lookup, the same
				// value that is logged above.
				getedLocation = getLocationAt(Ut.convertTime(d2.getTime()) / 1000L);
			} else {
				Ut.logWithTag("getExifLocationFromFile", "not use photo Exif info");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getedLocation;

	}
	/**
	 * With a track set, compares the nearest stored location for time l with the location on the
	 * track at l. If the nearest one has latitude or longitude exactly 0.0, the track result is
	 * returned. Otherwise the one with the smaller absolute accuracy value wins, and the track
	 * wins ties: for example, nearest 20 against track 35 keeps the nearest, while nearest 20
	 * against track 20 takes the track. Without a track, only the nearest lookup is used.
	 */
	private Location getLocationAt(long l) {
		Location currentLoc = null;
		Ut.logDebug("track_id="+trackId);
		if (trackId != 0L) {
			// 优先使用轨迹上算出的位置，除非它的精度值比本地点的更大
			currentLoc = poiManager.findNearestLocation(l);
			Location locAtTrack=poiManager.findLocation(trackId, l);
			if(currentLoc.getLatitude()==0.0d||currentLoc.getLongitude()==0.0d){
				currentLoc=locAtTrack;
				return currentLoc;
			}
			if(Math.abs(locAtTrack.getAccuracy())>Math.abs(currentLoc.getAccuracy())){
				currentLoc=currentLoc;
			}else{
				currentLoc=locAtTrack;
			}
		} else {
			currentLoc = poiManager.findNearestLocation(l);
		}
		return currentLoc;
	}
	
	private void bindViews(){
		backButton = (Button) findViewById(R.id.btn_back);
		saveButton = (Button) findViewById(R.id.btn_save);
		locationText = (TextView) findViewById(R.id.text_location);
		selectPhotoButton = (ImageButton) findViewById(R.id.btn_selectphoto);
		takePhotoButton = (ImageButton) findViewById(R.id.btn_takephoto);
		choosePhotoTip = (ImageButton) findViewById(R.id.choosephototip);
		titleText = (TextView) findViewById(R.id.text_addNewFootPrint);
		nameEdit = (EditText) findViewById(R.id.edit_footPrintName);
		descriptionEdit = (EditText) findViewById(R.id.edit_footPrintDescription);
		progressBar = (ProgressBar)findViewById(R.id.progressBarLoading);
		
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		selectPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		choosePhotoTip.setOnClickListener(this);

	}
	
	/**
	 * Creates the track photo folder if needed and passes a file Uri as EXTRA_OUTPUT, so the
	 * camera writes straight to picName. picName is set before the launch, so a cancelled capture
	 * must restore it. Failures are only printed.
	 */
	final void takePhoto() {
		Intent intent;
		try {
			// 确保照片目录存在
			File dir = Ut.getTrackPhotoDir(this,trackId);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			picName = General.createPhotoFileName();
			Uri uri = Uri.fromFile(new File(dir, picName));
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); //交给系统处理拍摄结束后Activity的Result Callback
			startActivityForResult(intent,
					REQUEST_TAKE_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_PHOTO);

	}
	
	/**
	 * Called through message 1 on the main thread; it swaps the progress bar for a sampled
	 * thumbnail of imageFile.
	 */
	private void showPhotoThumbnail(){
		progressBar.setVisibility(View.GONE);
		choosePhotoTip.setVisibility(View.VISIBLE);
		choosePhotoTip.setBackgroundDrawable(Ut.toDrawable(this, General.decodeSampledBitmap(imageFile, 84)));
		Ut.logDebug("set choosePhoto drawable");
		
	}
	
	/**
	 * Returns "text" only when there is neither a new nor an original photo. For example, editing
	 * a photo footprint without choosing a new photo still gives "pic".
	 */
	String getFootprintType() {
		if (TextUtils.isEmpty(picName)&&TextUtils.isEmpty(originalPicName)) {
			return "text"; // 文字
		} else {
			return "pic"; // 照片
		}
	}
	
	/**
	 * managedQuery leaves the cursor's lifecycle to the activity; the path is read from the first
	 * row.
	 */
	public String getImagePath(Uri selectedImage) {
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	}
	
	/**
	 * The title is compared by reference with the literal, which matches the literal that
	 * validateInput passes, and then the default title is shown.
	 */
	void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setTitle(
				title=="" ? "提示" : title).setIcon(
						android.R.drawable.ic_dialog_info).setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
	
	/**
	 * Passes when the trimmed name is non-empty or a new photo exists. originalPicName is not
	 * checked, so editing a photo footprint with a blank name and no new photo fails.
	 */
	boolean validateInput() {
		boolean isValidate = true;
		
		if ("".equals(nameEdit.getText().toString().trim())
				&& (picName == null||"".equals(picName)) ) {
			showAlert("","请填写脚印名称或拍张照吧！");
			isValidate = false;
		}
		return isValidate;
	}
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Save stays disabled while the worker builds the photo and location. The finally block
		// sends message 3, so save comes back even if handling throws.
		saveButton.setEnabled(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					handleActivityResult(requestCode,resultCode,data);
				} finally {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
		
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
			
		} else if (v == saveButton) {// 保存按钮
			if (validateInput()) {// 数据验证
				Ut.logDebug("Do Save Footprint");
				Ut.logDebug("TrackID = "+trackId);
				LogAbout.logDebug("AddFootPrint", "TRACK id is "+trackId);
				saveButton.setEnabled(false);
				// A blank name is replaced by the formatted current time, and a missing
				// footprintTime by now.
				String footprintName = nameEdit.getText().toString(); //一条脚印的名称，这里用了trim判断是否有内容
				if("".equals(footprintName.trim())){
					footprintName = StringUtils.formatDateTimeSeconds(new Date());
				}
				if(footprintTime==null){
					footprintTime=new Date(System.currentTimeMillis());
				}
				String picNameToFootprint;//一条脚印的图片路径受picName和originalPicName控制
				if (TextUtils.isEmpty(picName))
					picNameToFootprint = originalPicName;
				else
					picNameToFootprint = picName;
				Footprint nFootprint = new Footprint(footprintId, trackId, 0, footprintName,
						descriptionEdit.getText() + "", getFootprintType(),
						location, footprintTime, picNameToFootprint);
				LogAbout.logInfo("AddFootPrint", "picName"+picNameToFootprint);
				// 判断是添加还是修改
				if (editingFootprint != null) {
					editingFootprint.setAddress(footprintName);
					editingFootprint.setLocality(descriptionEdit.getText() + "");
					editingFootprint.setPhotoUrl(getFootprintType());
					editingFootprint.setLocation(null);
					editingFootprint.setDate(footprintTime);
					editingFootprint.setSummary(picNameToFootprint);
					if(editingFootprint.getPointCount()==1){
						editingFootprint.setPointCount(3);
					}
					new TaskAddOrEditFootprint().execute(editingFootprint);
				} else {
					new TaskAddOrEditFootprint().execute(nFootprint);
				}
			}
		} else if (v == selectPhotoButton) {
			pickPhoto();
		} else if (v == takePhotoButton) {
			takePhoto();
		} else if (v == choosePhotoTip) {
			Intent it;
			if(!TextUtils.isEmpty(picName)){
				File f = new File(Ut.getTrackPhotoDir(this, trackId), picName);
				if (f.exists()) {
					it = new Intent();
					it.setAction("android.intent.action.VIEW");
					it.setDataAndType(Uri.parse("file://" + f), "image/*");
					startActivity(it);
				}
			}else if(!TextUtils.isEmpty(originalPicName)){
				File f = new File(Ut.getTrackPhotoDir(this, trackId), originalPicName);
				if (f.exists()) {
					it = new Intent();
					it.setAction("android.intent.action.VIEW");
					it.setDataAndType(Uri.parse("file://" + f), "image/*");
					startActivity(it);
				}				
			}
			
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_footprint_layout);
		// Views are bound first because every later step writes to them.
		bindViews();
		poiManager = new PoiManager(this);
		// init edit data
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();

		defaultTrackId = MySharedPreferences.getRewriteTrackId(this);
		userId = MySharedPreferences.getShowFindTrackId(this);

		Ut.logDebug("mpoimanager = " + poiManager);
		Ut.logDebug("extras.getString key = " + extras.getString("key"));

		editingFootprint = (Footprint) ((SixfootApp) getApplication())
				.getStoredObject(extras.getString("key"));
		if (editingFootprint == null) {
			Ut.logDebug("添加脚印");
		} else {
			Ut.logDebug("修改脚印");
		}
		// end init edit data
		if (editingFootprint == null) {// 如果是添加脚印，将坐标设置成当前位置
			// Without the extra, a bare Location is used, whose coordinates are 0.0 until set.
			location = extras.getParcelable("last_location");
			if(location==null){
				location = new Location("NOTFINDLOCATION");
			}
			locationText.setText("当前位置\n经度：" + location.getLongitude() + "\n纬度："
					+ location.getLatitude());
			trackId = defaultTrackId;
		} else {// 如果是修改的话就获得原来的坐标

			selectPhotoButton.setVisibility(View.GONE);
			takePhotoButton.setVisibility(View.GONE);

			Ut.logDebug("footprint.getTrackID() = "
					+ editingFootprint.getTrackId());
			locationText.setText("脚印位置\n经度："
					+ editingFootprint.getLocation().getLongitude() + "\n纬度："
					+ editingFootprint.getLocation().getLatitude());
			titleText.setText("编辑脚印");
			// An edited footprint keeps its own track unless its id is 0.
			trackId = (editingFootprint.getTrackId() == 0)?defaultTrackId:editingFootprint.getTrackId();
		
			footprintId = editingFootprint.getSequence();
			location = editingFootprint.getLocation();
			footprintTime = editingFootprint.getDate();
			Ut.logDebug("footprint_id = "+footprintId);
			Ut.logDebug("track_id = "+trackId);
			nameEdit.setText(editingFootprint.getAddress());
			descriptionEdit.setText(editingFootprint.getLocality());
			// photo
			if ("pic".equals(editingFootprint.getPhotoUrl())) {
				originalPicName = editingFootprint.getSummary();
				if(TextUtils.isEmpty(originalPicName))
				{
					if(TextUtils.isEmpty(editingFootprint.getDescription()))
					{
						originalPicName = "notfound";
						Ut.logWarning("not found image");
					}else{
						originalPicName = String.valueOf(editingFootprint.getDescription().hashCode());
					}
				}
				File file = new File(Ut.getTrackPhotoDir(this, trackId),
						originalPicName);
				if (file.exists()) {
					
					choosePhotoTip.setBackgroundDrawable(Ut.toDrawable(this, General.decodeSampledBitmap(file, 84)));
				}
			}
		}
		// Created here on the main thread, before any activity result can arrive and use it.
		handler = new MyHandler();
		//判断是否是横屏变化
		if(savedInstanceState!=null){
			Ut.logDebug("savedInstanceState is not null");
			picName = savedInstanceState.getString("picName");
			File file = picName == null ? null : new File(Ut.getTrackPhotoDir(this, trackId),picName);
			if(file != null && file.exists()){
				choosePhotoTip.setBackgroundDrawable(Ut.toDrawable(this, General.decodeSampledBitmap(file, 84)));
			}else{
				Ut.logDebug("file not found");
			}
		}else{
			Ut.logDebug("savedInstanceState is null");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases PoiManager's database, opened in onCreate.
		poiManager.closeDatabase();
	}
		
		
	@Override
	protected void onPause() {
		super.onPause();
	
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Sets the same picName already restored in onCreate.
		picName = savedInstanceState.getString("picName");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the new photo's name across recreation; takePhoto sets it before the camera
		// starts.
		outState.putString("picName", picName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Dialog 1 offers the camera (index 0) or the gallery (index 1). It is built and shown here,
	 * and the shown dialog is returned.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(AddFootPrint.this)
					.setTitle("请选择")
					.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								takePhoto();
								dialog.dismiss();
								break;
							case 1:
								pickPhoto();
								dialog.dismiss();
								break;
							}
						}
					}).show();
			break;
		default:
			break;
		}
		return dialog;
	}
	
	
	/**
	 * Runs the database write on a background thread; onPostExecute then runs onSaveFinished on
	 * the main thread.
	 */
	protected class TaskAddOrEditFootprint extends AsyncTask<Footprint, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Footprint... mFootprint) {
			
			return saveFootprint(mFootprint);
		}
		
		/**
		 * Re-enables save and shows a toast. Result code 1992 is set only on success, and the
		 * screen finishes either way.
		 */
		protected void onSaveFinished(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			saveButton.setEnabled(true);
			if (isSuccess) {
				General.showToast(getApplicationContext(), editingFootprint == null ? "添加脚印成功" : "编辑成功");
				setResult(1992);
			} else {
				General.showToast(getApplicationContext(), editingFootprint == null ? "添加脚印失败" : "编辑失败");
			}
			finish();
		}
		
		@Override
		protected void onPostExecute(Boolean isSuccess) {
			onSaveFinished(isSuccess);
		}

		/**
		 * The old photo file is deleted only when both names are non-empty and differ, so an edit
		 * without a new photo keeps its file.
		 */
		protected Boolean saveFootprint(Footprint... mFootprints) {
			// 如果原有脚印有图片，并且新图片与老图片的名字不一样，就删除老图片

			if (!TextUtils.isEmpty(originalPicName)
					&& !TextUtils.isEmpty(picName)
					&& !originalPicName.equals(picName)) {
				File f = new File(Ut.getTrackPhotoDir(getApplicationContext(), trackId), originalPicName);
				Ut.logDebug("删除老的图片");
				if (f.exists()) {
					f.delete();
				}
			}
			// 保存footprint到数据库

			if (editingFootprint == null) {
				// 添加脚印
				return poiManager.insertFootprint(mFootprints[0]);
			} else {
				// 修改脚印
				mFootprints[0].setLocation(null); // 限制location不能改变
				return poiManager.deleteFootprint(mFootprints[0]);
			}
			
		}

	}


}
