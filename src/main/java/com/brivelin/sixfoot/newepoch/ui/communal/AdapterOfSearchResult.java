/*
 * Turns search-result tracks into the same item_of_mytrack rows as AdapterOfMyTrack, filling
 * title, view count, creator, distance, start date, activity icon and label, and an HH:MM:SS
 * duration. The thumbnail comes from the first footprint that PoiManager.findFootprints returns.
 * That footprint's summary names a picture file in its track's directory, decoded once into this
 * adapter's own MemoryCache. Activity resources are loaded for each row rather than kept in
 * fields, and the duration uses the local formatDuration.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.image.utils.MemoryCache;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.utils.StringUtils;
import com.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 显示搜索结果轨迹的适配器
 */
public class AdapterOfSearchResult extends BaseAdapter
{
	/**
	 * Built from AdapterOfMyTrack.class, so log lines from both adapters carry the same tag.
	 */
	private static final String logTag = Log.makeTag(AdapterOfMyTrack.class, false);
	private Context context;
	private List<Track> tracks;
	private LayoutInflater inflater;
	private PoiManager poiManager;
	MemoryCache memoryCache = new MemoryCache();

	public AdapterOfSearchResult(Context context, List<Track> tracks, PoiManager poiManager)
	{
		this.context = context;
		this.poiManager = poiManager;
		this.tracks = tracks;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Has the same fields and row layout as AdapterOfMyTrack's holder; its constructor throws if
	 * any view is absent.
	 */
	static class ViewHolder
	{
		ImageView thumbnail;

		TextView title;
		
		TextView viewTimes;
		
		TextView totalDistance;
		
		TextView creator;

		TextView trackTypeIcon;

		TextView startTime;

		TextView totalTime;
		
		ViewHolder(View view){
			ButterKnife.inject(this,view);
		}

	}

	/**
	 * Rounds to at most two decimals and drops trailing zeros: 1.5 gives "1.5" and 2.0 gives "2".
	 */
	private String formatDistance(double distance)
	{
		DecimalFormat format=new DecimalFormat("#.##");
		return format.format(distance);
	}
	
	@Override
	public int getCount()
	{
		return tracks == null ? 0 : tracks.size();
	}

	@Override
	public Object getItem(int i)
	{
		return tracks.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return tracks == null ? 0 : tracks.get(i).getTrackId();
	}

	
	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		ViewHolder holder;
		// Recycled rows reuse their tagged holder; the thumbnail is only set inside the PoiManager
		// branch, so with no PoiManager a recycled row keeps its earlier picture.
		if (view == null)
		{
			view = inflater.inflate(R.layout.item_of_mytrack, viewGroup, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		Track item = tracks.get(i);
		
			if (poiManager != null) {
					List<Footprint> footprints = poiManager
							.findFootprints(item.getTrackId());

					if (footprints != null && footprints.size() > 0) {
						// Only the first footprint is used: its summary serves as the file name
						// and its own track id picks the directory.
						String nameOfLocalPic = footprints.get(0).getSummary();

						// An empty or null name shows the default thumbnail.
						if ("".equals(nameOfLocalPic) || nameOfLocalPic == null) {// 名字为空
							holder.thumbnail
									.setImageResource(R.drawable.six_public_guideline_item_default);
						} else {
							File pictureFile = new File(Ut.getTrackPictureDir(
									context, footprints.get(0)
											.getTrackId()), nameOfLocalPic);
							if (pictureFile.exists()) {// 文件存在
								Log.debug(logTag, "文件存在");
								// A cached bitmap is reused without touching the file.
								if (memoryCache.get(nameOfLocalPic) != null) {// 缓存中有
				                    Log.debug(logTag, "use cache create pic from local");
									holder.thumbnail
											.setImageDrawable(Ut.bitmapToDrawable(
													context, memoryCache.get(nameOfLocalPic)));
								} else {// 缓存中没有
									// Caches before drawing so that get finds the bitmap; a failed
									// decode leaves the cache empty and null reaches
									// Ut.bitmapToDrawable.
									cacheBigImage(nameOfLocalPic, pictureFile);

									holder.thumbnail
											.setImageDrawable(Ut.bitmapToDrawable(
													context, memoryCache.get(nameOfLocalPic)));
									Log.debug(logTag, "use local image name=" + nameOfLocalPic);
								}

							} else {// 如果库中有名字，而找不到文件
								Log.debug(logTag, " 库中有名字，但找不到文件");
								holder.thumbnail
										.setImageResource(R.drawable.six_public_guideline_item_default);
							}
						}

					} else {
						Log.debug(logTag, "footprints == null && footprints.size() = 0");
						holder.thumbnail
								.setImageResource(R.drawable.six_public_guideline_item_default);
					}
				}
			
			// 轨迹标题
			holder.title.setText(item.Name);
			
			// 浏览次数
			holder.viewTimes.setText(String.valueOf((int)item.view_times));
			
			// 轨迹来源
			holder.creator.setText(item.creator);
			
			// 轨迹长度
			holder.totalDistance.setText(new StringBuilder(String.valueOf(formatDistance(item.Distance/1000.0))).append("km").toString());
			
			// 开始时间
			holder.startTime.setText(StringUtils.formatDate(item.Date));
			
			// 轨迹活动类型图标
			TypedArray trackDrawables = context.getResources().obtainTypedArray(R.array.trackActivityDrawable);
            Log.debug(logTag, "活动类型为:"+item.Activity);
            // Activity indexes the drawable array; getResourceId yields 0 when the entry holds no
            // resource.
            Drawable trackTypeD = context.getResources().getDrawable(trackDrawables.getResourceId(item.Activity, 0));
            // Recycled only after the single read, since a recycled TypedArray must not be read
            // again; the array is loaded anew for each row.
            trackDrawables.recycle();
            holder.trackTypeIcon.setCompoundDrawablesWithIntrinsicBounds(null, trackTypeD, null, null);
            
            // Reloaded for each row; an Activity at or past the label count throws
            // ArrayIndexOutOfBoundsException.
            String[] trackLabels = context.getResources().getStringArray(R.array.items_track_activity_labels);
            holder.trackTypeIcon.setText(trackLabels[item.Activity]);
			
			// 开始时间
			holder.startTime.setText(StringUtils.formatDate(item.Date));
			
			// 轨迹总时间
            holder.totalTime.setText(formatDuration(item.Duration));
		
		return view;
	}
	
	/**
	 * Decodes through General.decodeSampledBitmap with 150 as its size argument and stores the
	 * bitmap under the file name; a null result is only logged.
	 */
	private void cacheBigImage(String nameOfLocalPic, File pictureFile) {
		Bitmap bi = General.decodeSampledBitmap(pictureFile,
				150);

		if (bi != null) {
			memoryCache.put(nameOfLocalPic, bi);
			Ut.log("create pic cache with big image");
		} else {
			Ut.log("decode error picName = " + nameOfLocalPic);
		}
	}	
	
	/**
	 * Formats seconds as HH:MM:SS, padding each part to two digits, with hours not capped at 24
	 * and fractions cut off. For example, 3725.9 gives h = 1, m = 62 - 60 = 2 and s = 3725 % 60 =
	 * 5, so "01:02:05".
	 */
	private String formatDuration(double dur)
	{
		StringBuilder b = new StringBuilder();
		int h = (int) ((dur) / 3600);
		if (h < 10)
			b.append("0" + h);
		else
			b.append(h);

		b.append(":");
		
		int m = (int) ((dur) / 60) - (h * 60);
		if (m < 10)
			b.append("0" + m);
		else
			b.append(m);

		b.append(":");
		
		// The cast binds before %, so the fraction is dropped first and then the remainder is
		// taken.
		int s = ((int) dur % 60);
		if (s < 10)
			b.append("0" + s);
		else
			b.append(s);

		return b.toString();
	}
}
