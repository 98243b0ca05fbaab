/*
 * Draws footprints from a live Realm query as markers on a tile map, with the tapped one shown by
 * a separate icon and a popup holding its photo and description. onDraw runs drawItems, which
 * projects each footprint through getGeoPoint. onSingleTapUp hit-tests the markers, stores the
 * index in mTapId and recenters the map. mTapId is the shared selection state: drawing reads it,
 * and list changes, deletions and missed taps reset it to NO_TAP. Photos load on an io thread
 * through Glide into a one-entry cache keyed by footprint id; mOsmv is only set in onDraw, so
 * getGeoPoint and setTapId need at least one draw first.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverio.maps.applib.utils.h;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.b_2;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.glide.GlideApp;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.utils.FootprintUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmResults;
import io.realm.Realm;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

/**
 * 本地足迹图层
 */
public class FootprintLocalOverlay extends b_2 {

    public interface OnItemTapListener<PoiPoint> {
        boolean onItemTap(int position, PoiPoint item);
    }

    public interface OnItemLongPressListener<PoiPoint> {
        boolean onItemLongPress(int position, PoiPoint item);
    }


    /**
     * Sentinel meaning no footprint is selected; several places compare against the literal -9999,
     * which is the same value.
     */
    public static final int NO_TAP = -9999;

    /**
     * Null until setFootPrints and again after clearPoiList; positions in this list are the
     * indices held in mTapId and passed to the popup listener.
     */
    private RealmResults<RMFootprintTable> mFootPrints;

    /**
     * Set by needRefresh, setTrackId and setDisplayFootprint, and cleared in onDraw once the
     * current center and zoom are recorded.
     */
    private boolean mNeedUpdateList = true;
    /**
     * Cleared by setGpsStatusGeoPoint and not set back to true anywhere here, so after that call
     * onDraw stops recording the view.
     */
    private boolean mCanUpdateList = true;

    //是否显示足迹
    private boolean displayFootprint = true;

    /**
     * Holds at most one bitmap, because onNext clears the map before each put.
     */
    private final WeakHashMap<Long, Bitmap> bitmapCacheArray = new WeakHashMap<>(1);
    // Strong reference to the current cache key, so the weak entry is not dropped by GC.
    private Long mCachedBitmapKey;

    //选中足迹的索引
    private int mTapId = NO_TAP;

    private final FootprintPopupViewListener popupViewListener;

    private final Drawable marker;
    private final Drawable markerSelected;
    private final int mMarkerWidth;
    private final int mMarkerHeight;
    private final Point mMarkerHotSpot;

    /**
     * Center and zoom recorded in onDraw on a refresh request; isLostCenter reads mLastMapCenter,
     * so it must run only after one has been recorded.
     */
    private org.b.a.a.b_2 mLastMapCenter;
    private int mLastZoom;

    private float mDensity;
    // 点击足迹后显示的界面
    private View mPopupView;

    //最大图片显示尺寸：手机宽度的90%
    private final int MAX_PHOTO_SIZE;

    private Realm realm;
    private boolean needShowReferenceFootprint;

    private TileView mOsmv;

    /**
     * The popup view is inflated once here and reused for every popup draw. MAX_PHOTO_SIZE is 90%
     * of the screen width, e.g. 972 px on a 1080 px wide screen.
     */
    public FootprintLocalOverlay(Context ctx,FootprintPopupViewListener listener) {
        popupViewListener = listener;
        setContext(ctx);
        marker = getContext().getResources().getDrawable(R.drawable.icon_poi_footprint_pic);
        markerSelected = getContext().getResources().getDrawable(R.drawable.ic_footprint_marker_selected);
        mMarkerWidth = this.marker.getIntrinsicWidth();
        mMarkerHeight = this.marker.getIntrinsicHeight();
        mMarkerHotSpot = new Point(0, mMarkerHeight);
        mLastMapCenter = null;
        mLastZoom = -1;
        this.mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.pro_part_footprint_popup, null, false);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        MAX_PHOTO_SIZE = (int) (0.9 * getContext().getResources().getDisplayMetrics().widthPixels);

    }

    /**
     * The selection is reset because an old index may point at a different footprint, or past the
     * end, in the new results.
     */
    public void setFootPrints(RealmResults<RMFootprintTable> footprintTables) {
        this.mFootPrints = footprintTables;
        this.mTapId = NO_TAP;
        needRefresh();    // notify that this overlay needs to be redrawn
    }

    /**
     * 清除足迹列表
     */
    public void clearPoiList() {
        // No redraw is requested, so the markers disappear only at the next draw.
        if (this.mFootPrints != null) {
            this.mFootPrints = null;
            this.mTapId = NO_TAP;
        }
    }


    /**
     * Uses none of its arguments; it only stops view recording in onDraw and drops the selection.
     */
    public void setGpsStatusGeoPoint(int latlon, final org.b.a.a.b_2 startPoint, final String locationProvider, final String imuStatus) {
        this.mCanUpdateList = false;
        this.mTapId = NO_TAP;
    }


    @Override
    protected void onDrawFinished(Canvas canvas, TileView osmv) {

    }

    @Override
    public void onDraw(Canvas canvas, TileView osmv) {
        // A hidden layer draws nothing and records no view state.
        if (!displayFootprint) return;

        final TileView.a_2 pj = osmv.getProjection();
        Point curScreenCoords = new Point();
        this.mOsmv = osmv;

        if (this.mCanUpdateList) {
            final org.b.a.a.b_2 mapCenter = osmv.getMapCenter();
            // pj.a(0, 0) is the geo point at the screen's top-left corner, so each span is half
            // the visible extent along that axis.
            final org.b.a.a.b_2 oldLeft = pj.a(0.0f, 0.0f);
            final double widthSpan = Math.abs(mapCenter.c() - oldLeft.c());
            final double heightSpan = Math.abs(mapCenter.d() - oldLeft.d());

            // The view is recorded once per refresh request, not on every frame.
            if (this.mNeedUpdateList) {
                this.mLastMapCenter = mapCenter;
                this.mLastZoom = osmv.getZoomLevel();
                this.mNeedUpdateList = false;
            }
        }

        if (this.mFootPrints != null) {
            drawItems(canvas, pj, curScreenCoords, null);
        }
    }

    // 绘制足迹列表
    private boolean drawItems(Canvas canvas, TileView.a_2 proj, Point curScreenCoords, Point selectedCoords) {
        // The selected marker is skipped in the loop and drawn afterwards so it sits above the
        // others. The popup is drawn last of all. A selection past the end of the list is dropped.
        if (this.mTapId >= mFootPrints.size()) {
            this.mTapId = NO_TAP;
        }
        int i = 0;
        for (i = 0; i < mFootPrints.size(); ++i) {
            // The projection writes into curScreenCoords in place, so the selected position is
            // copied below before the next iteration overwrites it.
            proj.a(getGeoPoint((RMFootprintTable) mFootPrints.get(i)), curScreenCoords);
            if (i == this.mTapId) {
                selectedCoords = new Point(curScreenCoords);
            } else {
                onDrawItem(canvas, i, curScreenCoords);
            }
        }
        if (selectedCoords != null) {
            onDrawSelectedItem(canvas, selectedCoords);
        }
        // The point is projected again because curScreenCoords now holds the last footprint's
        // position, not the selected one's.
        if (this.mTapId != -9999) {
            proj.a(getGeoPoint((RMFootprintTable) mFootPrints.get(this.mTapId)), curScreenCoords);
            onDrawPopup(canvas, this.mTapId, curScreenCoords);
        }
        return true;
    }

    /**
     * True when the center has moved more than 70% of the half-span on either axis; with widthSpan
     * 1000, a horizontal shift of 701 counts as lost.
     */
    private boolean isLostCenter(org.b.a.a.b_2 mapCenter, double widthSpan, double heightSpan) {
        return widthSpan * 0.7 < Math.abs(mapCenter.c() - mLastMapCenter.c()) || heightSpan * 0.7 < Math.abs(mapCenter.d() - mLastMapCenter.d());
    }


    /**
     * case1 未加载完成时，显示默认图片，加载完成后，显示具体图片
     * <br>
     * display the footprint popup view
     * @param canvas
     * @param i
     * @param curScreenCoords
     */
    private void onDrawPopup(Canvas canvas, int i, Point curScreenCoords) {

        final RMFootprintTable tmp = mFootPrints.get(i);
        final ImageView imageView = mPopupView.findViewById(com.belvivex.circlelib.R.id.cover);
        TextView textView = mPopupView.findViewById(R.id.description);

        final long tmpId = tmp.getId();
        String pathName = FootprintUtils.getLocalFootprintPath(tmp);

        // A cached bitmap is used only if it belongs to this footprint and is not recycled;
        // otherwise the placeholder shows until the async load triggers a redraw.
        Bitmap bitmap = bitmapCacheArray.get(tmpId);
        if(bitmap == null || bitmap.isRecycled()){
            imageView.setImageResource(R.drawable.default_photo);
            asyncLoadBitmap(imageView,tmpId,pathName);
        }else{
            imageView.setImageBitmap(bitmap);
        }

        textView.setText(tmp.getDescription());
        // Measuring with an unspecified spec lets the popup take its natural size, which is then
        // laid out at the origin so it can be drawn onto the canvas.
        mPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = mPopupView.getMeasuredWidth();
        int h = mPopupView.getMeasuredHeight();
        this.mPopupView.layout(0, 0, w, h);

        canvas.save();
        // Centers the popup horizontally over the marker and sits it on the marker's top edge:
        // marker at (500, 800), marker height 60 and a 300x200 popup give an offset of (350, 540).
        final Point nPopUpOffset = new Point(curScreenCoords.x - w / 2, curScreenCoords.y - mMarkerHeight - h);

        canvas.translate(nPopUpOffset.x, nPopUpOffset.y);
        mPopupView.draw(canvas);
        canvas.restore();
    }

    /**
     * display the item
     *
     * @param canvas
     * @param i
     * @param curScreenCoords
     */
    private void onDrawItem(Canvas canvas, int i, Point curScreenCoords) {
        // The marker is centered horizontally with its bottom edge on the point: width 40 and
        // height 60 at (100, 200) give bounds 80, 140, 120, 200.
        final int left = curScreenCoords.x - mMarkerWidth / 2;
        final int right = left + mMarkerWidth;
        final int top = curScreenCoords.y - mMarkerHeight;
        final int bottom = top + mMarkerHeight;
        this.marker.setBounds(left, top, right, bottom);
        this.marker.draw(canvas);
    }

    /**
     *  display the selected item
     * @param canvas
     * @param selectedCoords
     */
    private void onDrawSelectedItem(Canvas canvas, Point selectedCoords) {
        // Uses the normal marker's intrinsic size, so the selected icon is scaled to the same box.
        final int left = selectedCoords.x - mMarkerWidth / 2;
        final int right = left + mMarkerWidth;
        final int top = selectedCoords.y - mMarkerHeight;
        final int bottom = top + mMarkerHeight;
        markerSelected.setBounds(left, top, right, bottom);
        markerSelected.draw(canvas);
    }


    // touch the marker
    private int getMarkerAtPoint(final int x, final int y, TileView osmv) {
        if (this.mFootPrints != null) {
            TileView.a_2 pj = osmv.getProjection();
            final Rect rect = new Rect();
            final Point mCurScreenCoords = new Point();
            for (int i = this.mFootPrints.size() - 1; i >= 0; --i) {
                final RMFootprintTable poi = mFootPrints.get(i);
                pj.a(getGeoPoint(poi), osmv.getBearing(), mCurScreenCoords);
                final int nPadding = (int) (0.0f * mDensity);
                final int left = mCurScreenCoords.x - mMarkerWidth / 2 - nPadding;
                final int right = left + mMarkerWidth + nPadding;
                final int top = mCurScreenCoords.y - mMarkerHeight - nPadding;
                final int bottom = top + mMarkerHeight + nPadding;
                rect.set(left, top, right, bottom);
                if (rect.contains(x, y)) {

                    return i;
                }

            }
        }
        return -9999;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent event, final TileView mapView) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int footprintIndex = getMarkerAtPoint(x, y, mapView);
        // Valid indices are zero or more, so any value above -9999 is a hit.
        if (footprintIndex > -9999) {
            this.mTapId = footprintIndex;
            if (this.popupViewListener != null) {
                this.popupViewListener.onShowFootprintPopupView(footprintIndex);
            }
            centerMapViewByFootprint(mapView, footprintIndex);
        } else {
            // The hide callback fires only when a popup was actually showing.
            if(this.mTapId != NO_TAP  && this.popupViewListener != null){
                this.popupViewListener.onHideFootprintPopupView(0);
            }
            this.mTapId = -9999;
        }
        // The event is always passed on, so the return value comes from the base overlay.
        return super.onSingleTapUp(event, mapView);
    }

    /**
     * 定位到选中的足迹位置
     * @param mapView
     * @param nId
     */
    private void centerMapViewByFootprint(TileView mapView, int nId) {
        RMFootprintTable footprint = mFootPrints.get(nId);
        org.b.a.a.b_2 footGeoPoint = getGeoPoint(footprint);
        mapView.setMapCenter(footGeoPoint);

        TileView.a_2 pj = mapView.getProjection();
        int screenWidth = mapView.getWidth();
        int screenHeight = mapView.getHeight();
        org.b.a.a.b_2 screenCenterGeoPoint = pj.a(screenWidth / 2, screenHeight * 0.2F);
        mapView.setMapCenter(screenCenterGeoPoint);
    }

    private void showCurrentPosition(int markPosition){

    }

    /**
     * tapId must be a valid index, and a draw must already have set mOsmv, or getGeoPoint throws.
     */
    public void setTapId(int tapId) {
        this.mTapId = tapId;
        centerMapViewByFootprint(mOsmv,tapId);
        invalidateMap();
    }

    public void addNewFootprint(RMFootprintTable footprint){

    }

    /**
     * Toggles the selection: tapping the selected index clears it, any other index selects it;
     * always returns false.
     */
    protected boolean isSameTap(int nId, int safeId, int currentId) {
        if (this.mTapId == nId) {
            this.mTapId = -9999;
        } else {
            this.mTapId = nId;
        }
        return false;
    }

    /**
     * Throws before the first draw, since mOsmv is still null. When mOsmv.a() is false,
     * coordinates become integer microdegrees, e.g. latitude 39.9 becomes 39900000.
     */
    private org.b.a.a.b_2 getGeoPoint(RMFootprintTable footprint) {
        if (mOsmv != null) {
            if (mOsmv.a()) {
                return h.a(footprint.getLatitude(), footprint.getLongitude());
            } else {
                return new org.b.a.a.b_2((int) (footprint.getLatitude() * 1000000), (int) (footprint.getLongitude() * 1000000));
            }
        }

        throw new NullPointerException("mOsmv can not be null");
    }

    /**
     * 根据id删除足迹
     * @param id
     */
    public void deleteFootprintById(long id){
        // setFootPrints must have been called, since synchronizing on null throws. The query
        // results cannot be changed here; they drop the footprint once it is deleted from the
        // database.
        synchronized (mFootPrints){
            mTapId = NO_TAP;
            if(mOsmv != null){   //刷新
                mOsmv.postInvalidate();
            }

        }
    }


    /**
     * 删除选中的足迹
     */
    public void deleteTapedFootprint(){
        if(mFootPrints == null || mFootPrints.size() == 0 || mTapId == NO_TAP){
            return;
        }
        // The live results drop the footprint once it is deleted from the database, and indices
        // shift, so the selection is dropped rather than kept pointing at a neighbour.
        mTapId = NO_TAP;
        if(mOsmv != null){   //刷新
            mOsmv.postInvalidate();
        }
    }

    public void updateTapedFootprint(String footprintId){
        if(mFootPrints == null || mFootPrints.size() == 0){
            return;
        }
        if(mTapId == NO_TAP){
            return;
        }
    }

    /**
     * Blocks on the Glide future, so it must run off the main thread; on interruption or failure
     * it returns null.
     */
    private Bitmap loadThumbBitmap(Context context, String pathName) {
        Bitmap bitmap = null;
        try {
            bitmap = GlideApp.with(context).asBitmap().load(pathName).miniThumb(MAX_PHOTO_SIZE, MAX_PHOTO_SIZE).submit().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void asyncLoadBitmap(ImageView imageView,final long footprintId,String pathName) {

        // A null bitmap makes Observable.just throw, which defer turns into onError, so the cache
        // is left unchanged and the placeholder stays.
        Observable.defer(() -> Observable.just(loadThumbBitmap(imageView.getContext(),pathName)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Clearing first replaces the cached photo, so only the latest loaded
                        // footprint's bitmap is kept.
                        bitmapCacheArray.clear();
                        mCachedBitmapKey = footprintId;
                        bitmapCacheArray.put(mCachedBitmapKey,bitmap);
                        // Redraws so onDrawPopup now finds the bitmap for this footprint.
                        invalidateMap();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    // ------------ responding to changes ------------

    public void needRefresh() {
        this.mNeedUpdateList = true;
        invalidateMap();
    }

    public void setTrackId(long tid) {
        // tid is not used; this only requests a refresh and a redraw.
        this.mNeedUpdateList = true;
        invalidateMap();
    }

    public boolean showForward() {
        return true;
    }

    public boolean showNext() {
        return true;
    }

    public void clearFootprints() {
        // Only marks the overlay for refresh; mFootPrints itself is left as it is.
        setTrackId(-1L);
    }

    /**
     * 是否显示参考足迹
     * @param b
     */
    public void setNeedShowReferenceFootprint(boolean b) {
        this.needShowReferenceFootprint = b;
    }

    /**
     * 是否显示足迹
     *
     * @return
     */
    public boolean isDisplayFootprint() {
        return displayFootprint;
    }

    public void setDisplayFootprint(boolean displayFootprint) {
        // No redraw is requested here; the change shows at the next draw.
        this.displayFootprint = displayFootprint;
        this.mNeedUpdateList = true;
    }

    private void invalidateMap() {
        if (mOsmv != null) {
            // invalidate must be called on the UI thread; the deletion methods use postInvalidate
            // instead.
            mOsmv.invalidate();
        }
    }

    private void clearBitmapCache(){
        // Recycles each cached bitmap before clearing, so any later popup draw shows the
        // placeholder and starts a new load.
        Set<Map.Entry<Long, Bitmap>> entries = bitmapCacheArray.entrySet();
        for (Map.Entry<Long, Bitmap> entry : entries) {
            if (entry.getValue() != null && !entry.getValue().isRecycled()){
                entry.getValue().recycle();
            }
        }
        bitmapCacheArray.clear();
    }

    // ------------ free ------------

    @Override
    public void Free() {
        // Releases the base overlay, closes realm when it is set, then recycles the cached photos.
        super.Free();
        if(realm != null){
            realm.close();
        }
        clearBitmapCache();
    }
}
