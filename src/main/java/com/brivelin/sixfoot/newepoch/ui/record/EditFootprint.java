/*
 * Activity for creating a footprint or editing an existing one (name, description, optional photo,
 * location, date). onCreate picks the mode: a shared object found through the "key" extra means
 * editing. A camera or gallery result is processed off the UI thread in handleActivityResult. That
 * step rescales and stores the image under the track's folder and derives the location from the
 * photo's EXIF time, then posts messages to MyHandler for the view updates. Saving builds or
 * updates a Footprint and hands it to TaskAddOrEditFootprint. The task removes a replaced photo,
 * inserts or updates through PoiManager, and finishes the activity. picName survives recreation
 * through the instance state bundle.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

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
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.utils.BitmapUtils;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.utils.Constants;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class EditFootprint extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Runs the database write off the UI thread: doInBackground delegates to saveFootprint and
	 * onPostExecute to handleSaveResult. Only the first argument is used.
	 */
	protected class TaskAddOrEditFootprint extends AsyncTask<Footprint, Integer, Boolean> {
		/**
		 * The old photo is deleted only when both names are non-empty and differ. For example,
		 * originalPicName "a.jpg" with picName "b.jpg" removes a.jpg from the track photo folder.
		 * An edit that keeps the same photo, or has no new one, deletes nothing.
		 */
		protected Boolean saveFootprint(Footprint... footprints) {
			//如果选取的照片和之前照片名称不相同
			if (!TextUtils.isEmpty(originalPicName)
					&& !TextUtils.isEmpty(picName)
					&& (!originalPicName.equals(picName))) {
				File oldFile = new File(Ut.getTrackPhotoDir(getApplicationContext(), trackId),
						originalPicName);
				Ut.log("删除老的图片");
				// 删除老的图片
				if (oldFile.exists()) {
					oldFile.delete();
				}
			}
			
			// Insert or update is chosen by whether an edited footprint exists, not by
			// footprintId.
			if (editingFootprint == null){
				return poiManager.insertFootprint(footprints[0]);
			}else{
				footprints[0].setLocation(null);
				return poiManager
						.updateFootprint(footprints[0]);
			}
		}

		/**
		 * Runs on the UI thread after the write. It re-enables save and shows a toast matching the
		 * mode and outcome. Result code 1992 is set only on success, and the activity finishes
		 * either way.
		 */
		protected void handleSaveResult(Boolean result) {
			super.onPostExecute(result);

			saveButton.setEnabled(true);
			if (result) {
				General.showToast(getApplicationContext(),
						editingFootprint == null?"添加脚印成功":"编辑成功");
				setResult(1992);				
				
			} else {
				General.showToast(getApplicationContext(),
						editingFootprint == null?"添加脚印失败":"编辑失败");
			}
			finish();
		}

		@Override
		protected Boolean doInBackground(Footprint... footprints) {
			return saveFootprint(footprints);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleSaveResult(result);
		}
	}

	/**
	 * Message 1 shows the photo thumbnail. Message 2 shows the progress bar in place of the tip
	 * button. Message 3 enables the save button again. handleActivityResult posts these from a
	 * worker thread so the view changes run on this handler's thread.
	 */
	class MyHandler extends Handler{
		
		public MyHandler() {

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
					choosePhotoTipButton.setVisibility(View.GONE);
					break;
				case 3:
					saveButton.setEnabled(true);
					break;
				default:
					break;
			}
		}
	}
	
	private Button backButton;
	private TextView titleText;
	private EditText nameEdit;
	private EditText descriptionEdit;
	private Button saveButton;
	/**
	 * Created in onCreate and closed in onDestroy; both the location lookups and the save task go
	 * through it.
	 */
	private PoiManager poiManager;

	private ImageButton takePhotoButton;
	private ImageButton selectPhotoButton;
	private ImageButton choosePhotoTipButton;
	private ProgressBar progressBar;
	private TextView locationText;
	
	//originalPicName: 进入界面时脚印已有的照片名称
	//picName: 新拍或新选的照片名称
	//点击保存按钮时 保存照片名称
	
	private String originalPicName;

	private String picName;
	private File imageFile; // 当前照片文件
	// ============ pic name end ==================

	private Location location; // footprint's location

	/**
	 * MyHandler instance created in onCreate; the worker thread in onActivityResult posts messages
	 * 1–3 to it.
	 */
	private Handler handler;
	/**
	 * Track whose photo folder holds the images: the current track for a new footprint, otherwise
	 * the edited footprint's track unless that is 0.
	 */
	private long trackId;

	private long savedTrackId;
	private long currentTrackId;
	/**
	 * Taken from the photo's EXIF time when available, else from the edited footprint; onClick
	 * falls back to the current time if still null.
	 */
	private Date footprintDate;

	/**
	 * Non-null means edit mode; it is the object that gets updated and saved.
	 */
	private Footprint editingFootprint;
	/**
	 * Stays 0 for a new footprint; in edit mode it takes the footprint's sequence.
	 */
	private long footprintId = 0L;

    /** 活动是否在前台运行 */
    boolean resumed = false;

	public EditFootprint() {

	}

	/**
	 * Reads the EXIF date with the pattern "yyyy:MM:dd HH:mm:ss". If present, it also sets
	 * footprintDate and looks up a location at that time in seconds (normalized milliseconds
	 * divided by 1000). With no date, or on any exception, it returns the current location field.
	 * footprintDate can already be replaced when the later lookup fails.
	 */
	private Location getExifLocation(final String selectedImagePath) {
		final Date d = new Date();
		Location ret;
		try {
			final ExifInterface ei = new ExifInterface(selectedImagePath);
			Ut.logTagged("TAG_GPS_LONGITUDE",
					ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) + "");
			Ut.logTagged("TAG_GPS_LATITUDE",
					ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE) + "");
			Ut.logTagged("TAG_DATETIME",
					ei.getAttribute(ExifInterface.TAG_DATETIME) + "");
			if (!TextUtils.isEmpty(ei.getAttribute(ExifInterface.TAG_DATETIME))) {
				final SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy:MM:dd HH:mm:ss");
				final Date d2 = formatter.parse(ei
						.getAttribute(ExifInterface.TAG_DATETIME));
				Ut.logTagged("d.getTime()", Ut.normalizeTime(d2.getTime()) / 1000 + "");

				footprintDate = new Date(d2.getTime());
				Ut.logTagged("getExifLocationFromFile", "use photo Exif time");
				ret = getLocationAt(Ut.normalizeTime(d2.getTime()) / 1000);
			} else {
				Ut.logTagged("getExifLocationFromFile", "not use photo Exif info");
				ret = location;
			}

		} catch (final Exception e) {
			e.printStackTrace();
			ret = location;
		}
		return ret;
	}

	/**
	 * With no track (0), only the nearest stored location is used. Otherwise it compares the
	 * nearest location and the track's own location at that time. A nearest result with latitude
	 * or longitude exactly 0 counts as missing, so the track one wins. Otherwise the smaller
	 * absolute accuracy wins. Example: track 20, nearest 5 gives nearest; a tie keeps the track
	 * location.
	 */
	private Location getLocationAt(final long unixTime) {
		Location location = null;
		Ut.log("track_id=" + trackId);
		if (trackId != 0) {
			final Location locationTemp = poiManager
					.findNearestLocation(unixTime);
			final Location location2 = poiManager.findLocation(trackId,
					unixTime);
			if (locationTemp.getLatitude() == 0d
					|| locationTemp.getLongitude() == 0d) {
				location = location2;
			} else {
				if (Math.abs(location2.getAccuracy()) > Math.abs(locationTemp
						.getAccuracy())) {
					location = locationTemp;
				} else {
					location = location2;
				}
			}

		} else {

			location = poiManager.findNearestLocation(unixTime);
		}

		return location;
	}

	/**
	 * Called on a worker thread from onActivityResult, so view changes go through handler
	 * messages. For a camera result, picName was already set by takePhoto. The previous imageFile
	 * is deleted first so only the latest choice remains.
	 */
	final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		String selectedImagePath;
		Ut.log("requestCode" + requestCode);
		if (resultCode == RESULT_OK && requestCode == this.REQUEST_TAKE_PHOTO) {
			Ut.logTagged("onActivityResult :", resultCode + "");

			location = SixfootApp.getCurrentLocation(); 

			handler.sendEmptyMessage(2);

			//删除之前的照片 若之前未曾拍照 就不删除
			if (imageFile != null) {
				Ut.log("删除上一张图片");
				if (imageFile.exists()) {
					imageFile.delete();
				}
			}

			imageFile = new File(
					Constants.BaseConstants.footprintsDir + trackId,picName);

			// EXIF is read before the rewrite below, which saves the scaled, rotated bitmap to the
			// same folder and name and so replaces the camera file.
			final Location photoLocation = getExifLocation(imageFile
					.getAbsolutePath());

			if (photoLocation != null) {
				location = photoLocation;
				Ut.logTagged("lat=", photoLocation.getLatitude() + "");
				Ut.logTagged("lon=", photoLocation.getLongitude() + "");
			}
			// 1080 is the size limit passed for scaling; rotateBitmapByExif reads the file's EXIF
			// before saveBitmap overwrites it.
			Bitmap bitmap = BitmapUtils.loadScaledBitmap(
								imageFile.getAbsolutePath(),
								1080);
			BitmapUtils.saveBitmap(Constants.BaseConstants.footprintsDir
					+ trackId, picName,General.rotateBitmapByExif(bitmap, imageFile.toString()));

			if (imageFile.exists()) {
				handler.sendEmptyMessage(1);
			} else {
				Ut.log("imageFile not found newPicName=" + picName);
			}

		} else if (resultCode == RESULT_OK && requestCode == this.REQUEST_PICK_PHOTO) {

			// For a gallery pick, the original is only read. A scaled, rotated copy under a fresh
			// picName goes into the track folder. An unresolvable path returns early; the worker's
			// finally still re-enables save.
			Uri selectedImage = data.getData();
			try {
				selectedImagePath = getImagePath(selectedImage);
			} catch (RuntimeException e) {
				e.printStackTrace();
				selectedImagePath = null;
			}
			if (selectedImagePath == null) {
				Ut.log("selectedImagePath not found");
				return;
			}

			location = SixfootApp.getCurrentLocation();
			handler.sendEmptyMessage(2);
			
			if (imageFile != null) {
				Ut.log("删除上一张图片");
				if (imageFile.exists()) {
					imageFile.delete();
				}
			}
			
			Ut.log("selectedImagePath = " + selectedImagePath);

			final Location photoLocation = getExifLocation(selectedImagePath);

			if (photoLocation != null) {
				location = photoLocation;

				Ut.logTagged("lat=", photoLocation.getLatitude() + "");
				Ut.logTagged("lon=", photoLocation.getLongitude() + "");
			}

			picName =  General.createPhotoFileName();
			Bitmap bitmap = BitmapUtils.loadScaledBitmap(
								selectedImagePath,
								1080);
			BitmapUtils.saveBitmap(Constants.BaseConstants.footprintsDir
					+ trackId, picName,General.rotateBitmapByExif(bitmap, selectedImagePath));
			
			imageFile = new File(
					Constants.BaseConstants.footprintsDir + trackId,picName);
			
			if (imageFile.exists()) {
				handler.sendEmptyMessage(1);
			}
		}else{//此时不保存图片名了~
			// takePhoto assigns a new picName before the camera runs, so on cancel or failure
			// picName is reset to the last kept image or the original, not left pointing to a file
			// that was never written.
			picName = imageFile != null ? imageFile.getName() : originalPicName;
			Ut.log("addFootprint error");
		}
	}

	/**
	 * Every clickable view routes to onClick, which tells them apart by reference.
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		saveButton = (Button) findViewById(R.id.btn_save);
		locationText = (TextView) findViewById(R.id.text_location);
		selectPhotoButton = (ImageButton) findViewById(R.id.btn_selectphoto);
		takePhotoButton = (ImageButton) findViewById(R.id.btn_takephoto);
		choosePhotoTipButton = (ImageButton) findViewById(R.id.choosephototip);
		titleText = (TextView) findViewById(R.id.text_addNewFootPrint);
		nameEdit = (EditText) findViewById(R.id.edit_footPrintName);
		descriptionEdit = (EditText) findViewById(R.id.edit_footPrintDescription);
		progressBar = (ProgressBar) findViewById(R.id.progressBarLoading);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		selectPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		choosePhotoTipButton.setOnClickListener(this);
	}

	/**
	 * A new file name is generated before launching the camera so the camera writes straight into
	 * the track photo folder through EXTRA_OUTPUT. Any exception is printed and no camera is
	 * started.
	 */
	final void takePhoto() {
		try {
			File savedFile = Ut.getTrackPhotoDir(EditFootprint.this,trackId);
			if (!savedFile.exists()) {
				savedFile.mkdirs();
			}

			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			picName = General.createPhotoFileName();
			Uri uri = Uri.fromFile(new File(savedFile, picName)); 

			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, this.REQUEST_TAKE_PHOTO);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Accepts any image type from a content picker; the result comes back as REQUEST_PICK_PHOTO.
	 */
	final void pickPhoto() {
		Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT);
		picIntent.setType("image/*");
		startActivityForResult(picIntent, this.REQUEST_PICK_PHOTO);
	}
	
	/**
	 * Runs for message 1: replaces the progress bar with the tip button showing a thumbnail of
	 * imageFile, decoded with size 84.
	 */
	private void showPhotoThumbnail() {

		progressBar.setVisibility(View.GONE);

		 
		choosePhotoTipButton.setVisibility(View.VISIBLE);
		choosePhotoTipButton.setBackgroundDrawable(Ut.toDrawable(this,General.decodeSampledBitmap(
				imageFile, 84)));

		Ut.log("set choosePhoto drawable");

	}

	/**
	 * "text" only when there is neither a new nor an original photo name; onClick stores this
	 * value in the footprint's photo-url field.
	 */
	String getFootprintType() {

		if (TextUtils.isEmpty(picName) && TextUtils.isEmpty(originalPicName)) {
			return "text";
		} else {
			return "pic";
		}

	}

	/**
	 * Reads the file path from the DATA column of the first row. A null cursor, missing column or
	 * empty result throws a RuntimeException, which handleActivityResult catches.
	 */
	public String getImagePath(final Uri uri) {
		final String[] projection = { android.provider.MediaStore.Images.Media.DATA };
		final Cursor cursor = managedQuery(uri, projection, null, null, null);
		final int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Shows a modal info dialog whose only button just dismisses it.
	 */
	void showAlertDialog(final String title, final String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		String title_str = title;
		if (title_str == "") {
			title_str = "提示";
		}

		alertDialog.setMessage(message).setTitle(title_str)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,
					final int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Rejects only a blank name (after trim) combined with an empty picName; originalPicName is
	 * not considered.
	 */
	boolean validateInput() {
		boolean b = true;
		if (("".equals(nameEdit.getText().toString().trim()))
				&& (picName == null || "".equals(picName))) {
			this.showAlertDialog("", "请填写脚印名称或拍张照吧！");
			b = false;
		}
		return b;
	}

	/**
	 * Save is disabled while the worker runs. The finally block sends message 3 so it is
	 * re-enabled even when handling returns early or throws.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final int _requestcode = requestCode;
		final int _resultcode = resultCode;
		final Intent _data = data;
		saveButton.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					handleActivityResult(_requestcode, _resultcode, _data);
				} finally {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();

	}// onActivityResult

	@Override
	public void onClick(final View view) {
		if (view == backButton) {
			this.finish();
		} else if (view == saveButton) {
			if (validateInput()) {
				Ut.log("Do Save Footprint");
				Ut.log("TrackID = " + trackId);
				
				LogAbout.logDebug("AddFootPrint", "TRACK id is "
						+ trackId);
								
				saveButton.setEnabled(false);

				String footprintName = nameEdit.getText().toString();

				// A blank name is replaced by the current date and time formatted to seconds.
				if ("".equals(footprintName.trim())) {
					footprintName = StringUtils
							.formatDateTimeSeconds(new Date());
				}

				if (footprintDate == null) {
					footprintDate = new Date(System.currentTimeMillis());
				}

				String imageUrl = "";
 
				// A newly chosen photo name takes precedence over the original one.
				if(TextUtils.isEmpty(picName)){
					imageUrl = originalPicName;
				}else{
					imageUrl = picName;
				}
 
				// The photo file name travels in the summary slot and the type string in the
				// photo-url slot; onCreate reads them back the same way in edit mode.
				Footprint footprint = new Footprint(
						footprintId,// footprintID
						trackId,// track_ID
						0,
						footprintName,// Address
						descriptionEdit.getText() + "",// Locality
						getFootprintType(),// PhotoUrl
						location,// location
						footprintDate,// site date
						imageUrl//summary
								);
				
				LogAbout.logInfo(
						"AddFootPrint", "picName" + imageUrl);

				// In edit mode the entered values are copied onto editingFootprint, and that
				// object is what gets saved. A point count of 1 is raised to 3; other counts are
				// kept.
				if (editingFootprint != null) {
	 
					editingFootprint.setAddress(footprintName);
					editingFootprint.setLocality(descriptionEdit.getText() + "");
					editingFootprint.setPhotoUrl(getFootprintType());
					editingFootprint.setLocation(null);
					editingFootprint.setDate(footprintDate);
					editingFootprint.setSummary(imageUrl);
					if (editingFootprint.getPointCount() == 1){
						editingFootprint.setPointCount(3);
					}
						
					new TaskAddOrEditFootprint().execute(editingFootprint);
				}else{ 
					new TaskAddOrEditFootprint().execute(footprint);
				}

			}
		} else if (view == selectPhotoButton) {
			pickPhoto();
		} else if ( view == takePhotoButton) {
			takePhoto();
		} else if ( view == choosePhotoTipButton){
			
			if ( !TextUtils.isEmpty(picName) ) {
				
				File photoFile = new File(Ut.getTrackPhotoDir(EditFootprint.this,trackId), picName);
				if (photoFile.exists()) {
					Intent albumIntent = new Intent();
					albumIntent.setAction(Intent.ACTION_VIEW);
					albumIntent.setDataAndType(Uri.parse("file://" + photoFile),
							"image/*");
					this.startActivity(albumIntent);
				}
			}
			 else if(!TextUtils.isEmpty(originalPicName)){
				 File originalFile = new File(Ut.getTrackPhotoDir(EditFootprint.this,trackId), originalPicName);
				 if (originalFile.exists()) {
					 Intent albumIntent = new Intent();
					albumIntent.setAction(Intent.ACTION_VIEW);
					albumIntent.setDataAndType(Uri.parse("file://" + originalFile),
							"image/*");
					
					this.startActivity(albumIntent);
				 }
			 }
			
		}
	}// /onClick
		
	/**
	 * Id handled by onCreateDialog to offer camera or gallery.
	 */
	private final int DIALOG_CHOOSE_PHOTO = 1;
	
	//用于拍照
	private final int REQUEST_TAKE_PHOTO = 1337;
	//选择图片
	private final int REQUEST_PICK_PHOTO = 13;
	
	/**
	 * bindViews must run first because the rest of onCreate sets texts and visibility on those
	 * views. In edit mode the photo buttons are hidden, so picName changes only through restored
	 * state.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_footprint_layout);

		bindViews();
		poiManager = new PoiManager(this);

		final Bundle extras = (getIntent().getExtras() == null) ? new Bundle()
				: getIntent().getExtras();
		currentTrackId = MySharedPreferences.getCurrentTrackId(this);
		savedTrackId = MySharedPreferences.getSavedTrackId(this);

		Ut.log("mpoimanager = " + poiManager);
		Ut.log("extras.getString key = " + extras.getString("key"));

		editingFootprint = (Footprint) ((SixfootApp) getApplication())
				.getSharedObject(extras.getString("key"));

		if (editingFootprint == null) {
			Ut.log("添加脚印");
			
		} else {
			Ut.log("修改脚印");
		}

		if (editingFootprint != null) {
			selectPhotoButton.setVisibility(View.GONE);
			takePhotoButton.setVisibility(View.GONE);
		}

		if (editingFootprint == null) {
			// Without a "last_location" extra, a placeholder Location is used, whose coordinates
			// read as 0.
			location = extras.getParcelable("last_location");
			if (location == null) {
				location = new Location("NOTFINDLOCATION");
			}
			locationText.setText("当前位置\n经度：" + location.getLongitude()
					+ "\n纬度：" + location.getLatitude());
			trackId = currentTrackId;

		} else {

			Ut.log("footprint.getTrackID() = "
					+ editingFootprint.getTrackId());
			locationText.setText("脚印位置\n经度："
					+ editingFootprint.getLocation().getLongitude() + "\n纬度："
					+ editingFootprint.getLocation().getLatitude());
			titleText.setText("编辑脚印");
			trackId = (editingFootprint.getTrackId() == 0) ? currentTrackId
					: editingFootprint.getTrackId();
			footprintId = editingFootprint.getSequence();
			location = editingFootprint.getLocation();
			footprintDate = editingFootprint.getDate();
			Ut.log("footprint_id = " + footprintId);
			Ut.log("track_id = " + trackId);

			nameEdit.setText(editingFootprint.getAddress());
			descriptionEdit.setText(editingFootprint.getLocality());

			// For photo footprints, the stored name comes from the summary. If that is empty, it
			// is the string of the description's hashCode, and without a description it is
			// "notfound".
			if ("pic".equals(editingFootprint.getPhotoUrl())) {
				
				originalPicName = editingFootprint.getSummary();
 
				// 没有照片名称时 由描述的哈希值得出
				if(TextUtils.isEmpty(originalPicName)){
					if (TextUtils.isEmpty(editingFootprint.getDescription())) {
						originalPicName = "notfound";
						Ut.logWarning("not found image");
					}else{
						originalPicName = String.valueOf(editingFootprint.getDescription().hashCode());
					}
				}
				
				File photoFile = new File(Ut.getTrackPhotoDir(EditFootprint.this,trackId),
						originalPicName);
				if (photoFile.exists()) {
						choosePhotoTipButton.setBackgroundDrawable(Ut.toDrawable(this,General.decodeSampledBitmap(
								photoFile, 84)));
				}

			}
		}// if:editingFootprint == null
	 
		// Created on the UI thread here, so its messages run there. It exists before any activity
		// result can arrive.
		handler = new MyHandler();
		// After recreation, the pending picName and its thumbnail are restored from the track
		// photo folder if the file exists.
		if(savedInstanceState != null){
			Ut.log("savedInstanceState is not null");
			
			picName = savedInstanceState.getString("picName");
			File photoFile = picName == null ? null
					: new File(Ut.getTrackPhotoDir(EditFootprint.this,trackId), picName);
			if (photoFile != null && photoFile.exists()) {
					choosePhotoTipButton.setBackgroundDrawable(Ut.toDrawable(this,General.decodeSampledBitmap(
							photoFile, 84)));
			}else{
				Ut.log("file not found");
			}
		}else{
			Ut.log("savedInstanceState is null");
			
		}
	}
	
	/**
	 * 选择拍张照，或相册获得照片
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The dialog is shown immediately by show(); item 0 starts the camera and item 1 the
		// gallery.
		Dialog dialog = null;
		switch (id) {
			case DIALOG_CHOOSE_PHOTO:
				dialog = new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setItems(new String[]{
						"拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog2,
							int which) {
						switch (which) {
							case 0:
								takePhoto();
								dialog2.dismiss();
								break;
								
							case 1:
								//选择
								pickPhoto();
								dialog2.dismiss();
								break;
								
							default:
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

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Closes the database opened in onCreate.
		poiManager.closeDatabase();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reapplies the saved picName, which already set it in onCreate, after onStart.
		picName = savedInstanceState.getString("picName");
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {

		// picName is saved because the camera may outlive this activity's process.
		// handleActivityResult needs the same name to find the file the camera wrote.
		savedInstanceState.putString("picName", picName);
		super.onSaveInstanceState(savedInstanceState);
	}// /onSaveInstance
}
