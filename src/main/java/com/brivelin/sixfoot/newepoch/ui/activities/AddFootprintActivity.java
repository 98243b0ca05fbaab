/*
 * Lets the user name and describe a footprint for the photo passed in, then saves it on a
 * background AsyncTask. onCreate reads the photo Uri, source module and last location from the
 * intent and shows a rotated thumbnail. It also takes trackId from shared preferences and opens a
 * PoiManager. onClick fills a Footprint from the form and starts TaskAddOrEditFootprint, whose
 * completion shows a toast, sets result 1992 on success and finishes the activity. The task and
 * onDestroy share savesRunning and destroyed, so the PoiManager database is closed only after the
 * last save ends.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.utils.ImgUtil;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;
import com.util.Log;

import java.io.File;
import java.util.Date;

public class AddFootprintActivity extends BaseActivity implements View.OnClickListener {

	Button btnSave;
	EditText etName;
	MultiAutoCompleteTextView etDesc;
	Button btnBack;
	ImageView ivShow;

	/**
	 * When non-null, a save updates this footprint instead of inserting the newly built one, and
	 * the toasts use the edit wording.
	 */
	private Footprint editingFootprint;
	private long trackId;
	private long footprintId = 0L;
	/**
	 * Comes from the "last_location" extra, falling back to SixfootApp.getLastLocation(); it stays
	 * null when the intent has no extras.
	 */
	private Location location;
	/**
	 * Path of the Uri in the "AddFootprintActivity" extra; when null, no thumbnail is shown.
	 */
	private String picPath;
	private PoiManager poiManager;
	/**
	 * Tasks started but not yet finished. It is incremented in onPreExecute and decremented in
	 * onSaveFinished, both of which run on the main thread.
	 */
	private int savesRunning;
	/**
	 * Set by onDestroy so that the last finishing task knows it must close the database itself.
	 */
	private boolean destroyed;

	/**
	 * Read from getRewriteTrackId in onCreate and copied into trackId, which every saved footprint
	 * carries.
	 */
	private long savedTrackId;
	private long savedUserId;
	/**
	 * Set on the first save and reused afterwards, so repeated saves keep the same time.
	 */
	private Date createTime;
	/**
	 * String extra "RecodeModuleFragment"; it becomes the new footprint's last constructor
	 * argument or the edited footprint's summary.
	 */
	private String sourceModule;

	/**
	 * Must run after ButterKnife.inject, because before it the two buttons are null.
	 */
	void bindClickListeners() {
		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * Returns true for any text, including spaces only; onClick then replaces a whitespace-only
	 * name with the current date.
	 */
	boolean isNameFilled() {
		return !TextUtils.isEmpty(etName.getText().toString());
	}

	/**
	 * Saves off the main thread. onPreExecute and onPostExecute run on the main thread, so
	 * savesRunning and the views are touched only there.
	 */
	protected class TaskAddOrEditFootprint extends AsyncTask<Footprint, Void, Boolean> {
		/**
		 * Inserts fp[0] when nothing is being edited. Otherwise it clears the location of fp[0]
		 * and returns the result of poiManager.deleteFootprint.
		 */
		protected Boolean saveFootprint(Footprint... fp) {
			boolean result = false;
			if (editingFootprint == null) {
				if (poiManager.insertFootprint(fp[0])) {
					result = true;
				} else {
					result = false;
				}
			} else {
				fp[0].setLocation(null);
				result = poiManager.deleteFootprint(fp[0]);
			}
			return result;
		}

		protected void onSaveFinished(Boolean result) {
			super.onPostExecute(result);
			btnSave.setEnabled(true);
			savesRunning--;
			// If onDestroy ran while this save was in flight, it left the database open, and the
			// last task to finish closes it.
			if (destroyed && savesRunning == 0) {
				poiManager.getDatabase().close();
			}
			if (result) {
				General.showToast(getApplicationContext(), editingFootprint == null ? "添加脚印成功"
						: "编辑成功");
				// On failure no result is set, so the caller receives the default result; the
				// activity finishes in both cases.
				setResult(1992);
			} else {
				General.showToast(getApplicationContext(), editingFootprint == null ? "添加脚印失败"
						: "编辑失败");
			}
			finish();
		};

		@Override
		protected void onPreExecute() {
			savesRunning++;
		}

		@Override
		protected Boolean doInBackground(Footprint... params) {
			return saveFootprint(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onSaveFinished(result);
		};
	}

	/**
	 * 点击事件
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSaveAddFootprint:

			// 非空判断
			if (isNameFilled()) {
				Ut.log("Do Save Footprint");
				Ut.log("TrackID = " + trackId);
				// Disabled while the task runs so repeated taps don't start extra saves;
				// onSaveFinished enables it again.
				btnSave.setEnabled(false);
				String name = etName.getText().toString();
				// A name of only spaces passes isNameFilled, so the formatted current date
				// replaces it.
				if ("".equals(name.trim())) {
					name = StringUtils.formatDate(new Date());
				}
				if (createTime == null) {
					createTime = new Date(System.currentTimeMillis());
				}

				// Uses the photo url "pic" and the current form values; only the insert path
				// passes this object to the task.
				Footprint footprint = new Footprint(footprintId, trackId, 0, name, etDesc.getText()
						.toString(), "pic", location, createTime, sourceModule);
				if (editingFootprint != null) {
					LogAbout.logInfo("AddFootprintActivity", "mFootprint不为空");
					editingFootprint.setAddress(name);
					editingFootprint.setLocality(etDesc.getText() + "");
					editingFootprint.setPhotoUrl("pic");
					editingFootprint.setLocation(null);
					editingFootprint.setDate(createTime);
					editingFootprint.setSummary(sourceModule);

					// A point count of 1 is raised to 3 before saving; any other count is kept.
					if (editingFootprint.getPointCount() == 1) {
						editingFootprint.setPointCount(3);
					}
					new TaskAddOrEditFootprint().execute(editingFootprint);
				} else {
					LogAbout.logInfo("AddFootprintActivity", "mFootprint为空");
					new TaskAddOrEditFootprint().execute(footprint);
				}
			}
    	else{
    		Ut.log("Do Save Footprint");
			Ut.log("TrackID = " + trackId);
			btnSave.setEnabled(false);
			String name = etName.getText().toString();
			if ("".equals(name.trim())) {
				name = StringUtils.formatDate(new Date());
			}
			if (createTime == null) {
				createTime = new Date(System.currentTimeMillis());
			}

			Footprint footprint = new Footprint(footprintId, trackId, 0, name, etDesc.getText()
					.toString(), "pic", location, createTime, sourceModule);
			if (editingFootprint != null) {
				LogAbout.logInfo("AddFootprintActivity", "mFootprint不为空");
				editingFootprint.setAddress(name);
				editingFootprint.setLocality(etDesc.getText() + "");
				editingFootprint.setPhotoUrl("pic");
				editingFootprint.setLocation(null);
				editingFootprint.setDate(createTime);
				editingFootprint.setSummary(sourceModule);

				if (editingFootprint.getPointCount() == 1) {
					editingFootprint.setPointCount(3);
				}
				new TaskAddOrEditFootprint().execute(editingFootprint);
			} else {
				LogAbout.logInfo("AddFootprintActivity", "mFootprint为空");
				new TaskAddOrEditFootprint().execute(footprint);
			}
    	}

			break;
		// Leaves without saving and without setting a result.
		case R.id.btnBackAddFootprint:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 生命周期事件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_footprint_main);
		// Must follow setContentView, so the layout's views exist to be bound.
		ButterKnife.inject(this);
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			Uri uri = intent.getParcelableExtra("AddFootprintActivity");
			sourceModule = intent.getStringExtra("RecodeModuleFragment");
			if(uri!=null)
				picPath = uri.getPath();
			//获取上次GPS获取的位置
			location = intent.getExtras().getParcelable("last_location");
			if(location==null)
				location  = SixfootApp.getLastLocation();
			// 根据路径获取图片
			Log.print("AddFootprintActivity", "mPicNameOfFootprint" + picPath);
			if (picPath != null) {
				// Decodes a sampled bitmap from the file, with 100 as the size argument, then
				// rotates it by the matrix ImgUtil derives from the same path.
				Bitmap bm = General.decodeSampledBitmap(new File(picPath),  100);
				Bitmap bit=ImgUtil.rotateBitmap(ImgUtil.getRotateMatrix(picPath), bm);
				ivShow.setImageBitmap(bit);
			}
		} else {
			LogAbout.logDebug("AddFootprintActivity", "intent为空");
		}

		savedTrackId = MySharedPreferences.getRewriteTrackId(this);
		savedUserId = MySharedPreferences.getShowFindTrackId(this);

		// Its database is closed in onDestroy, or by the last running save.
		poiManager = new PoiManager(this);

		this.trackId = savedTrackId;
		bindClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database of the PoiManager created in onCreate, or defers that until the
		// running save finishes; poiManager must not be used after this.
		destroyed = true;
		if (savesRunning == 0) {
			poiManager.getDatabase().close();
		}
	}
}
