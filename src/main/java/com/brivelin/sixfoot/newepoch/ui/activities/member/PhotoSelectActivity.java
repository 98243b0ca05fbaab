/*
 * Lets the user pick one photo from an album passed in the launching intent, shown as a grid, then
 * sends it to the system crop action and forwards the cropped result to MainActivity. A tap must
 * pass a minimum-size check before it becomes the selection. The selected index is shared between
 * the click listener and the adapter, which draws the selected marker from it. The complete button
 * stays disabled until a valid pick, and the crop it starts uses request code 9527, the one
 * onActivityResult handles.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.activities.MainActivity;
import com.util.ImageUtil;

import java.util.ArrayList;

public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_select);

		// findViews must run before setListeners and initAlbum, which use the button, grid and
		// title it looks up.
		findViews();
		setListeners();
		initAlbum();
	}

	PhotoAibum album;
	
	private void initAlbum() {
		// The album arrives as a bundle extra and is cast directly, so a missing extras bundle or
		// key fails here before any view is filled.
		album = (PhotoAibum) getIntent().getExtras().get("photo_album_list");
		titleView.setText(album.getName());
		// Passing null items makes the adapter count and fetch entries from the album's own photo
		// list.
		adapter = new PhotoAlbumDetailsAdapter(this, album, null);
		gridView.setAdapter(adapter);
	}

	private GridView gridView;
	Button completeButton;
	private TextView titleView;
	PhotoAlbumDetailsAdapter adapter;
	/**
	 * -1 means nothing is selected yet, so no grid position matches it and every cell shows the
	 * unselected marker.
	 */
	int selectedIndex = -1;
	String selectedPath;
	
	protected void findViews() {
		gridView = (GridView) findViewById(R.id.photo_select_gridview);
		completeButton = (Button) findViewById(R.id.photo_select_complete_button);
		titleView=(TextView) findViewById(R.id.photo_select_title_TextView);
	}

	protected void setListeners() {
		completeButton.setOnClickListener(this);
		// The button is disabled until a photo passes the size check in the item click listener,
		// so selectedPath is set before it can be pressed.
		completeButton.setEnabled(false);
		gridView.setOnItemClickListener(itemClickListener);
	}

	// 列表项的点击事件
		private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The presence of the photo_select_head extra picks the minimum size: 150 by 150
				// for a head picture, 480 by 480 otherwise. An image that
				// ImageUtil.isImageLargerThan rejects leaves the previous selection untouched and
				// only shows a too-small toast.
				if(getIntent().getStringExtra("photo_select_head")!=null&&ImageUtil.isImageLargerThan(album.getPhotos().get(position).getPath(), 150, 150)==false){
					Toast.makeText(PhotoSelectActivity.this,"图片尺寸太小，请重新选择",Toast.LENGTH_SHORT).show();
					
				}else if(getIntent().getStringExtra("photo_select_head")==null&&ImageUtil.isImageLargerThan(album.getPhotos().get(position).getPath(), 480, 480)==false){
					Toast.makeText(PhotoSelectActivity.this,"图片尺寸太小，请重新选择",Toast.LENGTH_SHORT).show();
					
				}else{
					selectedPath=album.getPhotos().get(position).getPath();
					selectedIndex = position;
					completeButton.setEnabled(true);
					// Redraws the grid so getView moves the selected marker from the old index to
					// the new one.
					adapter.notifyDataSetChanged();
				}
				
			}
		};

	
	/**
	 * Reads from the explicit item list when one is given, else from the album.
	 */
	class PhotoAlbumDetailsAdapter extends BaseAdapter {

		private Context context;
		private PhotoAibum album;
		/**
		 * Rebound on every getView call, so it is only a scratch reference; each cell's own holder
		 * lives in that view's tag.
		 */
		private ViewHolder holder;
		private ArrayList<PhotoItem> items;

		public PhotoAlbumDetailsAdapter(Context context, PhotoAibum album, ArrayList<PhotoItem> items) {
			this.context = context;
			this.album = album;
			this.items = items;
		}

		/**
		 * 得到某项PhotoItem
		 * 
		 * @param position
		 *            如果是所有照片，就是所有照片的某一项；如果是某个项的照片，就是某个项的某一项
		 */
		public PhotoItem getPhotoItem(int position) {
			return (items == null) ? album.getPhotos().get(position) : items.get(position);
		}

		@Override
		public int getCount() {
			return (items == null) ? album.getPhotos().size() : items.size();
		}

		@Override
		public Object getItem(int position) {
			return getPhotoItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled cells reuse the holder stored in their tag, so findViewById runs once per
			// inflated cell.
			if(convertView == null) {
				convertView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.photo_album_details_item, null);
				holder = new ViewHolder();
				holder.photoView = (ImageView) convertView.findViewById(R.id.photo_img_view);
				holder.selectView=(ImageView) convertView.findViewById(R.id.photo_select);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The thumbnail path always comes from the album's photo list, loaded at 150 by 150
			// with a loading placeholder.
			PhotoAlbumImageManager.getInstance(context).displayImage(holder.photoView, album.getPhotos().get(position).getPath(),
					R.drawable.photo_loading_album, 150,150);

			// Every bound cell gets its marker reset, so a recycled view that showed the selection
			// earlier is not left marked.
			if(selectedIndex==position){
				holder.selectView.setImageResource(R.drawable.radiobotton_pic_select);
			}else{
				holder.selectView.setImageResource(R.drawable.radiobotton_pic_nor);
			}
			return convertView;
		}
		
	}

	static class ViewHolder {
		ImageView photoView;
		ImageView selectView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 9527 is the request code of the crop started in onClick.
			case 9527:
				// 从剪切图片返回的数据
				if (resultCode == RESULT_OK) {
					if (data != null) {
						// The crop result intent is reused and redirected to MainActivity.
						// CLEAR_TOP with SINGLE_TOP closes activities above an existing
						// MainActivity and hands this intent to that instance instead of making a
						// new one; this screen then finishes.
						data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						data.setClass(PhotoSelectActivity.this, MainActivity.class);
						startActivity(data);
						finish();
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photo_select_complete_button:
				// Only a head-photo selection starts a crop; without the extra the click does
				// nothing here.
				if(getIntent().getStringExtra("photo_select_head")!=null){
					Uri uri = Uri.parse("file://"+selectedPath);
					Intent intent = new Intent("com.android.camera.action.CROP");
					//com.android.camera.action.CROP这个action是用来裁剪图片用的
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");

					// Equal aspectX and aspectY make the crop area square, and the output is
					// scaled to 150 by 150.
					intent.putExtra("aspectX", 2);
								
					intent.putExtra("aspectY", 2);
					intent.putExtra("outputX", 150);
					intent.putExtra("outputY", 150);
					
					// return-data asks the crop activity to put the cropped image in the result
					// intent, which onActivityResult forwards whole to MainActivity.
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 9527);
					
				}

				break;

			default:
				break;
		}

	}
	

}
