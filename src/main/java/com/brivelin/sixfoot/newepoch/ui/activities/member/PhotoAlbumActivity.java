/*
 * Lists the device's image albums from the media store, each with a cover, a name and a count, and
 * opens an album when it is tapped. onCreate inflates the layout, finds the views, binds the click
 * listener, sets the static instance and attaches the adapter. onResume then reloads the albums
 * every time the page returns and replaces the albums list. queryAlbums groups image rows by
 * bucket id in newest-added order, so each album's first photo is its most recently added image.
 * The adapter and the click listener both index albums by position.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 媒体库相册 相册列表
 * 
 */
public class PhotoAlbumActivity extends BaseActivity {

	/**
	 * Set in onCreate; the adapter uses it as the context for inflating rows and loading cover
	 * images.
	 */
	public static PhotoAlbumActivity instance;

	private ListView listView;

	private ProgressDialog progressDialog;
	private PhotoAibumAdapter adapter;

	/**
	 * Replaced as a whole by loadAlbums. The adapter and the click listener read this field each
	 * time, so they see the new list.
	 */
	List<PhotoAibum> albums = new ArrayList<PhotoAibum>();
	private LinearLayout emptyLayout;

	// 查询的列
	private final static String[] projection = {
			MediaStore.Images.ImageColumns.DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.LONGITUDE,
			MediaStore.Images.ImageColumns._ID,
			MediaStore.Images.ImageColumns.BUCKET_ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATE_MODIFIED };

	/**
	 * Runs the media query synchronously between showing and dismissing the progress dialog. The
	 * adapter holds no data of its own, so notifyDataSetChanged is enough for it to pick up the
	 * new list.
	 */
	private void loadAlbums() {
		showProgressDialog();
		albums = queryAlbums();
		// An empty result shows the empty-state layout instead of a blank list.
		if ((albums == null) || (albums.size() == 0)) {

			emptyLayout.setVisibility(View.VISIBLE);
		} else {

			emptyLayout.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			onCreate(null);
		}
		progressDialog.dismiss();
	}

	ListView.OnItemClickListener itemClickListener = new PhotoAlbumActivity$1(this);

	private List<PhotoAibum> queryAlbums() {
		List<PhotoAibum> list = new ArrayList<PhotoAibum>();

		// A null selection matches every external image, sorted newest-added first. Columns are
		// then read by their index in projection: 1 is the path, 3 the id, 4 the bucket id and 5
		// the bucket name.
		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// 按 bucket_id 把图片归入相册，保持查询顺序
		Map<String, PhotoAibum> albums = new LinkedHashMap<String, PhotoAibum>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			String id = cursor.getString(3);
			String bid = cursor.getString(4);
			String bucketName = cursor.getString(5);
			cursor.getString(6);
			// Rows from buckets A, B and A yield album A with count "2" and two photos, then album
			// B with count "1". A stays first because LinkedHashMap keeps first-insertion order.
			if (!albums.containsKey(bid)) {
				PhotoAibum aibum = new PhotoAibum();
				aibum.setName(bucketName);
				// The cover id comes from the bucket's first row, which is its newest image.
				aibum.setCoverId(Integer.parseInt(id));
				aibum.setCount("1");
				aibum.getPhotos().add(
						new PhotoItem(Integer.valueOf(id), path));
				albums.put(bid, aibum);
			} else {
				PhotoAibum aibum = albums.get(bid);
				// The count is stored as text, so it is parsed, incremented and written back: "3"
				// becomes "4".
				aibum.setCount(String.valueOf(Integer.parseInt(aibum.getCount())+1));
				aibum.getPhotos().add(
						new PhotoItem(Integer.valueOf(id), path));
			}
		}
		cursor.close();
		// Copies the albums out in insertion order, which preserves newest-first order by each
		// album's newest photo.
		Iterator<String> itr = albums.keySet().iterator();
		while (itr.hasNext()) {
			String s = itr.next();
			PhotoAibum aibum = albums.get(s);
			list.add(aibum);
		}
		return list;
	}

	private void showProgressDialog() {
		// A new dialog is built on each call. It can be cancelled with the back key but not by
		// touching outside it, and cancelling finishes the activity.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在努力获取数据 ");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog
				.setOnCancelListener(new PhotoAlbumActivity$2(this));
		progressDialog.show();
	}

	protected void findViews() {
		listView = (ListView) findViewById(R.id.album_listView);
		// The empty-state layout is shown or hidden by loadAlbums.
		emptyLayout = (LinearLayout) findViewById(R.id.null_LinearLayout);
	}

	protected void bindListeners() {
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		findViews();
		bindListeners();
		instance = this;
		adapter = new PhotoAibumAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		loadAlbums();
		super.onResume();
	}

	/**
	 * Reads the outer albums field directly, so every call sees whatever list loadAlbums stored
	 * last.
	 */
	class PhotoAibumAdapter extends BaseAdapter {
		/**
		 * One holder field is reused across calls and points at the current row's views only
		 * during getView.
		 */
		private ViewHolder holder;

		private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mall_home_loding)
				.showImageForEmptyUri(R.drawable.mall_home_failure)
				.showImageOnFail(R.drawable.mall_home_failure).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered; recycled rows carry
			// their ViewHolder in the tag.
			if (convertView == null) {
				convertView = (LinearLayout) LayoutInflater.from(
						PhotoAlbumActivity.instance).inflate(
						R.layout.photo_album_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.photo_album_item_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.photo_album_item_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.photo_album_item_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cover is photos.get(0), which always exists because each album is created
			// together with its first photo.
			PhotoAlbumImageManager
					.getInstance(PhotoAlbumActivity.instance)
					.displayImage(holder.image,
							albums.get(position).getPhotos().get(0)
									.getPath(),
							R.drawable.photo_loading_album, 150, 150);
			holder.name.setText(albums.get(position).getName());
			// The count is shown with the 张 suffix, so "4" displays as 4张.
			holder.count.setText(albums.get(position).getCount() + "张");
			return convertView;
		}
	}

	/**
	 * Caches a row's three child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView count;
	}
}
