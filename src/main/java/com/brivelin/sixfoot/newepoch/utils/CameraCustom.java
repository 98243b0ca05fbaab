/*
 * Runs a full-screen custom camera screen. onCreate binds widgets, wires click handling and adds a
 * SurfaceView whose holder callbacks open the camera, pick the first supported picture and preview
 * sizes, start the preview, and release the camera when the surface goes away. A capture decodes
 * the JPEG into the photo field, shows it as the container background and switches to the review
 * layout. Retake returns to the live preview, and use-this writes the photo to a per-track
 * footprints folder. An album pick is scaled, rotated and saved the same way. Both paths then
 * start AddFootprintActivity with the file URI, file name and last location, and finish this
 * screen.
 */
package com.brivelin.sixfoot.newepoch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.brivelin.common.General;
import com.brivelin.common.MyConstants;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.utils.BitmapUtils;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.ui.activities.AddFootprintActivity;
import com.brivelin.sixfoot.utils.LogAbout;

import java.io.IOException;
import java.util.List;

//TODO ：必须针对不同机型处理 分辨率 旋转角度 Bitmap处理等等

/**
 * Description:自定义相机
 * @todo 应该在文档中总结自定义相机出现的各种问题，以及解决办法。
 */
public class CameraCustom extends Activity implements View.OnClickListener {

	LinearLayout previewContainer;

	Button albumButton; // 相册

	Button closeButton; // 关闭相机

	Button flashlightButton; // 手电筒

	Button takePhotoButton; // 拍照

	Button turnCameraButton; // 前置相机

	RelativeLayout takingPhotoTopLayout; // 拍照中上部布局

	RelativeLayout takingPhotoBottomLayout; // 拍照中下部布局

	RelativeLayout takedPhotoLayout; // 已拍照布局

	Button retakeButton; // 重新拍照

	Button useThisButton; // 使用此张

	/**
	 * Bitmap decoded from the last capture. It is set by pictureCallback and read by savePhoto, so
	 * use-this only has a photo after a picture was taken.
	 */
	Bitmap photo;
	private Location lastLocation;

	/**
	 * Name of the saved image file. savePhoto or the album result sets it before
	 * startAddFootprint, which sends it as an extra.
	 */
	String fileName;

	/**
	 * Torch state toggled by the flashlight button. It starts off and is never read back from the
	 * camera.
	 */
	boolean flashOn = false;

	/**
	 * Receives the JPEG bytes after takePicture. ImgUtil.bytesToBitmap is given the data and 70,
	 * and the resulting bitmap replaces the live preview as the container background.
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			photo = ImgUtil.bytesToBitmap(data, 70);
			BitmapDrawable drawable = new BitmapDrawable(photo);
			previewContainer.setBackground(drawable);
			showTakedPhotoLayout();
		}
	};

	/**
	 * Shared with the surface callbacks: it is opened in surfaceCreated, nulled in
	 * surfaceDestroyed, and used by onClick in between.
	 */
	Camera camera = null;
	private CameraView cameraView = null;
	/**
	 * True between onResume and onPause. It is passed to AlertUtil as its flag, so the album toast
	 * shows only while this screen is resumed.
	 */
	boolean isResumed = false;

	/**
	 * Description:初始化camera view
	 */
	private void addCameraPreview() {
		// removeAllViews drops any earlier preview surface, so only one CameraView sits in the
		// container.
		previewContainer.removeAllViews(); // 首先要清空一下
		cameraView = new CameraView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		previewContainer.addView(cameraView, layoutParams);
	}

	/**
	 * <p>Description:相机类</p>
	 */
	class CameraView extends SurfaceView {

		private SurfaceHolder holder = null;

		public CameraView(Context context) {
			super(context);
			holder = getHolder();
			holder.addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					if (camera != null) {
						// Sets a 90 degree display rotation on each surface change so the preview
						// shows in portrait.
						camera.setDisplayOrientation(90);
					}
				}

				@SuppressWarnings("deprecation")
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					try {
						// Camera.open() without an argument opens the first back-facing camera and
						// returns null if the device has none, which the null check covers.
						camera = Camera.open();
						if (camera != null) {
							camera.setPreviewDisplay(holder);
							Camera.Parameters parameters = camera.getParameters();

							// TODO:相片大小
							int w = 480;
							int h = 800;
							// Takes the first entry of the supported list, falling back to 480x800
							// when the list is null or empty. List order depends on the device, so
							// the first entry is not necessarily the largest.
							List<Camera.Size> sizes = parameters.getSupportedPictureSizes();// 获取支持的分辨率
							if (sizes != null && sizes.size() > 0) {
								w = sizes.get(0).width;
								h = sizes.get(0).height;
							}
							parameters.setPictureSize(w, h);
							Log.d("CameraDemo", "picture size >> width>" + w + "height>" + h);

							// set orientation to portrait
							parameters.set("orientation", "portrait");

							// TODO:显示的大小must
							List<Camera.Size> sizes2 = parameters.getSupportedPreviewSizes();
							// The preview size follows the same first-entry rule with the same
							// 480x800 fallback.
							int width = 480, height = 800;
							if (sizes2 != null && sizes2.size() > 0) {
								width = sizes2.get(0).width;
								height = sizes2.get(0).height;
							}
							parameters.setPreviewSize(width, height);

							Log.d("CameraDemo", "preview------------------------- " + "size >> width>" + width + "height>"
									+ height);
							// Autofocus is set only when the device lists it, because
							// setParameters rejects unsupported values with a RuntimeException.
							if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
								parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
							}

							// None of the changes above reach the camera until this call, which
							// must come before startPreview.
							camera.setParameters(parameters);

							camera.startPreview();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					// Guards against a surface destroyed before the camera opened. Releasing and
					// nulling the camera lets a later surfaceCreated open it again.
					if (camera == null) {
						return;
					}
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnFlashlight : // 闪关灯
				// Switches between torch and off on the current parameters, then restarts the
				// preview so the new mode is applied.
				Camera.Parameters parameters = camera.getParameters();
				if (!flashOn) {
					flashOn = true;
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				} else {
					flashOn = false;
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				camera.setParameters(parameters);
				camera.startPreview();
				break;
			case R.id.btnCloseCamera :
				finish();
				break;
			case R.id.btnTakePhoto : // 拍照(需要更改的 只有取消保存过程)
				// Only the JPEG callback is given, and its result arrives later in
				// pictureCallback. The preview stops after a capture, which is why retake calls
				// startPreview again.
				camera.takePicture(null, null, pictureCallback);
				break;
			case R.id.btn2Album :
				pickFromAlbum();
				AlertUtil.showAlert("相册", isResumed, this);
				break;
			case R.id.btnRetake : // 重新拍照
				showTakingPhotoLayout();
				camera.startPreview(); // 继续展示camera画面
				break;
			case R.id.btnUseThis : // 使用此照片
				// Saves under the track id stored in MySharedPreferences.
				savePhoto(MySharedPreferences.getRewriteTrackId(this));
				break;
		}
	}

	/**
	 * Description:从相册中获取本地图片
	 */
	private void pickFromAlbum() {
		final Intent albumIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		albumIntent.setType("image/*");
		// 1994 is the request code matched again in onActivityResult.
		startActivityForResult(albumIntent, 1994);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String filePath;
		switch (requestCode) {

			//TODO:这个Location获取可能需要优化的
			case 1994 :
				// 取消选择时没有返回数据
				if (intent == null) {
					// Leaving the switch here saves nothing and keeps this screen open.
					break;
				}
				filePath = getPathFromUri(intent.getData());
				// The location is copied only when SixfootApp has one; a null location leaves
				// lastLocation unchanged.
				Location location = SixfootApp.getLastLocation();
				if (location != null) {
					lastLocation = location;
					Ut.logDebug("lat=", location.getLatitude() + "");
					Ut.logDebug("lon=", location.getLongitude() + "");
				}

				// 随机产生图片名称 即与数据库关联起来
				String fileName = General.createPhotoFileName();
				// The picked image is loaded scaled with 1080 as the size argument, rotated by the
				// EXIF data of the source file, and saved under footprintsDir plus the track id
				// with a freshly created name.
				Bitmap bitmap = BitmapUtils.loadScaledBitmap(filePath, 1080);
				String savedFilePath2 = MyConstants.footprintsDir + MySharedPreferences.getRewriteTrackId(this);
				BitmapUtils.saveBitmap(savedFilePath2, fileName, General.rotateBitmapByExif(bitmap, filePath));
				// 图片名称同内部关联了
				this.fileName = fileName;
				startAddFootprint(this, savedFilePath2 + "/" + fileName);
				finish();
				break;

			default :
				break;
		}
	}

	/**
	 * Description:通过uri得到图片路径
	 * 
	 * @param uri
	 */
	public String getPathFromUri(Uri uri) {
		String selectedImagePath;
		final String[] filePathColumn = {MediaStore.Images.Media.DATA};
		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here. The
		// path comes from the DATA column of the first row.
		final Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
		final int columnIndx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		selectedImagePath = cursor.getString(columnIndx);
		return selectedImagePath;
	}

	/**
	 * Description:页面切换
	 */
	void showTakingPhotoLayout() {
		// Shows the capture controls and hides the review controls; showTakedPhotoLayout does the
		// reverse.
		takingPhotoTopLayout.setVisibility(View.VISIBLE);
		takingPhotoBottomLayout.setVisibility(View.VISIBLE);
		takedPhotoLayout.setVisibility(View.GONE);
	}

	void showTakedPhotoLayout() {
		takingPhotoTopLayout.setVisibility(View.GONE);
		takingPhotoBottomLayout.setVisibility(View.GONE);
		takedPhotoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Description:保存改照片到硬盘上
	 * 
	 * @param realTrackId
	 *            照片所属trail
	 */
	void savePhoto(long realTrackId) {
		LogAbout.logInfo("CameraDemo", "正在保存相片");
		// A fresh name is made per save, so each use-this writes a new file under the track's
		// folder.
		fileName = General.createPhotoFileName();
		String savedFilePath = Constants.BaseConstants.footprintsDir + realTrackId;
		String savedFullFileName = savedFilePath + "/" + fileName;
		BitmapUtils.saveBitmap(savedFilePath, fileName, General.rotateBitmapByExif(photo, savedFullFileName));
		startAddFootprint(this, savedFullFileName);
		finish();
	}

	/**
	 * Description:开始添加足迹
	 * 
	 * @param ctx
	 * @param filePath
	 *            足迹对应的图片地址
	 */
	void startAddFootprint(Context ctx, String filePath) {
		final Intent intent = new Intent(ctx, AddFootprintActivity.class);
		// The image is passed as a file URI built from the absolute path. The file name and the
		// current last location go as separate extras under these keys.
		intent.putExtra("AddFootprintActivity", Uri.parse("file://" + filePath));
		intent.putExtra("RecodeModuleFragment", fileName); // 绑定参数
		intent.putExtra("last_location", SixfootApp.getLastLocation()); // 传入拍照点
		startActivity(intent);
	}

	/**
	 * Description:设置点击事件
	 */
	void setClickListeners() {
		albumButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		flashlightButton.setOnClickListener(this);
		turnCameraButton.setOnClickListener(this);
		retakeButton.setOnClickListener(this);
		useThisButton.setOnClickListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.sixfoot_util_custom_camera_layoout);
		// Must follow setContentView, because the views are looked up in this content, and must
		// precede setClickListeners and addCameraPreview, which use the bound fields.
		ButterKnife.inject(this);
		// 设置点击事件
		setClickListeners();
		// 设置相机预览
		addCameraPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}
}
