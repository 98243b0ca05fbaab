/*
 * Lists the device's photo albums, built from MediaStore images, and opens PhotoSelectActivity for
 * a tapped album when the activity was launched with a "photo_album_select" extra. onCreate sets
 * up the list and the adapter. Each onResume calls refreshAlbums, which queries external images on
 * the main thread behind a progress dialog, groups them by bucket into albums, shows or hides the
 * empty layout and refreshes the adapter. The adapter reads the albums field directly, so
 * assigning that field and notifying is how new data reaches the rows.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.activities.member.PhotoAibum;
import com.brivelin.sixfoot.newepoch.ui.activities.member.PhotoAlbumImageManager;
import com.brivelin.sixfoot.newepoch.ui.activities.member.PhotoItem;
import com.brivelin.sixfoot.newepoch.ui.activities.member.PhotoSelectActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表界面
 */
public class PhotoSingleAlbumActivity extends BaseActivity {

	/**
	 * Set in onCreate; the adapter uses it as the context for inflating rows and for the image
	 * manager.
	 */
	public static PhotoSingleAlbumActivity instance;
	private ListView listView;
	private PhotoAibumAdapter adapter;
	private LinearLayout emptyLayout;
	/**
	 * Column order matters because queryAlbums reads by index: 1 path, 3 image id, 4 bucket id, 5
	 * bucket name, 6 date modified.
	 */
	private static final String[] projection = new String[] {						
		Images.Media.DISPLAY_NAME,
		Images.Media.DATA, 
		ImageColumns.LONGITUDE,
		Images.Media._ID,
		Media.BUCKET_ID,
		Media.BUCKET_DISPLAY_NAME,
		Media.DATE_MODIFIED
		};
	
	private ProgressDialog progressDialog;
	
	List<PhotoAibum> albums = new ArrayList<PhotoAibum>();
	
	private void refreshAlbums()
	{
		showProgressDialog();
		albums = queryAlbums();
		// With no images at all, the empty layout is shown in place of the list.
		if (albums == null || albums.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
		}else {
			emptyLayout.setVisibility(View.GONE);
		}
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}else {
			onCreate(null);
		}
		progressDialog.dismiss();
	}
	
	private List<PhotoAibum> queryAlbums()
	{
		List<PhotoAibum> albums = new ArrayList<PhotoAibum>();
		// Sorted by date added, newest first, so each album's first photo is its newest image.
		// That photo supplies both the cover id and the row thumbnail.
		Cursor cursor = Media.query(getContentResolver(), Media.EXTERNAL_CONTENT_URI, projection,null, Media.DATE_ADDED + " desc");
		Map<String, PhotoAibum> albumMap = new LinkedHashMap<String, PhotoAibum>();
		while (cursor.moveToNext())
		{
			String path = cursor.getString(1);
			String id = cursor.getString(3);
			String albumId = cursor.getString(4);
			String albumName =cursor.getString(5) ;
			String dateModified =cursor.getString(6);
			// LinkedHashMap keeps albums in the order their newest photo was first seen. Example:
			// rows in buckets A, B, A give A with count "2" and B with count "1", listed A then B.
			if (!albumMap.containsKey(albumId))
			{
				PhotoAibum aibum = new PhotoAibum();
				aibum.setName(albumName);
				aibum.setCoverId(Integer.parseInt(id));
				aibum.setCount("1");
				aibum.getPhotos().add(new PhotoItem(Integer.valueOf(id), path));
				albumMap.put(albumId, aibum);
			}else {
				PhotoAibum aibum = (PhotoAibum) albumMap.get(albumId);
				// The count is kept as a string, so each extra photo parses it, adds one and
				// stores it back.
				aibum.setCount(String.valueOf(Integer.parseInt(aibum.getCount()) + 1));
				aibum.getPhotos().add(new PhotoItem(Integer.valueOf(id), path));
			}
		}
		
		cursor.close();
		for (String albumId : albumMap.keySet()) 
		{
			albums.add(albumMap.get(albumId));
		}
		return albums;
	}
	
	/**
	 * Back cancels the dialog and finishes the activity; a touch outside does not cancel it.
	 */
	private void showProgressDialog()
	{
		progressDialog = new ProgressDialog(this);
    	progressDialog.setMessage("正在努力获取数据 ");
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setCancelable(true);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
    	progressDialog.show();
	}
	
	protected void initViews() 
	{
		listView = (ListView) findViewById(R.id.album_listView);
		emptyLayout = (LinearLayout) findViewById(R.id.null_LinearLayout);
	}

	protected void setListeners() 
	{
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		initViews();
		setListeners();
		instance = this;
		adapter = new PhotoAibumAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() 
	{
		refreshAlbums();
		super.onResume();
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Taps do nothing without the extra. The value "photo_select_head" is passed on to
			// PhotoSelectActivity as an extra of its own.
			if (PhotoSingleAlbumActivity.this.getIntent().getStringExtra("photo_album_select") != null)
			{
				Intent intent = new Intent(PhotoSingleAlbumActivity.this, PhotoSelectActivity.class);
				if ("photo_select_head".equals(PhotoSingleAlbumActivity.this.getIntent().getStringExtra("photo_album_select")))
				{
					intent.putExtra("photo_select_head", "photo_select_head");
				}
				// position indexes albums directly because this list has no header row.
				intent.putExtra("photo_album_list",(Serializable) albums.get(position));
				startActivity(intent);
			}
		}
	};
	
	class PhotoAibumAdapter extends BaseAdapter
	{
		/**
		 * One holder field shared across calls; getView reassigns it for each row before use.
		 */
		private ViewHolder holder;
		private DisplayImageOptions displayOptions;
		
		public PhotoAibumAdapter()
		{
			displayOptions = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.mall_home_loding)          // 设置图片下载期间显示的图片  
	        .showImageForEmptyUri(R.drawable.mall_home_failure)  // 设置图片Uri为空或是错误的时候显示的图片  
	        .showImageOnFail(R.drawable.mall_home_failure)       // 设置图片加载或解码过程中发生错误显示的图片           
	        .cacheInMemory()  
	        .cacheOnDisc()  
	        .displayer(new RoundedBitmapDisplayer(0))  
	        .build();
		}

		public int getCount() {
			return albums.size();
		}

		public Object getItem(int position) {
			return albums.get(position);
		}

		/**
		 * Row ids are simply positions.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A fresh row is inflated and its child views cached in a ViewHolder tag; recycled
			// rows reuse that tag instead of looking up the views again.
			if (convertView == null)
			{
				convertView = (LinearLayout) LayoutInflater.from(PhotoSingleAlbumActivity.instance).inflate(R.layout.photo_album_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.photo_album_item_image);
				holder.name = (TextView) convertView.findViewById(R.id.photo_album_item_name);
				holder.count = (TextView) convertView.findViewById(R.id.photo_album_item_num);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The thumbnail is the album's first photo, requested at 150 by 150. queryAlbums adds
			// a photo to every album it creates, so get(0) has an entry.
			PhotoAlbumImageManager.getInstance(PhotoSingleAlbumActivity.instance).displayImage(holder.image,
					albums.get(position).getPhotos().get(0).getPath(),R.drawable.photo_loading_album,150,150);
			holder.name.setText(albums.get(position).getName());
			// Shows the stored count followed by the 张 suffix, for example "12张".
			holder.count.setText(albums.get(position).getCount() + "张");
			return convertView;
		}
	}
	
	static class ViewHolder
	{
		ImageView image;
		TextView name;
		TextView count;
	}
}
