/*
 * Builds a two-choice dialog for getting a picture: item 0 captures with the camera through
 * CameraUploadingPresenter, and item 1 opens PhotoAlbumActivity flagged for head-picture
 * selection. Both choices first require mounted external storage and otherwise only show a toast.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.util.ImageUtil;

public class PhotoViewAlertDialog {

	private AlertDialog.Builder builder;
	/**
	 * One presenter per dialog object; capturePhoto receives the activity given to the
	 * constructor.
	 */
	CameraUploadingPresenter presenter=new CameraUploadingPresenter();
	
	public PhotoViewAlertDialog(final Activity activity) {

		String[] items = new String[] { activity.getString(R.string.common_take_picture_text), activity.getString(R.string.common_album_text) };
		String photoViewTitle = activity.getString(R.string.common_select_picture_text);
		builder = new AlertDialog.Builder(activity);
		builder.setTitle(photoViewTitle);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					if(ImageUtil.isExternalStorageMounted()) {
						presenter.capturePhoto(activity);
					}else{
						General.showToast(activity, activity.getString(R.string.common_sd_text));
					}
				}else if (which == 1) {
					if(ImageUtil.isExternalStorageMounted()) {
						Intent intent =new Intent(activity, PhotoAlbumActivity.class);
						// The value photo_select_head marks the album flow as picking a head
						// picture.
						intent.putExtra("photo_album_select", "photo_select_head");
						activity.startActivity(intent);
					}else{
						General.showToast(activity, activity.getString(R.string.common_sd_text));
					}
				}

			}

		});
	}
	
	/**
	 * 显示弹窗
	 */
	public void showDialog() {
		// The builder is kept, so each call shows a fresh dialog with the same items.
		builder.show();
	}
}
