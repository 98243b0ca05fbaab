/*
 * Draws a marker for every collected footprint returned by a Realm query onto a tile map, and
 * turns taps on those markers into a selection shown through a popup listener. A tap hit-tests the
 * markers in getMarkerAtPoint, which also records the hit row in selectedPoiTable. onSingleTapUp
 * then toggles mTapId, saves or restores the map center and zoom, and pans the view so the chosen
 * marker sits low on screen. Each onDraw stores the view in mOsmv, which getGeoPoint later reads
 * to pick the coordinate conversion. The popup is repositioned on every draw while an id is
 * selected.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.RealmResults;

import org.velrolor.osm.util.GeoPoint;

public class FootprintPoiOverlay extends TileViewOverlay implements DialogInterface.OnDismissListener {
    /**
     * Sentinel for no selection; onSingleTapUp treats any returned id greater than this value as a
     * hit.
     */
    public static int NO_TAP = -9999;
    private Drawable marker;
    private Drawable markerSelected;
    protected final int mMarkerWidth;
    protected final int mMarkerHeight;
    private final int mMarkerSelectedWidth;
    private final int mMarkerSelectedHeight;
    protected final Point mMarkerHotSpot;
    private int footprint_pop_margin;
    /**
     * Null center and zoom -1 make the first onDraw with tracking enabled record the view.
     */
    private GeoPoint mLastMapCenter;
    private int mLastZoom;
    private float mDensity;
    private RealmResults<RMCollectedFootprintTable> poiList;
    /**
     * mNeedUpdateList forces the next tracked draw to record the view; mCanUpdateList stays true
     * until setGpsStatusGeoPoint clears it.
     */
    private boolean mNeedUpdateList = false;
    private boolean mCanUpdateList = true;
    private final FootprintPopupViewListener popupViewListener;
    private final Point curScreenCoords = new Point();
    private boolean displayFootprint = true;
    /**
     * Id of the selected footprint row, or NO_TAP when nothing is selected.
     */
    private long mTapId = NO_TAP;
    /**
     * Set only in onDraw, so it is null until the first draw; needRefresh then skips invalidate
     * and getGeoPoint falls back to the offset conversion.
     */
    private TileView mOsmv;
    private RMCollectedFootprintTable selectedPoiTable;
    private GeoPoint currentSelectedGeoPoint;
    /**
     * Map center and zoom saved when a marker is selected, so deselecting can return the view
     * there.
     */
    private GeoPoint preGeoPointCenter;
    private int preZoomLevel;

    public FootprintPoiOverlay(FootprintPopupViewListener viewListener) {
        this.popupViewListener = viewListener;
        this.marker = SixfootApp.getInstance2().getResources().getDrawable(R.drawable.icon_poi_footprint_collected);
        this.markerSelected = SixfootApp.getInstance2().getResources().getDrawable(R.drawable.ic_footprint_marker_selected);

        this.mMarkerWidth = marker.getIntrinsicWidth();
        this.mMarkerHeight = marker.getIntrinsicHeight();

        this.mMarkerSelectedWidth = markerSelected.getIntrinsicWidth();
        this.mMarkerSelectedHeight = markerSelected.getIntrinsicHeight();

        this.mMarkerHotSpot = new Point(0, mMarkerHeight);

        this.footprint_pop_margin = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.footprint_pop_margin);

        this.mLastMapCenter = null;
        this.mLastZoom = -1;

        this.mDensity = SixfootApp.getInstance2().getResources().getDisplayMetrics().density;

        // Loads every collected footprint; needRefresh runs the same query again.
        poiList = SixfootRealm.getInstance().getRealm().where(RMCollectedFootprintTable.class).findAll();

    }

    public long getTapIndex()
    {
        return mTapId;
    }

    public void setTapIndex(long tapId) {
        this.mTapId = tapId;
    }
    public void needRefresh() {
        poiList = SixfootRealm.getInstance().getRealm().where(RMCollectedFootprintTable.class).findAll();
        this.mNeedUpdateList = true;
        if (mOsmv != null)
            mOsmv.invalidate();

    }

    /**
     * Requires selectedPoiTable to be set. It first centers the map on the footprint, then
     * re-centers on the point a quarter of the height from the top, which moves the footprint to
     * three quarters down. For a height of 800 the marker ends at y=600, leaving room above it for
     * the popup.
     */
    public void centerMapViewByFootprint(TileView mOsmv) {
        GeoPoint geoPoint = getGeoPoint(selectedPoiTable);
        mOsmv.setMapCenter(geoPoint);
        this.currentSelectedGeoPoint = geoPoint;
        GeoPoint center = mOsmv.getProjection().fromPixels(mOsmv.getWidth() / 2, mOsmv.getHeight() * 0.25f);
        mOsmv.setMapCenter(center);
    }

    public boolean isDisplayFootprint() {
        return displayFootprint;
    }

    /**
     * Only sets flags and does not invalidate, so the change shows on the next redraw.
     */
    public void setDisplayFootprint(boolean displayFootprint) {
        this.displayFootprint = displayFootprint;
        this.mNeedUpdateList = true;
    }

    /**
     * Stops center tracking in onDraw and drops the selection, hiding the popup only if one was
     * open; the arguments are not read.
     */
    public void setGpsStatusGeoPoint(int status, GeoPoint geoPoint, String label, String detail)
    {
        this.mCanUpdateList = false;
        if (this.mTapId != NO_TAP)
            popupViewListener.onHideCollectedFootprintView();
        this.mTapId = NO_TAP;
    }

    public TileView getOsmv() {
        return mOsmv;
    }

    @Override
    protected void onDrawFinished(Canvas canvas, TileView mOsmv) {
    }

    @Override
    public void onDraw(Canvas canvas, TileView osmv) {
        if (!this.displayFootprint)
            return;

        // Get projection
        final TileView.OpenStreetMapViewProjection pj = osmv.getProjection();

        // First draw unselected items, then selected on top
        Point tempPoint = new Point();
        Point selectedItem = null;
        this.mOsmv = osmv;
        // cX and cY are the distance in degrees from the center to the top-left corner, which is
        // half the visible span. The view is recorded again when the zoom changed or the center
        // moved more than 70% of that half span. For example, with a half span of 0.01 degrees, a
        // move of 0.008 is enough. Only the stored center, the stored zoom and the flag change
        // here; poiList is not touched.
        if (this.mCanUpdateList) {
            GeoPoint center = osmv.getMapCenter();
            GeoPoint geoPoint = pj.fromPixels(0.0F, 0.0F);
            double cX = Math.abs(center.getLongitude() - geoPoint.getLongitude());
            double cY = Math.abs(center.getLatitude() - geoPoint.getLatitude());
            boolean updateList = (((this.mLastMapCenter != null) && (this.mLastZoom == osmv.getZoomLevel())
                    && (!isLostCenter(center, cX, cY))) ? false : true);
            if ((updateList == true) || (this.mNeedUpdateList == true)) {
                this.mLastMapCenter = center;
                this.mLastZoom = osmv.getZoomLevel();
                this.mNeedUpdateList = false;
            }
        }

        // Unselected markers are drawn in list order and the selected one last, so it stays on
        // top. tempPoint is reused for each row, so the selected position is copied before the
        // next row overwrites it.
        if (poiList != null) {
            canvas.save();
            for (int i = 0; i < poiList.size(); i++) {
                RMCollectedFootprintTable poi = poiList.get(i);
                GeoPoint geoPoint = getGeoPoint(poi);
                pj.toPixels(geoPoint, tempPoint);

                if (poi.getId() == this.mTapId) {
                    selectedItem = new Point(tempPoint);
                    continue;
                }
                onDrawItem(canvas, i, tempPoint);
            }

            if (selectedItem != null) {
                onDrawSelectedItem(canvas, selectedItem);
            }
            canvas.restore();
        }

        // Recomputed on every draw so the popup follows panning. This needs selectedPoiTable to be
        // non-null whenever mTapId is set, for example after setTapIndex.
        if (mTapId != NO_TAP) {
            GeoPoint geoPoint = getGeoPoint(selectedPoiTable);
            pj.toPixels(geoPoint, tempPoint);
            onDrawPopup(canvas, 0, tempPoint);
        }
    }

    private void onDrawPopup(Canvas canvas, int i, Point tempPoint) {
        // Anchors the popup at the marker's horizontal center, at the top edge of the selected
        // marker shifted down by the margin.
        popupViewListener.onMoveMap(tempPoint.x, tempPoint.y - mMarkerSelectedHeight + footprint_pop_margin);

    }

    private boolean isLostCenter(GeoPoint center, double spanX, double spanY)
    {
        if (((spanX * 0.7D < Math.abs(center.getLongitude() - this.mLastMapCenter.getLongitude())) || (spanY * 0.7D < Math.abs(center.getLatitude() - this.mLastMapCenter.getLatitude()))))
            return true;
        return false;
    }

    protected void onDrawItem(final Canvas canvas, int i, Point at) {
        // The marker's bottom-center sits on the point. For a 40x60 marker at (100,200) the bounds
        // are 80,140,120,200.
        final int left = at.x - mMarkerWidth / 2;
        final int top = at.y - mMarkerHeight;
        marker.setBounds(left, top, left + mMarkerWidth, top + mMarkerHeight);
        marker.draw(canvas);
    }

    protected void onDrawSelectedItem(final Canvas canvas, Point at) {
        final int left = at.x - mMarkerSelectedWidth / 2;
        final int top = at.y - mMarkerSelectedHeight;
        markerSelected.setBounds(left, top, left + mMarkerSelectedWidth, top + mMarkerSelectedHeight);
        markerSelected.draw(canvas);
    }

    public RMCollectedFootprintTable getPoiPoint(int position)
    {
        return poiList.get(position);
    }

    /**
     * Scans from the last row to the first so that, among overlapping markers, the last one drawn
     * wins. It projects with the map bearing, sizes the hit box from the unselected marker, and on
     * a hit also overwrites selectedPoiTable.
     */
    public long getMarkerAtPoint(int x, int y, TileView osmv) {
        if (this.poiList != null)
        {
            final TileView.OpenStreetMapViewProjection pj = osmv.getProjection();
            Rect rect = new Rect();
            Point tempPoint = new Point();
            for (int i = poiList.size()-1; i>=0; i--) {
                RMCollectedFootprintTable poi = poiList.get(i);
                GeoPoint geoPoint = getGeoPoint(poi);
                pj.toPixels(geoPoint, osmv.getBearing(), tempPoint);
                // A zero border makes the rectangle match the onDrawItem bounds exactly.
                int tapBorder = (int) (0 * mDensity);
                final int left = tempPoint.x - this.mMarkerWidth / 2 - tapBorder;
                final int top = tempPoint.y - this.mMarkerHeight - tapBorder;
                rect.set(left, top, left + this.mMarkerWidth + tapBorder, top + this.mMarkerHeight + tapBorder);
                if (rect.contains(x, y)) {
                    selectedPoiTable = poi;
                    return poi.getId();
                }
            }

        }
        return NO_TAP;
    }

    public void addNewFootprint(FootPrint footprint) {
    }

    public void clearFootprints() {
    }

    public void clearPoiList() {
    }

    public void destroy() {
    }
    public void deletePoiById(long id)
    {
    }

    protected boolean onTap(long id)
    {
        return false;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent event, final TileView osmv)
    {
        // Tapping the selected marker deselects it and restores the view. Tapping another marker
        // selects it and pans to it. Tapping empty map hides any popup and restores the saved
        // view. The event is always passed on to super afterwards.
        long mapIndex = getMarkerAtPoint((int)event.getX(),(int)event.getY(), osmv);
        if(mapIndex > NO_TAP)
        {
            if (mTapId == mapIndex) {
                mTapId = NO_TAP;
                popupViewListener.onHideCollectedFootprintView();
                restorePrePosition(osmv);
            } else {
                mTapId = mapIndex;
                // Must run before centerMapViewByFootprint so it captures the view before the pan.
                cachePrePosition(osmv);
                popupViewListener.onShowCollectedFootprintView(selectedPoiTable);
                centerMapViewByFootprint(osmv);
            }

        } else {
            if (mTapId != NO_TAP) {
                popupViewListener.onHideCollectedFootprintView();
                mTapId = NO_TAP;
            }
            restorePrePosition(osmv);
        }
        return super.onSingleTapUp(event, osmv);
    }

    private void cachePrePosition(TileView osmv) {
        this.preGeoPointCenter = osmv.getMapCenter();
        this.preZoomLevel = osmv.getZoomLevel();
    }

    /**
     * Runs once per saved view: the cache is cleared after use, so further empty taps leave the
     * map alone.
     */
    private void restorePrePosition(TileView osmv) {
        if (popupViewListener != null && preGeoPointCenter != null) {
            osmv.setZoomLevel(this.preZoomLevel);
            osmv.setMapCenter(this.preGeoPointCenter);
            this.preGeoPointCenter = null;
        }
    }

    @Override
    public int onLongPress(final MotionEvent event, final TileView osmv)
    {
        // getMarkerAtPoint overwrites the selection as a side effect, so the previous row is put
        // back. A long press only reports whether a marker was hit.
        RMCollectedFootprintTable prevSelected = selectedPoiTable;
        long index = getMarkerAtPoint((int)event.getX(),(int)event.getY(), osmv);
        selectedPoiTable = prevSelected;
        // The pressed coordinate is stored even when no marker is hit.
        osmv.longPressInfo.point = osmv.getProjection().fromPixels((int)event.getX(), (int)event.getY(), osmv.getBearing());
        if(index>NO_TAP)
            return 1;
        return super.onLongPress(event, osmv);
    }

    /**
     * Uses the offset conversion before any draw or when the view has it enabled. Otherwise it
     * builds an integer microdegree point, so latitude 31.2304 becomes 31230400.
     */
    protected GeoPoint getGeoPoint(RMCollectedFootprintTable poi) {
        if (mOsmv == null) {
            return GPSPositionConvertUtils.wgs84ToGcj02(poi.getLatitude(), poi.getLongitude());
        }
        if (mOsmv.isGpsOffsetEnabled()) {
            return GPSPositionConvertUtils.wgs84ToGcj02(poi.getLatitude(), poi.getLongitude());
        }
        return new GeoPoint((int) (poi.getLatitude() * 1E6), (int) (poi.getLongitude() * 1E6));
    }
    /**
     * The map is re-centered only when the footprint is off screen, and it always uses the offset
     * conversion whatever the view setting.
     */
    private void showCurrentPosition(int position) {
        RMCollectedFootprintTable poiPoint = poiList.get(position);
        onTap(poiPoint.getId());

        GeoPoint retPoint = null;
        if (!mOsmv.isOnScreen(poiPoint.getLatitude(), poiPoint.getLongitude())) {
            retPoint = GPSPositionConvertUtils.wgs84ToGcj02(poiPoint.getLatitude(), poiPoint.getLongitude());
            mOsmv.setMapCenter(retPoint);
        }

        if (mOsmv != null)
            mOsmv.invalidate();
    }

    @Override
    public void Free() {
        super.Free();
    }

    public void setSelectedPoiTable(RMCollectedFootprintTable selectedPoiTable) {
        this.selectedPoiTable = selectedPoiTable;
    }

    public RMCollectedFootprintTable getSelectedPoiTable() {
        return selectedPoiTable;
    }

    /**
     * Dismissing the dialog clears the selection and drops the saved view, so the map is not
     * restored afterwards.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        selectedPoiTable = null;
        mTapId = NO_TAP;
        preGeoPointCenter = null;
        if (mOsmv != null)
            mOsmv.invalidate();
    }
}
