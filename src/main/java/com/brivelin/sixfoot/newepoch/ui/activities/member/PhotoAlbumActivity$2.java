/*
 * Closes the album list when its loading dialog is cancelled, which the back key can do because
 * the dialog is cancelable.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.content.DialogInterface;

/**
 * 取消加载对话框时关闭页面
 */
class PhotoAlbumActivity$2 implements DialogInterface.OnCancelListener {
	final PhotoAlbumActivity activity;

	PhotoAlbumActivity$2(PhotoAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
