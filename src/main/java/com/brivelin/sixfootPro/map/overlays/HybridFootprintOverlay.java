/*
 * Draws footprint markers on a tile map from one of two sources, a local Realm result set or a
 * remote list, and uses the local one whenever mFootPrints is non-null. onDraw projects each
 * footprint to screen pixels and draws the unselected markers by content type. It then draws the
 * selected marker on top and asks the popup listener to move the map. A tap hit-tests markers from
 * last to first, stores the index in mTapId, caches the map view, shows the popup and recenters
 * the map; a tap on empty space restores the cached view and hides the popup. mTapId is shared by
 * drawing, tapping and the setters, which reset it to NO_TAP when it falls outside the list.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.utils.RecordHelper;

import io.realm.RealmResults;

import java.util.List;
import java.util.Objects;

import org.velrolor.osm.util.GeoPoint;

/**
 * 兼容本地和云端的足迹层
 */
public class HybridFootprintOverlay extends TileViewOverlay {

    /**
     * Sentinel for "nothing selected"; every real index is at least 0, so the test result > NO_TAP
     * in onSingleTapUp separates hits from misses.
     */
    private static final int NO_TAP = -9999;

    private final FootprintPopupViewListener popupViewListener;

    /**
     * Local source; while this is non-null the overlay is in local mode, even if a remote list is
     * also set.
     */
    private RealmResults<RMFootprintTable> mFootPrints;

    /**
     * Remote source, read only while mFootPrints is null.
     */
    private List<ResponseFootprintDetail> mFootPrintsRemote;

    private boolean mNeedUpdateList = true;


    /**
     * Scratch reference that onDrawItem reassigns for each item before drawing it.
     */
    private Drawable marker;

    private boolean displayFootprint = true;

    /**
     * Reusable buffer for projected pixel coordinates, shared by drawing and by the empty-tap
     * branch of onSingleTapUp.
     */
    private final Point curScreenCoords = new Point();

    private Drawable markerPic;
    private Drawable markerText;
    private Drawable markerAudio;
    private Drawable markerVideo;
    private Drawable markerSelected;


    /**
     * Taken from the picture marker; all four type markers are drawn and hit-tested with this one
     * size.
     */
    private final int mMarkerWidth;
    private final int mMarkerHeight;

    /**
     * Size of the highlight marker; the height also offsets the popup anchor in onDrawPopup.
     */
    private final int mMarkerSelectedWidth;
    private final int mMarkerSelectedHeight;

    private final Point mMarkerHotSpot;
    /**
     * Pixels added to the popup anchor's y in onDrawPopup.
     */
    private int footprint_pop_margin;

    /**
     * Map view captured on each onDraw; getGeoPoint, setTapId and the invalidate calls rely on it
     * being set.
     */
    private TileView mOsmv;

    /**
     * Zoom and center from before the first selection, restored by a tap on empty space.
     */
    private int preZoomLevel;

    private GeoPoint preGeoPointCenter;

    private boolean needShowReferenceFootprint;

    /**
     * Index of the selected footprint in whichever list is active, or NO_TAP.
     */
    private int mTapId = NO_TAP;

    /**
     * Set when a footprint is centered; a non-null value is what lets an empty tap hide the popup.
     */
    private GeoPoint currentSelectedGeoPoint;

    private GeoPoint mLastMapCenter;


    private float mDensity;

    public HybridFootprintOverlay(Context ctx, FootprintPopupViewListener popupViewListener) {
        this.popupViewListener = popupViewListener;
        // Must run before the getContext() calls below.
        setContext(ctx);

        markerPic = getContext().getResources().getDrawable(R.drawable.icon_poi_footprint_pic);
        markerText = getContext().getResources().getDrawable(R.drawable.icon_poi_footprint_text);
        markerAudio = getContext().getResources().getDrawable(R.drawable.icon_poi_footprint_audio);
        markerVideo = getContext().getResources().getDrawable(R.drawable.icon_poi_footprint_video);
        markerSelected = getContext().getResources().getDrawable(R.drawable.ic_footprint_marker_selected);

        this.mMarkerWidth = markerPic.getIntrinsicWidth();
        this.mMarkerHeight = markerPic.getIntrinsicHeight();

        this.mMarkerSelectedWidth = markerSelected.getIntrinsicWidth();
        this.mMarkerSelectedHeight = markerSelected.getIntrinsicHeight();


        this.mMarkerHotSpot = new Point(0, this.mMarkerHeight);

        footprint_pop_margin = getContext().getResources().getDimensionPixelSize(R.dimen.footprint_pop_margin);
        mLastMapCenter = null;
        mDensity = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * In remote mode the selection is dropped when the new list is null or too short, e.g. mTapId
     * 5 with a 3-item list becomes NO_TAP.
     */
    public void setFootPrints(List<ResponseFootprintDetail> mFootPrintsRemote) {
        this.mFootPrintsRemote = mFootPrintsRemote;
        if (!isLocal() && (mFootPrintsRemote == null || mTapId >= mFootPrintsRemote.size())) {
            mTapId = NO_TAP;
        }
        this.needRefresh();
    }

    /**
     * Passing null switches the overlay to remote mode, and the selection is then kept as is.
     */
    public void setFootPrints(RealmResults<RMFootprintTable> mFootPrints) {
        this.mFootPrints = mFootPrints;
        if (mFootPrints != null && mTapId >= mFootPrints.size()) {
            mTapId = NO_TAP;
        }
        this.needRefresh();
    }

    public int getSelectedPosition() {
        return mTapId;
    }

    public void clearPoiList() {
        // Does nothing in remote mode.
        if (isLocal()) {
            mFootPrints.clear();
            mTapId = NO_TAP;
        }
    }

    /**
     * Any GPS status update clears the selection, whatever the arguments.
     */
    public void setGpsStatusGeoPoint(final int GpsStatus, final GeoPoint point, final String provider, final String status) {
        mTapId = NO_TAP;
    }

    @Override
    public void onDraw(final Canvas canvas, final TileView mapView) {
        // Returns before mOsmv is captured, so a hidden overlay that was never drawn has no map
        // view.
        if (!this.displayFootprint) {
            return;
        }

        final TileView.OpenStreetMapViewProjection projection = mapView.getProjection();
        // Must be set before drawItems, because getGeoPoint reads it.
        this.mOsmv = mapView;
        // Draws when at least one of the two lists has items.
        if (!(CollectionUtils.isEmpty(mFootPrints) && CollectionUtils.isEmpty(mFootPrintsRemote))) {
            Point poiMapCoords = null;
            drawItems(canvas, projection, curScreenCoords, poiMapCoords);
        }
    }

    /**
     * 绘制全部足迹，选中的足迹最后绘制
     *
     * @param canvas
     * @param projection
     * @param curScreenCoords
     * @param poiMapCoords
     */
    private void drawItems(Canvas canvas, TileView.OpenStreetMapViewProjection projection, Point curScreenCoords, Point poiMapCoords) {

        // Local kinds go through RecordHelper to the same type strings that remote items carry in
        // content_type.
        if (isLocal()) { // if local
            for (int i = 0; i < mFootPrints.size(); i++) {
                // 获取一条足迹
                RMFootprintTable footprint = mFootPrints.get(i);
                projection.toPixels(getGeoPoint(footprint), curScreenCoords);
                // The selected item is skipped here and only its position is saved, so it can be
                // drawn after all others.
                if (i == mTapId) {
                    poiMapCoords = new Point(curScreenCoords);
                } else {
                    onDrawItem(canvas, i, curScreenCoords, RecordHelper.getLocalFootprintType(footprint.getKind()));
                }
            }
        } else { //if remote

            if (mFootPrintsRemote == null) {
                return;
            }

            for (int i = 0; i < mFootPrintsRemote.size(); i++) {
                // 获取一条足迹
                ResponseFootprintDetail footprint = mFootPrintsRemote.get(i);
                projection.toPixels(getGeoPoint(footprint), curScreenCoords);
                if (i == mTapId) {
                    poiMapCoords = new Point(curScreenCoords);
                } else {
                    onDrawItem(canvas, i, curScreenCoords, footprint.content_type);
                }
            }
        }


        // Drawn last so the highlight lies over any overlapping markers.
        if (poiMapCoords != null) {
            onDrawSelectedItem(canvas, poiMapCoords);
        }

        // The popup anchor is sent again on every frame while a selection exists; mTapId must be a
        // valid index in the active list.
        if (mTapId != NO_TAP) {
            projection.toPixels(isLocal() ? getGeoPoint(mFootPrints.get(mTapId)) : getGeoPoint(mFootPrintsRemote.get(mTapId)), curScreenCoords);
            onDrawPopup(canvas, mTapId, curScreenCoords);
        }


    }

    /**
     * True when either offset from mLastMapCenter exceeds 0.7 of a span: the longitude offset is
     * tested against the first span and the latitude offset against the second. With a span of
     * 0.01 the limit is 0.007. mLastMapCenter must be non-null.
     */
    private boolean isLostCenter(GeoPoint geoPoint, double degreeLatitudeSpan, double degreeLongitudeSpan) {

        if (degreeLatitudeSpan * 0.7 < Math.abs(geoPoint.getLongitude() - mLastMapCenter.getLongitude()) || degreeLongitudeSpan * 0.7 < Math.abs(geoPoint.getLatitude() - mLastMapCenter.getLatitude())) {
            return true;
        }

        return false;
    }

    /**
     * <p>
     * 当显示飚框的时候，先移动地图
     *
     * @param canvas
     * @param index
     * @param mapCoords
     */
    private void onDrawPopup(final Canvas canvas, final int index, final Point mapCoords) {
        // Anchor is above the marker point: a point at y=500 with a 60px highlight and a 10px
        // margin gives y=450.
        popupViewListener.onMoveMap(mapCoords.x, mapCoords.y - mMarkerSelectedHeight + footprint_pop_margin);
    }

    /**
     * 绘制常规状态的marker
     *
     * @param canvas
     * @param index
     * @param mapCoords
     */
    private void onDrawItem(final Canvas canvas, final int index,
                              final Point mapCoords, final String type) {

        // The marker is bottom-centered on the point: a 40px-wide marker at (200, 300) spans x 180
        // to 220 and ends at y=300.
        final int left = mapCoords.x - this.mMarkerWidth / 2;
        final int right = left + this.mMarkerWidth;
        final int top = mapCoords.y - this.mMarkerHeight;
        final int bottom = top + this.mMarkerHeight;
        // Unknown types fall back to the picture marker; a null type throws NullPointerException,
        // as a switch on a null String does.
        switch (type) {
            case "pic":
                marker = markerPic;
                break;
            case "txt":
                marker = markerText;
                break;
            case "audio":
                marker = markerAudio;
                break;
            case "video":
                marker = markerVideo;
                break;
            default:
                marker = markerPic;
                break;
        }
        marker.setBounds(left, top, right, bottom);
        marker.draw(canvas);
    }

    /**
     * 当前点中的marker高亮显示
     *
     * @param canvas
     * @param mapCoords
     */
    private void onDrawSelectedItem(final Canvas canvas,
                                      final Point mapCoords) {

        // Same bottom-center anchoring as onDrawItem, with the highlight's size.
        final int left = mapCoords.x - this.mMarkerSelectedWidth / 2;
        final int top = mapCoords.y - this.mMarkerSelectedHeight;

        markerSelected.setBounds(left, top, left + mMarkerSelectedWidth, top + mMarkerSelectedHeight);
        markerSelected.draw(canvas);

    }

    /**
     * 本地点中事件
     *
     * @param eventX
     * @param eventY
     * @param mapView
     * @return
     */
    private int getMarkerAtPoint(final int eventX, final int eventY, final TileView mapView) {
        // Returns NO_TAP in remote mode.
        if (isLocal()) {
            final TileView.OpenStreetMapViewProjection pj = mapView.getProjection();
            final Rect curMarkerBounds = new Rect();
            Point mCurScreenCoords = new Point();
            final float mapOrientation = mapView.getBearing();

            // Scans from last to first, so when normal markers overlap, the one drawn later, and
            // thus on top, wins.
            for (int i = mFootPrints.size() - 1; i >= 0; i--) {
                pj.toPixels(getGeoPoint(mFootPrints.get(i)), mapOrientation, mCurScreenCoords);


                final int left = mCurScreenCoords.x - this.mMarkerWidth / 2;
                final int top = mCurScreenCoords.y - this.mMarkerHeight;

                // The hit box is the normal marker size, even for the selected item.
                curMarkerBounds.set(left, top, left + this.mMarkerWidth, top + this.mMarkerHeight);

                if (curMarkerBounds.contains(eventX, eventY)) {
                    return i;
                }
            }
        }
        return NO_TAP;
    }

    /**
     * 远程点中事件
     *
     * @param eventX
     * @param eventY
     * @param mapView
     * @return
     */
    private int getMarkerAtPointRemote(final int eventX, final int eventY, final TileView mapView) {
        // A null remote list yields NO_TAP.
        if (mFootPrintsRemote != null) {
            final TileView.OpenStreetMapViewProjection pj = mapView.getProjection();
            final Rect curMarkerBounds = new Rect();
            Point mCurScreenCoords = new Point();
            final float mapOrientation = mapView.getBearing();

            for (int i = mFootPrintsRemote.size() - 1; i >= 0; i--) {

                pj.toPixels(getGeoPoint(mFootPrintsRemote.get(i)), mapOrientation, mCurScreenCoords);

                final int left = mCurScreenCoords.x - this.mMarkerWidth / 2;
                final int top = mCurScreenCoords.y - this.mMarkerHeight;

                curMarkerBounds.set(left, top, left + this.mMarkerWidth, top + this.mMarkerHeight);

                if (curMarkerBounds.contains(eventX, eventY)) {
                    return i;
                }
            }
        }
        return NO_TAP;
    }

    /**
     * 点中
     *
     * @param event
     * @param mapView
     * @return
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event, TileView mapView) {
        int result = NO_TAP;
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (isLocal()) {
            result = getMarkerAtPoint(x, y, mapView);
        } else {
            result = getMarkerAtPointRemote(x, y, mapView);
        }

        if (result > NO_TAP) {

            // Read before mTapId is overwritten, so cachePrePosition can keep the view from before
            // the first selection when the user moves from one footprint to another.
            boolean hadSelection = mTapId != NO_TAP;
            mTapId = result;
            // Without a listener the index is still stored, but the map is neither cached,
            // recentered nor given a popup.
            if (popupViewListener != null) {
                // 点中后，需要缓存当前位置，以便后面恢复
                cachePrePosition(mapView, hadSelection);
                popupViewListener.onShowFootprintPopupView(result);
                centerMapViewByFootprint(mapView, result);
            }

        } else {
            // else, remove the popup layer
            restorePrePosition(mapView);
            // 弹框
            if (this.currentSelectedGeoPoint != null) {

                mapView.getProjection().toPixels(this.currentSelectedGeoPoint, curScreenCoords);
                y = curScreenCoords.y;
                x = curScreenCoords.x;

                // Cleared so a second empty tap does not hide the popup again.
                currentSelectedGeoPoint = null;

                // The popup is hidden only when something was selected.
                if (mTapId != NO_TAP && popupViewListener != null) {
                    // 不需要传递index
                    popupViewListener.onHideFootprintPopupView(0);
                }

                mTapId = NO_TAP;

            }
        }

        // The base overlay's result is always returned, whether or not a marker was hit.
        return super.onSingleTapUp(event, mapView);
    }

    /**
     * Tapping A caches the current view; tapping B while A is selected keeps that cache, so a
     * restore goes back to the view from before A.
     */
    private void cachePrePosition(TileView mapView, boolean hadSelection) {
        if (hadSelection && preGeoPointCenter != null) {
            return;
        }
        preGeoPointCenter = mapView.getMapCenter();
        preZoomLevel = mapView.getZoomLevel();
    }

    private void restorePrePosition(TileView mapView) {
        // Restores at most once, because the cache is cleared afterwards.
        if (popupViewListener != null && preGeoPointCenter != null) {
            mapView.setZoomLevel(preZoomLevel);
            mapView.setMapCenter(preGeoPointCenter);
            preGeoPointCenter = null;
        }
    }

    @Override
    protected void onDrawFinished(Canvas c, TileView mapView) {

    }

    /**
     * 是否是本地
     *
     * @return
     */
    private boolean isLocal() {
        return mFootPrints != null;
    }

    /**
     * Centers on the footprint, then moves the center to the point shown a quarter of the height
     * from the top, e.g. y=200 on an 800px-high view.
     */
    private void centerMapViewByFootprint(TileView mapView, int result) {

        final GeoPoint curGeoPoint = isLocal() ? getGeoPoint(mFootPrints.get(result)) : getGeoPoint(mFootPrintsRemote.get(result));

        mapView.setMapCenter(curGeoPoint);
        this.currentSelectedGeoPoint = curGeoPoint;

        //此时地图已经被拖动,需要在地图当前的1/4处标出
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        mapView.setMapCenter(mapView.getProjection().fromPixels(width / 2, height / 4f));

    }

    /**
     * A position other than NO_TAP must be a valid index, and the overlay must have been drawn at
     * least once so that mOsmv is set.
     */
    public void setTapId(int position) {
        this.mTapId = position;
        if (mTapId != NO_TAP) {
            centerMapViewByFootprint(this.mOsmv, this.mTapId);
        }

        invalidateMap();
    }

    /**
     * Override to implement a special behavior if an item has been tapped a
     * second time. E.g. open a new activity with item details.
     */
    protected boolean isSameTap(final int index, final int x, final int y) {
        // Toggles the selection off on a repeat tap of the same index and always returns false.
        if (this.mTapId == index) {
            this.mTapId = NO_TAP;
        } else {
            this.mTapId = index;
        }
        return false;
    }


    /**
     * Throws if the overlay has not been drawn yet, while the local variant returns null in that
     * case. With the GPS offset enabled it converts WGS-84 to GCJ-02; otherwise it truncates to
     * microdegrees, e.g. 39.9 becomes 39900000.
     */
    private GeoPoint getGeoPoint(ResponseFootprintDetail citem) {

        Objects.requireNonNull(mOsmv, "mOsmv can not be null");

        if (mOsmv.isGpsOffsetEnabled()) {
            return GPSPositionConvertUtils.wgs84ToGcj02(citem.latitude, citem.longitude);
        } else {
            return new GeoPoint((int) (citem.latitude * 1E6), (int) (citem.longitude * 1E6));
        }

    }

    private GeoPoint getGeoPoint(RMFootprintTable citem) {
        if (mOsmv == null)
            return null;
        if (mOsmv.isGpsOffsetEnabled()) {
            return GPSPositionConvertUtils.wgs84ToGcj02(citem.getLatitude(), citem.getLongitude());
        } else {
            return new GeoPoint((int) (citem.getLatitude() * 1E6), (int) (citem.getLongitude() * 1E6));
        }
    }

    /**
     * 添加足迹
     *
     * @param footprint
     */
    public void addNewFootprint(RMFootprintTable footprint) {

    }

    /**
     * 删除指定指定Id的足迹
     */
    public void deleteFootprintById(long footprintId) {
        // Locks on the result set, so this throws NullPointerException in remote mode; the
        // selection is cleared for any id.
        synchronized (this.mFootPrints) {
            // The query results cannot be changed here; they drop the footprint themselves once
            // it is deleted from the database.
            mTapId = NO_TAP;
            if (this.mOsmv != null) {
                // postInvalidate, unlike invalidate, may be called from a thread other than the UI
                // thread.
                this.mOsmv.postInvalidate();
            }
        }
    }

    /**
     * 删除选中的足迹
     */
    public void deleteTapedFootprint() {

        // 参数校验
        if (this.mFootPrints == null || this.mFootPrints.size() == 0 || mTapId == NO_TAP) {
            return;
        }

        // The live results drop the footprint once it is deleted from the database, and indices
        // shift, so the selection is cleared rather than kept pointing at a different item.
        this.mTapId = NO_TAP;
        if (this.mOsmv != null) {
            this.mOsmv.postInvalidate();
        }

    }

    /**
     * 更新选中的足迹
     */
    public void updateTapedFootprint(String footprintId) {

        // 参数校验
        if (this.mFootPrints == null || this.mFootPrints.size() == 0) {
            return;
        }

    }

    public void needRefresh() {
        this.mNeedUpdateList = true;

        this.invalidateMap();
    }

    public void setNeedShowReferenceFootprint(boolean flag) {
        this.needShowReferenceFootprint = flag;
    }

    public boolean isDisplayFootprint() {
        return displayFootprint;
    }

    public void setDisplayFootprint(boolean displayFootprint) {
        // No redraw is requested, so the change shows on the next draw.
        this.displayFootprint = displayFootprint;
        this.mNeedUpdateList = true;
    }

    private void invalidateMap() {
        if (this.mOsmv != null) {
            // invalidate must run on the UI thread.
            this.mOsmv.invalidate();
        }
    }

    /**
     * Copies only the title into the selected remote item; with a selection set, the remote list
     * must be non-null.
     */
    public void updateRemoteFootprint(ResponseFootprintDetail footprint) {

        if (mTapId == NO_TAP) {
            return;
        }

        ResponseFootprintDetail f = mFootPrintsRemote.get(mTapId);
        f.title = footprint.title;

        invalidateMap();

    }

    public void deleteRemoteFootprint(int index) {
        // Removing shifts later indices down by one, so the selection is cleared and not left
        // pointing at another item.
        mFootPrintsRemote.remove(index);
        mTapId = NO_TAP;
        invalidateMap();
    }

    /**
     * PoiPoint here is a type parameter, not a class.
     */
    public interface OnItemLongPressListener<PoiPoint> {
        public boolean onItemLongPress(int index, PoiPoint item);
    }

    @Override
    public void Free() {

        super.Free();
    }

    public interface OnItemTapListener<PoiPoint> {
        public boolean onItemTap(int mTapId, PoiPoint item);
    }
}
