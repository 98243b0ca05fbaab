/*
 * Turns a list of Track objects into rows showing title, view count, creator, distance in km,
 * start date, activity icon and label, duration and a thumbnail. getView inflates item_of_mytrack
 * only for new rows and otherwise reuses the ViewHolder kept in the row's tag. The thumbnail comes
 * from PoiManager's footprint URLs for the track: entry 0 names a picture file in the track's
 * picture directory, decoded once into MemoryCache and reused afterwards. A missing name, file or
 * footprint shows a default drawable. The list is held by reference and shared with the caller.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.image.utils.MemoryCache;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.utils.StringUtils;
import com.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 显示我的轨迹的适配器
 */
public class AdapterOfMyTrack extends BaseAdapter
{
	private static final String logTag = Log.makeTag(AdapterOfMyTrack.class, false);
	private Context context;
	private List<Track> tracks;
	private LayoutInflater inflater;
	private PoiManager poiManager;
	/**
	 * Loaded once in the constructor and indexed by Track.Activity to pick the activity icon.
	 */
	TypedArray trackDrawables;
	/**
	 * Also indexed by Track.Activity; an Activity value at or past the array length makes getView
	 * throw ArrayIndexOutOfBoundsException.
	 */
	String[] trackLabels;
	ArrayAdapter<CharSequence> labelAdapter;
	/**
	 * Keyed by picture file name, not by track, so tracks whose first footprint names the same
	 * file share one bitmap.
	 */
	MemoryCache memoryCache = new MemoryCache();
	private ExecutorService executor=Executors.newCachedThreadPool();
	public AdapterOfMyTrack(Context context,List<Track> tracks,PoiManager poiManager)
	{
		this.context = context;
		this.poiManager = poiManager;
		this.tracks = tracks;
        inflater = LayoutInflater.from(context);
        labelAdapter = ArrayAdapter.createFromResource(this.context,R.array.items_track_activity_labels, android.R.layout.simple_spinner_item);
        trackDrawables = this.context.getResources().obtainTypedArray(R.array.trackActivityDrawable);
        trackLabels = this.context.getResources().getStringArray(R.array.items_track_activity_labels);
	}

	/**
	 * Rounds to at most two decimals, drops trailing zeros and uses the default locale's
	 * separator: 12.3456 gives "12.35" and 3.0 gives "3".
	 */
	private String formatDistance(double distance)
	{
		DecimalFormat format=new DecimalFormat("#.##");
		return format.format(distance);
	}

	/**
	 * Keeps the row's views so a recycled row needs no lookups; the constructor throws
	 * IllegalStateException if the layout lacks any of them.
	 */
	static class ViewHolder
	{

		TextView title;

		ImageView thumbnail;

		TextView trackTypeIcon;

		TextView totalTime;

		TextView creator;

		TextView viewTimes;

		TextView totalDistance;

		TextView startTime;

		ViewHolder(View view){
			ButterKnife.inject(this,view);
		}
	}

	/**
	 * Appends to the list passed to the constructor, so the caller's list grows too and getCount
	 * reflects it at once.
	 */
	public void addTracks(List<Track> list){
		tracks.addAll(list);
	}
	
	public List<Track> getTracks()
	{
		return tracks;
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

	/**
	 * Uses the track id as the row id, so ids follow tracks rather than positions.
	 */
	@Override
	public long getItemId(int i)
	{
		return tracks == null ? 0 : tracks.get(i).getTrackId();
	}

	
	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		ViewHolder holder;
		// Only a new row is inflated and tagged with a holder; a recycled row keeps what its views
		// last showed until a step below overwrites it.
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

		if (item != null)
		{
			long trackId;
			
			// Without a PoiManager the thumbnail is not touched, so a recycled row keeps its
			// previous picture.
			if (poiManager != null) {
				trackId = item.getTrackId();
				String[] footprints = poiManager.getFootprintUrls(trackId);

				if (footprints != null && footprints.length > 0) {
					Log.debug(logTag, "脚印不为空");
					
					String nameOfHttp = null;
					
					// Element 1 is only used in log lines; element 0 is the local file name.
					if (footprints.length > 1) {
						nameOfHttp = footprints[1];
					}
					
					String nameOfLocalPic = footprints[0];
					
					if ("".equals(nameOfLocalPic) || nameOfLocalPic == null) {
						Log.debug(logTag, " 库中没有图片，直接显示网络图片");
						
						holder.thumbnail
								.setImageResource(R.drawable.six_public_guideline_item_default);
					} else {
						
						Log.debug(logTag, "脚印的本地图片参数存在，且图片名字为:" + nameOfHttp);
						
						File pictureFile = new File(Ut.getTrackPictureDir(
								context, trackId), nameOfLocalPic);
						
						if (pictureFile.exists()) {// 找到图片文件从本地取
							Log.debug(logTag, "图片文件在本地找到了");
							
							// A cache hit draws the bitmap decoded for an earlier row without
							// reading the file again.
							if (memoryCache.get(nameOfLocalPic) != null) {// 缓存中有
				                Log.debug(logTag, "use cache create pic from local");
				                
								holder.thumbnail
										.setImageDrawable(Ut.bitmapToDrawable(
												context, memoryCache.get(nameOfLocalPic)));
								
							} else {// 缓存中没有
								// Fills the cache first so the next line can draw from it; if
								// decoding fails nothing is stored and get returns null.
								cacheBigImage(nameOfLocalPic, pictureFile);
								
								holder.thumbnail
										.setImageDrawable(Ut.bitmapToDrawable(
												context, memoryCache.get(nameOfLocalPic)));
								
								Log.debug(logTag, "use local image name=" + nameOfLocalPic);
							}

						} else {// 没找到图片文件
							Log.debug(logTag, " 没找到图片文件，展示网络图片");
							
							holder.thumbnail
									.setImageResource(R.drawable.six_public_guideline_item_default);
							
							Log.debug(logTag, "图片名字为:"+nameOfHttp);
						}
					}

				} else {
					Log.debug(logTag, "没有脚印，直接显示默认图片");
					
					holder.thumbnail
							.setImageResource(R.drawable.six_public_guideline_item_default);
				}
				
			}
			
			holder.title.setText(item.Name);
			
			holder.viewTimes.setText(String.valueOf((int) item.view_times));
			// A track with no creator and Isupload 0 shows a not-uploaded label; any other track
			// shows its creator, even an empty one.
			if (TextUtils.isEmpty(item.creator) && item.Isupload == 0) {
				holder.creator.setText("未上传");
			} else {
				holder.creator.setText(item.creator);
			}
			
			// Distance is divided by 1000 before formatting, so 1500 shows as "1.5km".
			holder.totalDistance.setText(new StringBuilder(String.valueOf(formatDistance(item.Distance / 1000.0))).append("km").toString());
			holder.startTime.setText(StringUtils.formatDate(item.Date));
            Log.debug(logTag, "活动类型为:" + item.Activity);
            // getResourceId falls back to 0 when the entry holds no resource; the icon is drawn
            // above the label text on the same view.
            Drawable trackTypeD = context.getResources().getDrawable(trackDrawables.getResourceId(item.Activity, 0));
            holder.trackTypeIcon.setCompoundDrawablesWithIntrinsicBounds(null, trackTypeD, null, null);
            holder.trackTypeIcon.setText(trackLabels[item.Activity]);
            holder.startTime.setText(StringUtils.formatDate(item.Date));

            holder.totalTime.setText(StringUtils.formatDuration(item.Duration));
            
		}
		
		return view;
	}
	
    /**
     * shutdownNow interrupts running tasks and drops queued ones.
     */
    public void shutdownExecutor(){
        if (executor != null) {
            executor.shutdownNow();
        }
    }
    
	/**
	 * Decodes the file through General.decodeSampledBitmap with 150 as its size argument and
	 * caches the bitmap under the file name; a failed decode is only logged.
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
	
}
