/*
 * Backs a list of tracks. Each row shows name, view count, creator or a not-uploaded label,
 * distance, start day and duration, and its thumbnail is loaded asynchronously. getView binds the
 * text directly and calls loadThumbnail, which records the track id for the position and for the
 * ImageView in two static maps, then looks up the picture on a cached thread pool. The worker
 * chooses a decoded local bitmap, a network URL or the default image and posts a message to
 * DisplayImgHandler. The handler applies the result only while the view still belongs to that
 * track, so recycled rows skip late results for older tracks.
 */
package com.brivelin.sixfoot.newepoch.ui.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.module.imageview.UmImageLoader;
import com.brivelin.sixfoot.newepoch.utils.NumUtil;
import com.brivelin.sixfoot.utils.StringUtils;
import com.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdapterOfMyTrips extends BaseAdapter {
    static final String logTag = Log.makeTag(AdapterOfMyTrips.class, false);
    private Context context;
    private LayoutInflater inflater;
    private List<Track> tracks;
    private PoiManager poiManager;
    /**
     * Cached pool: idle threads are reused and a new thread is created when none is free. Each
     * loadThumbnail call submits one task.
     */
    private ExecutorService executor;
    /**
     * Keyed by local picture file name and filled from worker threads in cacheBigImage.
     */
    MemoryCache memoryCache;
    /**
     * Built with Handler's no-argument constructor, so its messages run on the looper of the
     * thread that constructs the adapter.
     */
    DisplayImgHandler imageHandler;

    /**
     * 记录每个位置当前对应的轨迹 id，避免视图复用时显示错位的图片
     */
    private static final HashMap<Integer, Long> positionTrackIds = new HashMap<Integer, Long>();

    /**
     * Latest track id requested for each thumbnail view; read and written on the main thread only.
     */
    private static final Map<ImageView, Long> viewTrackIds = new WeakHashMap<ImageView, Long>();

    /**
     * Returns true only when the bundle carries a track id equal to the latest id recorded for
     * this view. A null bundle, a missing key or an unrecorded view gives false. Example: view V
     * is bound to track 7 and then, after recycling, to track 9. A late result for 7 compares 9
     * with 7 and is dropped.
     */
    private static boolean isShownTrack(ImageView view, Bundle bundle) {
        Long shown = viewTrackIds.get(view);
        return bundle != null && bundle.containsKey("tag_track_id") && shown != null
                && shown == bundle.getLong("tag_track_id");
    }

    /**
     * The list is held as passed, so later changes to it are seen by getCount and getView.
     */
    public AdapterOfMyTrips(Context context, List<Track> tracks, PoiManager poiManager) {
        this.context = context;
        this.tracks = tracks;
        this.poiManager = poiManager;
        inflater = LayoutInflater.from(context);
        // Pool, cache and handler belong to this instance, but the two id maps are static and
        // shared by every instance.
        executor = Executors.newCachedThreadPool();
        memoryCache = new MemoryCache();
        imageHandler = new DisplayImgHandler();
    }


    /**
     * Called from getView on every bind and returns right after queuing the lookup. Both maps are
     * written on the calling thread before the task runs, so the most recent bind decides which
     * result the handler accepts.
     */
    private synchronized void loadThumbnail(final ImageView thumbnail,
                                            final long trackId, final PoiManager poiManager,
                                            final Context context, final int position) {
        positionTrackIds.put(position, trackId);
        // Precondition: view, manager and context must be non-null. The position entry above is
        // already written when this throws.
        if (thumbnail == null || poiManager == null || context == null) {
            throw new IllegalArgumentException("Imageview、Context 或 PoiManager为空");
        }
        viewTrackIds.put(thumbnail, trackId);
        // The lookup and decoding run on the executor. Results reach the view only through
        // imageHandler messages: 1988 carries a bitmap, 1991 a network URL in its bundle, and
        // 1989 asks for the default image.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Entry 0 is read as a local file name and entry 1, if present, as a network URL.
                // A null or empty array leads to the default image.
                String picNames[] = poiManager.getTrackPicNames(trackId);
                if (picNames != null && picNames.length > 0) {
                    String localPicUrl = picNames[0];
                    String netPicUrl = null;
                    Log.d(logTag, "脚印不为空");
                    // With a single entry netPicUrl stays null, so a later 1991 message carries no
                    // URL and the handler loads nothing.
                    if (picNames.length > 1) {
                        netPicUrl = picNames[1];
                    }
                    if (!TextUtils.isEmpty(localPicUrl)) {
                        Log.d(logTag, "脚印的本地图片参数存在，且图片名字为:" + localPicUrl);
                        // 本地
                        File file = new File(Ut.getTrackPicDir(context, trackId), localPicUrl);
                        if (file.exists()) {
                            //从缓存中
                            Log.d(logTag, "图片文件在本地找到了loc file path>>" + file.getAbsolutePath());
                            Bitmap decodedImage = memoryCache
                                    .get(localPicUrl);
                            // A cache hit skips decoding. Entries persist for the life of this
                            // adapter's cache.
                            if (decodedImage != null) {
                                Log.d(logTag, "use cache create pic from local");
                            } else {
                                // 把图片放到缓存中
                                cacheBigImage(localPicUrl, file);
                                // If decoding failed nothing was cached, so this is null and the
                                // handler ignores the 1988 message.
                                decodedImage = memoryCache.get(localPicUrl);
                                Log.d(logTag, "use local image name="
                                        + localPicUrl);
                            }

                            Message message = imageHandler.obtainMessage();
                            message.what = 1988;
                            Bundle bundle = new Bundle();
                            bundle.putLong("tag_track_id", trackId);
                            // Only the bitmap path sends the position, because only the 1988
                            // handler checks positionTrackIds.
                            bundle.putInt("tag_tracks_pos", position);
                            bundle.putParcelable("tag_bitmap", decodedImage);
                            message.obj = thumbnail;
                            message.setData(bundle);
                            imageHandler.sendMessage(message);
                        } else {
                            // A name is stored but the file is missing, so the network URL is used
                            // instead. That URL may be null.
                            Log.d(logTag, "数据库中有名字，但找不到图片文件，展示网络图片");
                            Message message = imageHandler.obtainMessage();
                            message.what = 1991;
                            message.obj = thumbnail;
                            // The URL and track id are passed in the 1991 message's bundle.
                            Bundle bundle = new Bundle();
                            bundle.putLong("tag_track_id", trackId);
                            bundle.putString("tag_net_url", netPicUrl);
                            message.setData(bundle);
                            imageHandler.sendMessage(message);
                        }
                    } else {
                        Log.d(logTag, " 库中没有图片，直接显示网络图片");
                        // 网络图片
                        Message message = imageHandler.obtainMessage();
                        message.what = 1991;
                        message.obj = thumbnail;
                        Bundle bundle = new Bundle();
                        bundle.putLong("tag_track_id", trackId);
                        bundle.putString("tag_net_url", netPicUrl);
                        message.setData(bundle);
                        imageHandler.sendMessage(message);
                    }
                } else {
                    // No picture names at all: the handler shows the default drawable, provided
                    // the view still shows this track.
                    Message message = imageHandler.obtainMessage();
                    message.what = 1989;
                    message.obj = thumbnail;
                    Bundle bundle = new Bundle();
                    bundle.putLong("tag_track_id", trackId);
                    message.setData(bundle);
                    imageHandler.sendMessage(message);
                    Log.d(logTag, "本地和网络都没有图片时，直接显示默认图片");
                }
            }
        });

    }

    /**
     * Runs on worker threads. It decodes the file through General.decodeSampledBitmap with 150 as
     * the second argument and caches the result under fileName. A null result is only logged, so
     * callers see a cache miss afterwards.
     */
    final void cacheBigImage(String fileName, File file) {
        final Bitmap bitmap = General.decodeSampledBitmap(file, 150);
        if (bitmap != null) {
            memoryCache.put(fileName, bitmap);
            Ut.log("create pic cache with big image");
        } else {
            Ut.log("decode error picName = " + fileName);
        }

    }

    /**
     * One holder per inflated row, stored in the row's tag. Its fields are assigned by the view
     * injector.
     */
    static class ViewHolder {
        TextView typeText;
        TextView totalTime;
        TextView title;
        TextView trackType;
        TextView startTime;
        TextView totalDistance;
        ImageView thumbnail;
        TextView viewTimes;

        /**
         * Throws IllegalStateException if the row layout lacks any required id.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


    @Override
    public int getCount() {
        // A null list gives zero rows.
        return tracks==null?0:tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the track's own id, or 0 when the list is null.
        return tracks==null?0: tracks.get(position).getTrackId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated without attaching it to parent, and its holder is cached in the
        // tag. Recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_of_mytrack, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Track track = tracks.get(position);
        // A null entry skips both the text binding and the thumbnail request.
        if (track!=null) {
            loadThumbnail(holder.thumbnail, track.getTrackId(), poiManager, context, position);
            holder.title.setText(track.Name);
            // The int cast drops any fractional part of view_times.
            holder.viewTimes.setText(String.valueOf((int) track.view_times));
            // "未上传" appears only when creator is empty and Isupload is 0. Otherwise creator is
            // shown as is, even when it is empty.
            if(TextUtils.isEmpty(track.creator)&&track.Isupload==0){
                holder.typeText.setText("未上传");
            }else{
                holder.typeText.setText(track.creator);
            }
            // Distance is divided by 1000.0 before two-decimal formatting. Example: 2500 becomes
            // 2.5, then gets the km suffix.
            holder.totalDistance.setText(NumUtil
                    .formatTwoDecimals(track.Distance / 1000.0) + "km");
            holder.startTime.setText(StringUtils.formatMonthDay(track.Date));
            Log.d(logTag, "活动类型为:" + track.Activity);
            holder.startTime.setText(StringUtils.formatMonthDay(track.Date));
            holder.totalTime.setText(StringUtils.formatHms(track.Duration));
        }
        return convertView;
    }


    /**
     * Static, so it holds no adapter reference and reaches shared state only through the static
     * maps. All view updates happen here, on the handler's looper.
     */
    static  class DisplayImgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1988:
                    ImageView view = (ImageView) msg.obj;
                    if (view != null) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            long trackId = -1;
                            if (bundle.containsKey("tag_track_id")) {
                                trackId = bundle.getLong("tag_track_id");
                            }
                            int positionNumber = -1;
                            if (bundle.containsKey("tag_tracks_pos")) {
                                positionNumber = bundle.getInt("tag_tracks_pos");
                            }
                            Bitmap bitmapThumbnail = null;
                            if (bundle.containsKey("tag_bitmap")) {
                                bitmapThumbnail = bundle.getParcelable("tag_bitmap");
                            }
                            // All three values must be present. The -1 defaults mark a missing
                            // key.
                            if (trackId != -1 && positionNumber != -1 && bitmapThumbnail != null) {
                                // Both checks must pass. The position must still map to this
                                // track, and the view's latest track must match. The Long from the
                                // map is unboxed for the comparison.
                                if (positionTrackIds.containsKey(positionNumber) && positionTrackIds.get(positionNumber) == trackId
                                        && isShownTrack(view, bundle)) {
                                    view.setImageBitmap(bitmapThumbnail);
                                }
                            }
                        }

                    }
                    break;
                case 1989:
                    ImageView iv = (ImageView) msg.obj;
                    if (iv != null && isShownTrack(iv, msg.getData())) {
                        // Applied only while the view is still bound to the track in the message.
                        iv.setImageResource(R.drawable.six_public_guideline_item_default);
                    }
                    break;
                case 1991:
                    final ImageView ivThumb = (ImageView) msg.obj;
                    if (ivThumb != null && isShownTrack(ivThumb, msg.getData())) {
                        // The URL comes from the message bundle and is put on the view's tag. An
                        // empty or missing URL skips loading, and the default drawable is passed
                        // for every placeholder slot.
                        String mImageUrl = msg.getData().getString("tag_net_url");
                        // The tag is set on the ImageView, not on the row, so it does not replace
                        // the ViewHolder kept on convertView. A null or empty URL is still stored.
                        ivThumb.setTag(mImageUrl);
                        if (!TextUtils.isEmpty(mImageUrl)) {
                            UmImageLoader.getInstance().displayImage(mImageUrl, ivThumb,
                                    R.drawable.six_public_guideline_item_default, R.drawable.six_public_guideline_item_default,
                                    R.drawable.six_public_guideline_item_default, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
