/*
 * Opens PhotoSelectActivity for the tapped album and passes the album as a Serializable extra.
 * Nothing happens unless the launching intent carries photo_album_select. When that extra equals
 * photo_select_head, it is forwarded as a photo_select_head extra.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 相册列表点击：打开所选相册的图片选择页面
 */
class PhotoAlbumActivity$1 implements AdapterView.OnItemClickListener {
	final PhotoAlbumActivity activity;

	PhotoAlbumActivity$1(PhotoAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.getIntent().getStringExtra("photo_album_select") != null) {
			Intent intent = new Intent(activity,
					PhotoSelectActivity.class);
			if ("photo_select_head".equals(activity.getIntent()
					.getStringExtra("photo_album_select")))
				intent.putExtra("photo_select_head", "photo_select_head");
			intent.putExtra("photo_album_list",
					activity.albums.get(position));
			activity.startActivity(intent);
		}
	}
}
