/*
 * Shows a paged list of nearby track ids on a map and lets the user highlight one of up to five
 * tracks on the current page. Ids come from the application object in onResume and from a local
 * broadcast. ArrayUtil slices them into pages, the radio buttons show page index labels and pick a
 * track, and the previous/next buttons move between pages. drawTracksOnMap replaces all overlays
 * with one TrackOverlay per page id. onCheckedChanged redraws the picked track dark blue, fills
 * the info panel and recentres the map. The poiOverlay is moved to the end of the overlay list
 * after each change, and drawing only happens while the fragment is resumed.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.image.utils.MemoryCache;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.overlays.TrackOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.newepoch.ui.communal.SetMapCenterTask;
import com.brivelin.sixfoot.newepoch.ui.communal.TrackDetailAll;
import com.brivelin.sixfoot.newepoch.utils.Constants;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.util.ArrayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的找图中的选择用户线路并显示在地图上。
 */
public class AroundOfFindMapFragment extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Also used as the broadcast action that trackReceiver is registered for in onViewCreated.
     */
    private static final String TAG = "AroundOfFindMapFragment";

    //选择线路
    RadioGroup mRgWhichTrack;
    RadioButton mRbNo1Track;
    RadioButton mRbNo2Track;
    RadioButton mRbNo3Track;
    RadioButton mRbNo4Track;
    RadioButton mRbNo5Track;
    //上,下一页
    Button mBtnPrevious;
    Button mBtnFollowing;
    //地图相关
    FrameLayout mContainerOfMapviewAroundMapOfFind;
    /**
     * Decoded thumbnails keyed by picture file name, filled by cacheThumbnail and read by
     * showTrackInfo.
     */
    MemoryCache mCache = new MemoryCache();
    private LastLocationFinder myLastLocationFinder;
    private TileSource tileSource;
    /**
     * Created in refreshMap and kept in step with mapView's overlay list, so findOverlay can
     * locate the overlay to remove for an id.
     */
    private ArrayList<TrackOverlay> trackOverlays;
    MapView mapView;
    /**
     * Built in onViewCreated after mapView exists. It must be added back after every clear of the
     * map's overlays.
     */
    PoiOverlay poiOverlay;
    //在地图上显示线路的区域
    LinearLayout mLayoutTrackInfo;
    ImageView mIvThumbnailAroundMap;
    TextView mTvTitleItemAroundMap;
    TextView mIvTrackTypeAroundMap;//是一个TextView
    TextView mTvAuthorAroundMap;
    TextView mTvViewCountAroundMap;
    TextView mTvTotalTimeAroundMap;
    TextView mTvStartTimeAroundMap;

    TextView mTvTotalDistanceAroundMap;
    //所有的TrackIds
    long[] mAllTrackIds;
    long[] mTrackIds;
    private PoiManager poiManager;
    /**
     * Passed to every TrackOverlay built here. A message whose what is 1000 makes the map repaint
     * through postInvalidate; other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    mapView.postInvalidate();
                    break;
            }
        }
    };
    /**
     * Zero until a radio button picks a track. onCheckedChanged reads the old value to redraw that
     * track plainly, and a click on the info panel passes it to the details screen.
     */
    private long currentTrackId = 0;
    /**
     * One-based page number into mAllTrackIds.
     */
    private int currentPage = 1;
    /**
     * Set on every radio check. hideTrackInfo clears the radio selection only while it is set.
     */
    private boolean checkPending = false;
    /**
     * True between onResume and onPause. drawTracksOnMap and showTrackInfo return early when it is
     * false, so a paused fragment's views and map stay untouched.
     */
    boolean resumed = false;

    /**
     * 从广播中过来的id集合-<long[]>
     */
    private BroadcastReceiver trackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogAbout.logInfo(TAG, "onReceive");
            // A broadcast without the key_track_ids extra sets mAllTrackIds to null and only logs.
            // mTrackIds and the map keep the previous page.
            mAllTrackIds = intent.getLongArrayExtra("key_track_ids");
            if (mAllTrackIds == null) {
                LogAbout.logInfo(TAG, "malltrackidstoshow为空");
            } else {
                LogAbout.logInfo(TAG, "mAllTrackIdsToShow大小为:" + mAllTrackIds.length);
                // Shows the first page of the received array.
                currentPage = 1;
                // setTrackIds must run first because drawTracksOnMap reads the page. When paused,
                // the draw is skipped and the next onResume reloads ids from the application.
                setTrackIds(ArrayUtil.getPage(currentPage, mAllTrackIds));
                showPage(currentPage, mAllTrackIds);
                drawTracksOnMap(mTrackIds);
            }

        }
    };

    public void setTrackIds(long[] trackIds) {
        mTrackIds = trackIds;
    }

    /**
     * 在集合中查找指定trackId的TrackOverlay.
     *
     * @param trackId     要查找的线路id.
     * @param trackImages 已绘制的TrackOverlay集合.
     * @return 找到的TrackOverlay, 没有则为null.
     */
    private TrackOverlay findOverlay(long trackId, ArrayList<TrackOverlay> trackImages) {
        // Linear scan that returns the first overlay with a matching id. If the list holds two
        // overlays for one id, only the earlier one is found.
        for (TrackOverlay trackImage : trackImages) {
            if (trackId == trackImage.getTrackId()) {
                return trackImage;
            }
        }
        return null;
    }

    /**
     * 显示某一页的线路编号.
     *
     * @param page 页码.
     */
    private void showPage(int page, long[] allItems) {
        // Labels change only when getPageIndexes yields at least five entries. A shorter result
        // leaves the buttons showing their previous labels.
        int[] pages = ArrayUtil.getPageIndexes(page, allItems);
        if (pages.length >= 5) {
            mRbNo1Track.setText(String.valueOf(pages[0]));
            mRbNo2Track.setText(String.valueOf(pages[1]));
            mRbNo3Track.setText(String.valueOf(pages[2]));
            mRbNo4Track.setText(String.valueOf(pages[3]));
            mRbNo5Track.setText(String.valueOf(pages[4]));
        }
    }

    /**
     * Convenience overload that works on the fragment's own mapView.
     */
    private void removeTrackOverlay(long trackId) {
        removeTrackOverlay(trackId, mapView);
    }

    /**
     * 从trackOverlays和地图中移除对应trackId的TrackOverlay
     *
     * @param trackId
     * @param currentMapView
     */
    private void removeTrackOverlay(long trackId, MapView currentMapView) {

        // With no map, nothing is removed, not even from trackOverlays, so the list and the map's
        // overlays stay in step.
        if (currentMapView != null) {
            TrackOverlay currentImage = overlayById(trackId);

            if (currentImage != null) {
                // Removing from both the list and the map keeps findOverlay's view of what is
                // drawn accurate. Only the first matching overlay goes.
                trackOverlays.remove(currentImage);
                currentMapView.getOverlays().remove(currentImage);
            }
        }
    }

    /**
     * 显示选择了的线路信息,线路为空时只记录日志.
     *
     * @param currentTrack 选择的线路.
     */
    private void showTrackInfo(Track currentTrack) {

        if (currentTrack == null) {
            LogAbout.logWarning(TAG, "currenttrack为空");
            return;
        }

        // Checked after the null test, so a paused fragment logs nothing and leaves the panel as
        // it was.
        if (!resumed) {
            return;
        }

        mLayoutTrackInfo.setVisibility(View.VISIBLE);
        mLayoutTrackInfo.setOnClickListener(this);
        String[] labels = getActivity().getResources().getStringArray(R.array.items_track_activity_labels);
        // Activity is used as an index into both the label array and the drawable typed array, so
        // it must be in range for each of them.
        mIvTrackTypeAroundMap.setText(labels[currentTrack.Activity]);

        //添加icon
        TypedArray typedArray = getActivity().getResources().obtainTypedArray(R.array.trackActivityDrawable);
        Drawable iconDrawable = getActivity().getResources().getDrawable(typedArray.getResourceId(currentTrack.Activity, 0));
        // The typed array must be recycled only after its resource id is read and must not be used
        // afterwards.
        typedArray.recycle();
        mIvTrackTypeAroundMap.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);

        mTvTitleItemAroundMap.setText(currentTrack.Name);
        mTvAuthorAroundMap.setText(currentTrack.creator);
        mTvViewCountAroundMap.setText(String.valueOf(currentTrack.view_times));
        // Distance is treated as metres: 2500 becomes 2.5, is passed to formatDecimal, and gets
        // "km" appended.
        mTvTotalDistanceAroundMap.setText(StringUtils.formatDecimal(currentTrack.Distance/1000.0) + "km");
        mTvTotalTimeAroundMap.setText(StringUtils.formatElapsed(currentTrack.Duration));
        mTvStartTimeAroundMap.setText(StringUtils.formatMonthDay(currentTrack.Date));
        if (poiManager != null) {
            // The first footprint's summary names the thumbnail file inside that footprint's track
            // image directory.
            List<Footprint> footprints = poiManager.findFootprints(currentTrack.getTrackId());
            if (footprints == null || footprints.size() <= 0) {
                mIvThumbnailAroundMap.setImageResource(R.drawable.six_public_guideline_item_default);
            } else {
                String picName = footprints.get(0).getSummary();
                // When the name is empty or null, no branch sets an image, so the thumbnail of the
                // previously shown track stays.
                if (!"".equals(picName) && picName != null) {
                    File file = new File(Ut.getImageDir(getActivity(), footprints.get(0).getTrackId()), picName);
                    if (file.exists()) {
                        // A cache hit reuses the decoded bitmap and avoids decoding the file
                        // again.
                        if (mCache.get(picName) != null) {
                            //断点缓存里面有数据，设置图片
                            Ut.logDebug("use cache create pic from local");
                            mIvThumbnailAroundMap.setImageDrawable(Ut.toDrawable(getActivity(), mCache.get(picName)));
                        } else {
                            // Decodes the file into the cache, then reads the same key back for
                            // display.
                            cacheThumbnail(picName, file);
                            //断点缓存里面有数据，设置图片
                            mIvThumbnailAroundMap.setImageDrawable(Ut.toDrawable(getActivity(), mCache.get(picName)));
                            Ut.logDebug("use local image name=" + picName);
                        }
                    } else { //没有图片设置默认图片
                        mIvThumbnailAroundMap.setImageResource(R.drawable.six_public_guideline_item_default);
                    }
                }
            }

        }
    }

    /**
     * 对缩略图进行断点缓存
     *
     * @param picName
     * @param file
     */
    private void cacheThumbnail(String picName, File file) {
        // A null result is logged and nothing is cached, so the next display of this name tries to
        // decode it again.
        Bitmap tempBitmap = General.decodeSampledBitmap(file, 150);
        if (tempBitmap != null) {
            mCache.put(picName, tempBitmap);
            Ut.logDebug("create pic cache with big image");
        } else {
            Ut.logDebug("decode error " + "picName = " + picName);
        }
    }

    /**
     * 根据Track id查找已绘制的TrackOverlay。
     *
     * @param id 集合中的一个
     */
    private TrackOverlay overlayById(long id) {
        // Searches only overlays recorded in trackOverlays, not everything attached to the map.
        return findOverlay(id, trackOverlays);

    }

    /**
     * 在地图上绘制选择区域的线路.
     *
     * @param selectedTrackIds 选择区域的线路.
     */
    private void drawTracksOnMap(long[] selectedTrackIds) {
        // Null or empty input leaves the current overlays and poiOverlay ids as they were.
        if (selectedTrackIds == null || selectedTrackIds.length == 0) {
            return;
        }
        if (!resumed) {
            return;
        }
        //将数组的值赋给poiOverlay
        Long[] selectedTrackIdsL = new Long[selectedTrackIds.length];
        for (int i = 0; i < selectedTrackIds.length; i++) {
            selectedTrackIdsL[i] = selectedTrackIds[i];
        }
        poiOverlay.setTrackIds(selectedTrackIdsL);

        LogAbout.logInfo(TAG, "drawTracksOnMap");
        // This also removes poiOverlay, so callers add it back afterwards. trackOverlays is
        // cleared with it.
        mapView.getOverlays().clear();
        trackOverlays.clear();

        // No setColor call here, unlike the selected track in onCheckedChanged, so every page
        // track is drawn the same way.
        for (long trackId : selectedTrackIds) {
            TrackOverlay image = new TrackOverlay(getActivity(), poiManager, false, trackId, messageHandler);
            trackOverlays.add(image);
            mapView.getOverlays().add(image);
        }

        // Android's runOnUiThread runs the task at once when already on the UI thread, and posts
        // it otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogAbout.logInfo(TAG, "runOnUiThread 刷新地图");
                poiOverlay.refresh();
                mapView.invalidate();
                mapView.postInvalidate();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Set before the empty checks, so even a check that shows only a toast marks a pending
        // selection for hideTrackInfo.
        checkPending = true;

        if (mTrackIds == null) {
            General.showToast(getActivity(), "没有轨迹");
            return;
        }
        if (mTrackIds.length == 0) {
            General.showToast(getActivity(), "没有轨迹");
            return;
        }

        //更新前一个值
        long previousTrackId = currentTrackId;
        // Built before the switch from the old id so the previously highlighted track can be drawn
        // plainly again. On the first pick the old id is 0.
        TrackOverlay previousTrack = new TrackOverlay(getActivity(), poiManager, false, previousTrackId, messageHandler);


        //如果是按钮1选中，则取当前页面的第一个作为新的显示值
        switch (checkedId) {

            case R.id.rbNo1Track:
                if (mTrackIds.length >= 1) {
                    currentTrackId = mTrackIds[0];
                    removeTrackOverlay(currentTrackId);
                } else {
                    General.showToast(getActivity(), "没有轨迹");
                    return;
                }
                break;

            case R.id.rbNo2Track:
                if (mTrackIds.length >= 2) {
                    currentTrackId = mTrackIds[1];
                    removeTrackOverlay(currentTrackId);
                } else {
                    General.showToast(getActivity(), "没有轨迹");
                    return;
                }
                break;
            case R.id.rbNo3Track:
                if (mTrackIds.length >= 3) {
                    currentTrackId = mTrackIds[2];
                    removeTrackOverlay(currentTrackId);
                } else {
                    General.showToast(getActivity(), "没有轨迹");
                    return;
                }
                break;
            case R.id.rbNo4Track:
                if (mTrackIds.length >= 4) {
                    currentTrackId = mTrackIds[3];
                    removeTrackOverlay(currentTrackId);
                } else {
                    General.showToast(getActivity(), "没有轨迹");
                    return;
                }
                break;
            case R.id.rbNo5Track:
                if (mTrackIds.length >= 5) {
                    currentTrackId = mTrackIds[4];
                    removeTrackOverlay(currentTrackId);
                } else {
                    General.showToast(getActivity(), "没有轨迹");
                    return;
                }
                break;
        }

        // Removes the old highlighted overlay before its plain copy, previousTrack, is added back.
        removeTrackOverlay(previousTrackId);
        Track currentTrack = poiManager.loadTrack(currentTrackId);
        showTrackInfo(currentTrack);
        TrackOverlay image;
        image = new TrackOverlay(getActivity(), poiManager, false, currentTrackId, messageHandler);
        // Only the selected track gets the dark blue colour; every other overlay is built without
        // a colour.
        image.setColor(Constants.TrackColor.DARK_BLUE);

        // previousTrack and image go into both the list and the map, keeping the two in step for
        // later removals.
        trackOverlays.add(previousTrack);
        trackOverlays.add(image);
        mapView.getOverlays().add(previousTrack);
        mapView.getOverlays().add(image);

        poiOverlay.refresh();
        // Removing first avoids a duplicate entry and moves poiOverlay to the end of the list,
        // after the track overlays just added.
        mapView.getOverlays().remove(poiOverlay);
        mapView.getOverlays().add(poiOverlay);
        mapView.setPoiOVerlay(poiOverlay);
        // Recentres the map on the selected track, using the overlay and the track id.
        new SetMapCenterTask(poiManager, mapView, image)
                .execute(image.getTrackId());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapView.invalidate();
                mapView.postInvalidate();
            }
        });
    }

    /**
     * 隐藏选择了的线路信息.
     */
    private void hideTrackInfo() {
        // clearCheck runs only when a check is pending, and the flag is reset first.
        if (checkPending) {
            checkPending = false;
            mRgWhichTrack.clearCheck();
        }
        mLayoutTrackInfo.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Guards every click, including the info panel, so nothing happens on an empty page apart
        // from the toast.
        if (mTrackIds == null) {
            General.showToast(getActivity(), "没有轨迹");
            return;
        }
        if (mTrackIds.length == 0) {
            General.showToast(getActivity(), "没有轨迹");
            return;
        }

        switch (v.getId()) {
            case R.id.btnPrevious:
                // Page 1 is the lower bound; going back from it only shows a toast.
                if (currentPage > 1) {
                    hideTrackInfo();
                    currentPage--;
                    this.setTrackIds(ArrayUtil.getPage(currentPage, mAllTrackIds));
                    drawTracksOnMap(mTrackIds);//每次更新page，则刷新地图
                } else {
                    General.showToast(getActivity(), "已经是第一页了");
                }
                break;
            case R.id.btnFollowing:
                // The upper bound comes from ArrayUtil.pageCount on the full list, so the page can
                // advance only while below that count.
                if (currentPage < ArrayUtil.pageCount(mAllTrackIds)) {
                    hideTrackInfo();
                    currentPage++;
                    this.setTrackIds(ArrayUtil.getPage(currentPage, mAllTrackIds));
                    drawTracksOnMap(mTrackIds);//每次更新page，则刷新地图
                } else {
                    General.showToast(getActivity(), "已经是最后一页了");
                }
                break;
            case R.id.layoutTrackInfoAroundOfFind:
                // Opens the details screen for the track last picked with a radio button, passed
                // as the "trackid" extra.
                Intent intent = new Intent(getActivity(), TrackDetailAll.class);
                intent.putExtra("trackid", currentTrackId);
                startActivity(intent);
                break;
        }
        //更新按钮信息
        showPage(currentPage, mAllTrackIds);
        poiOverlay.refresh();
        mapView.getOverlays().remove(poiOverlay);
        mapView.getOverlays().add(poiOverlay);
        mapView.setPoiOVerlay(poiOverlay);
    }

    /**
     * The info panel's listener is attached in showTrackInfo instead, once there is a track to
     * show.
     */
    void bindClickListeners() {
        mBtnPrevious.setOnClickListener(this);
        mBtnFollowing.setOnClickListener(this);
    }

    void setupMap() {
        float density = getResources().getDisplayMetrics().density;
        // The second argument scales with screen density: at density 2.0 it is (int)(2.0 * 50.0) =
        // 100.
        mapView = new MapView(getActivity(), (int) (density * 50.0F));
        mapView.setId(R.id.main);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContainerOfMapviewAroundMapOfFind.addView(mapView, params);

        //Sets the Tile Source from Preferences
        tileSource = new TileSource(getActivity(), MySharedPreferences.getMapName(getActivity()));
        mapView.setTileSource(tileSource);

        mapView.getController().setZoom(14);
        // Needs myLastLocationFinder, which onViewCreated creates just before calling setupMap.
        mapView.getController().setCenter(myLastLocationFinder.getLastLocationGeoPoint());
    }

    void refreshMap() {
        // The list is created lazily on the first resume and reused afterwards.
        if (trackOverlays == null) {
            trackOverlays = new ArrayList<TrackOverlay>();
        }
        drawTracksOnMap(mTrackIds);

        // Adds poiOverlay after the tracks, because drawTracksOnMap clears every overlay including
        // this one.
        poiOverlay.refresh();
        mapView.getOverlays().add(poiOverlay);
        mapView.setPoiOVerlay(poiOverlay);

    }

    private void applyLcdTypeface() {
        // Loads the font from assets each time the fragment resumes and applies it to all five
        // page buttons.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lcd.ttf");
        mRbNo1Track.setTypeface(typeface);
        mRbNo2Track.setTypeface(typeface);
        mRbNo3Track.setTypeface(typeface);
        mRbNo4Track.setTypeface(typeface);
        mRbNo5Track.setTypeface(typeface);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.around_find_map_layout, container, false);
        // Fills the view fields that onViewCreated and the listeners use.
        ButterKnife.inject(this, root);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Its database is closed in onDestroyView, pairing its lifetime with the view.
        poiManager = new PoiManager(getActivity());

        IntentFilter filter = new IntentFilter(TAG);
        // Registered per view and unregistered in onDestroyView, with the action set to TAG.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(trackReceiver, filter);


        mRgWhichTrack.setOnCheckedChangeListener(this);
        myLastLocationFinder = new LastLocationFinder(getActivity());
        setupMap();
        bindClickListeners();
        // Created last because it needs both poiManager and the mapView built by setupMap.
        poiOverlay = new PoiOverlay(getActivity(), poiManager, null, 0, mapView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed before the receiver is unregistered.
        poiManager.closeDatabase();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(trackReceiver);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getString(R.string.around_map_of_find));
        // From now on, drawTracksOnMap and showTrackInfo return without touching the map or the
        // views.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivity().getString(R.string.around_map_of_find));
        resumed = true;

        LogAbout.logInfo(TAG, "onResume方法");


        // Reloads the full id list from the application and always shows its first page.
        mAllTrackIds = ((SixfootApp) getActivity().getApplication()).getAroundTrackIds();
        setTrackIds(ArrayUtil.getPage(1, mAllTrackIds));

        // Redraws the page and puts poiOverlay back, now that resumed is true.
        refreshMap();

        applyLcdTypeface();
    }
}
