/*
 * Shows POIs from a server response on the map, keyed by their id, and fits the map to them.
 * addPois stores the items and widens a latitude and longitude bounding box. On the next onDraw,
 * updateBounds centres the map on that box and steps the zoom down from 22 until both corners are
 * on screen. onDraw draws each POI with a collected or uncollected icon and draws the selected one
 * last, so it sits on top. Taps are hit-tested against the icon rectangles; they toggle
 * selectedPoiId and report a new selection to the onTapPoiListener. onDraw must run before any
 * tap, because toGeoPoint needs the tileView that onDraw stores.
 */
package com.brivelin.sixfoot.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

import java.util.List;
import java.util.Objects;

import org.velrolor.osm.util.GeoPoint;

public class PlacePoiOverlay extends TileViewOverlay {
    /**
     * Sentinel for no selection and no hit. The tap handlers test id > NO_SELECTION, so an id at
     * or below -9999 counts as no hit.
     */
    public static int NO_SELECTION = -9999;

    /**
     * Keyed by POI id. SparseArray.append with an id already present replaces that item, but the
     * old item's coordinates stay in the bounds.
     */
    private final SparseArray<ResponsePlacePoiItem> pois = new SparseArray<>();
    /**
     * Only set here, so onDraw runs the bounds and reference step on every draw.
     */
    private boolean trackingEnabled = true;

    private TileView tileView;

    /**
     * Set by addPois and cleared by updateBounds; while it is true, the next draw refits the map.
     */
    private boolean boundsDirty = true;
    /**
     * The zoom updateBounds tries first before stepping down; the last value tried is kept.
     */
    private int fitZoom = 22;
    /**
     * Last fitted centre in degrees × 1E6, converted to GCJ-02 when the view has the GPS offset
     * on.
     */
    int centerLat;
    int centerLng;

    /**
     * Bounds are in degrees × 1E6 and start from opposite extremes, so the first POI sets them.
     * They only widen until clearPois resets them.
     */
    int minLat = Integer.MAX_VALUE;
    int minLng = Integer.MAX_VALUE;
    int maxLng = Integer.MIN_VALUE;
    int maxLat = Integer.MIN_VALUE;

    //当前选中项ID
    private int selectedPoiId = NO_SELECTION;

    // 图标
    private Drawable normalIcon = SixfootApp.getInstance().getResources().getDrawable(R.mipmap.place_poi_normal_uncollected);
    private Drawable selectedIcon = SixfootApp.getInstance().getResources().getDrawable(R.mipmap.ic_place_black_48dp);

    private Drawable normalCollectedIcon = SixfootApp.getInstance().getResources().getDrawable(R.mipmap.place_poi_normal_collected);
    private Drawable selectedCollectedIcon = SixfootApp.getInstance().getResources().getDrawable(R.mipmap.place_poi_selected_collected);

    /**
     * All four icons are placed and hit-tested using the uncollected normal icon's intrinsic size.
     */
    protected final int iconWidth = normalIcon.getIntrinsicWidth();
    protected final int iconHeight = normalIcon.getIntrinsicHeight();
    protected final Point iconAnchor = new Point(0, iconHeight);

    //指定需要刷新
    private boolean needsRecenter = false;

    /**
     * Reference centre and zoom for the movement test in onDraw; null and -1 make the first draw
     * record them.
     */
    private GeoPoint lastCenter = null;
    private int lastZoom = -1;

    private float density;

    /**
     * Sets needsRecenter so the next draw takes the current centre and zoom as its new reference.
     * If a view has already been seen, it also asks that view to redraw.
     */
    public void refresh() {
        needsRecenter = true;

        if (tileView != null) {
            tileView.invalidate();
        }
    }

    private onTapPoiListener tapListener;

    public void setOnTapPoiListener(onTapPoiListener listener) {
        this.tapListener = listener;
    }

    public PlacePoiOverlay() {
        density = SixfootApp.getInstance().getResources().getDisplayMetrics().density;
    }

    /**
     * A list that CollectionUtils.isEmpty reports as empty changes nothing. Coordinates are scaled
     * to degrees × 1E6 and truncated; for example, 31.2304567 becomes 31230456.
     */
    public void addPois(List<ResponsePlacePoiItem> pois) {
        if (CollectionUtils.isEmpty(pois)) {
            return;
        }

        int pId;
        int pLat;
        int pLng;
        for (ResponsePlacePoiItem poi : pois) {
            pId = poi.id;
            pLat = (int) (1E6 * poi.lat);
            pLng = (int) (1E6 * poi.lng);

            minLat = pLat < minLat ? pLat : minLat;
            maxLat = pLat > maxLat ? pLat : maxLat;
            minLng = pLng < minLng ? pLng : minLng;
            maxLng = pLng > maxLng ? pLng : maxLng;

            this.pois.append(pId, poi);
        }

        // Only marks the box for refitting; the map moves on the next onDraw.
        boundsDirty = true;
    }

    /**
     * Empties the items and resets the bounds to their starting extremes. It does not set
     * boundsDirty and does not invalidate the view.
     */
    public void clearPois(){
        if(this.pois != null){
            this.pois.clear();
        }
        minLat = Integer.MAX_VALUE;
        minLng = Integer.MAX_VALUE;
        maxLng = Integer.MIN_VALUE;
        maxLat = Integer.MIN_VALUE;
    }

    @Override
    public void onDraw(Canvas c, TileView tileView) {
        final TileView.OpenStreetMapViewProjection pj = tileView.getProjection();
        final Point curScreenCoords = new Point();
        int index;

        // Stored before anything else, because updateBounds and toGeoPoint read this field.
        this.tileView = tileView;

        //自动移动地图范围
        if (trackingEnabled) {
            updateBounds();

            final GeoPoint mapCenter = tileView.getMapCenter();
            final GeoPoint left = pj.fromPixels(0.0F, 0.0F);
            // Distances from the centre to the view's top-left point, used as half spans.
            // latSpanDiv2 is taken from longitudes and lonSpanDiv2 from latitudes.
            final double latSpanDiv2 = Math.abs(mapCenter.getLongitude() - left.getLongitude());
            final double lonSpanDiv2 = Math.abs(mapCenter.getLatitude() - left.getLatitude());

            // hasMovedBeyond runs only once lastCenter is non-null, because the || conditions
            // before it short-circuit.
            boolean recenter = lastCenter == null || lastZoom != tileView.getZoomLevel() || hasMovedBeyond(mapCenter, latSpanDiv2, lonSpanDiv2);

            // Only the reference values change here; this block does not move the map.
            if (recenter || needsRecenter) {
                lastCenter = mapCenter;
                lastZoom = tileView.getZoomLevel();
                needsRecenter = false;
            }
        }

        if (pois != null) {
            c.save();

            // 先绘制非选中点，后绘制选中点
            ResponsePlacePoiItem selectedPoi = null;
            Point selectePoiPoint = null;
            // Each POI is projected without bearing. The selected one is remembered and drawn
            // after the loop, so it covers any icons it overlaps.
            for (index = 0; index < pois.size(); index++) {
                ResponsePlacePoiItem poi = pois.valueAt(index);
                pj.toPixels(toGeoPoint(poi), curScreenCoords);

                if (poi.id == selectedPoiId) {
                    selectedPoi = poi;
                    // Copied because curScreenCoords is reused for every later POI.
                    selectePoiPoint = new Point(curScreenCoords);
                    continue;
                }
                drawPoi(c, index, curScreenCoords, poi);
            }
            if (selectePoiPoint != null) {
                drawSelectedPoi(c, selectePoiPoint, selectedPoi);
            }

            c.restore();
        }
    }

    public long getSelectedPoiId() {
        return selectedPoiId;
    }

    public void onDeselected() {

    }

    public void setSelectedPoiId(int selectedPoiId) {
        this.selectedPoiId = selectedPoiId;
    }

    /**
     * True when the centre has moved more than 70% of either half span from lastCenter. Example: a
     * longitude half span of 0.01° and a move of 0.008° gives 0.007 < 0.008, so the result is
     * true.
     */
    private boolean hasMovedBeyond(final GeoPoint center, final double latSpanDiv2, final double lonSpanDiv2) {
        return (latSpanDiv2 * 0.7 < Math.abs(center.getLongitude() - lastCenter.getLongitude())) || (lonSpanDiv2 * 0.7 < Math.abs(center.getLatitude() - lastCenter.getLatitude()));
    }

    /**
     * The icon's bottom centre sits on the POI: with the point at (100, 200) and a 40 × 60 icon,
     * the bounds are (80, 140, 120, 200). rectY2 holds the top edge and rectY1 the bottom edge.
     */
    protected void drawPoi(Canvas canvas, int poiNo, Point curScreenCoords, ResponsePlacePoiItem poi) {
        int rectX1 = curScreenCoords.x - iconWidth / 2;
        int rectX2 = rectX1 + iconWidth;
        int rectY2 = curScreenCoords.y - iconHeight;
        int rectY1 = rectY2 + iconHeight;
        if (poi.collected) {
            normalCollectedIcon.setBounds(rectX1, rectY2, rectX2, rectY1);
            normalCollectedIcon.draw(canvas);
        } else {
            normalIcon.setBounds(rectX1, rectY2, rectX2, rectY1);
            normalIcon.draw(canvas);
        }
    }

    /**
     * Same placement as drawPoi, but using the selected icons.
     */
    protected void drawSelectedPoi(Canvas canvas, Point curScreenCoords, ResponsePlacePoiItem poi) {
        int rectX1 = curScreenCoords.x - iconWidth / 2;
        int rectX2 = rectX1 + iconWidth;
        int rectY2 = curScreenCoords.y - iconHeight;
        int rectY1 = rectY2 + iconHeight;
        if (poi.collected) {
            selectedCollectedIcon.setBounds(rectX1, rectY2, rectX2, rectY1);
            selectedCollectedIcon.draw(canvas);
        } else {
            selectedIcon.setBounds(rectX1, rectY2, rectX2, rectY1);
            selectedIcon.draw(canvas);
        }
    }

    /**
     * Returns the id, not the position, of the POI whose icon rectangle contains (x, y). The loop
     * runs from the last entry down, so among overlapping unselected icons the one drawn on top
     * wins. Points are projected with the view's bearing.
     */
    public int findPoiAt(final int x, final int y, final TileView tileView) {
        if (pois == null)
            return NO_SELECTION;

        final TileView.OpenStreetMapViewProjection pj = tileView.getProjection();
        final Rect hitTest = new Rect();
        final Point poiPos = new Point();
        for (int i = pois.size() - 1; i >= 0; i--) {
            final ResponsePlacePoiItem poi = pois.valueAt(i);
            pj.toPixels(toGeoPoint(poi), tileView.getBearing(), poiPos);

            // Point is center bottom

            int left = poiPos.x - iconWidth / 2;
            int bottom = poiPos.y;
            // This is always 0, so the hit box equals the icon bounds.
            final int clickTolerance = (int) (0.0f * density);
            left -= clickTolerance;
            bottom += clickTolerance;
            int right = left + iconWidth;
            int top = bottom - iconHeight;
            right += 2 * clickTolerance;
            top += 2 * clickTolerance;

            hitTest.set(left, top, right, bottom);
            if (hitTest.contains(x, y)) {
                return poi.id;
            }
        }
        return NO_SELECTION;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e, final TileView tileView) {
        final int x = (int) e.getX();
        final int y = (int) e.getY();

        // Holds a POI id. On a hit, the id goes to selectPoi, which always returns false, so the
        // event still reaches super. A miss clears the selection without a redraw.
        final int tapedIndex = findPoiAt(x, y, tileView);
        if (tapedIndex > NO_SELECTION) {
            if (selectPoi(tapedIndex))
                return true;
        } else {
            onDeselected();
            selectedPoiId = NO_SELECTION;
        }

        return super.onSingleTapUp(e, tileView);
    }

    @Override
    public int onLongPress(final MotionEvent e, final TileView tileView) {
        final int x = (int) e.getX();
        final int y = (int) e.getY();

        // The long-press position is stored on the view whether or not a POI was hit. A hit
        // returns 1 and leaves the selection unchanged.
        final long poiId = findPoiAt(x, y, tileView);

        tileView.longPressInfo.point = tileView.getProjection().fromPixels((int) e.getX(), (int) e.getY(), tileView.getBearing());

        return poiId > NO_SELECTION ? 1 : super.onLongPress(e, tileView);
    }

    /**
     * The argument is an id from findPoiAt, and pois.get looks it up by key. Tapping the selected
     * POI again clears the selection. A new id is reported to the listener before it becomes
     * selected. Always returns false.
     */
    protected boolean selectPoi(final int index) {
        if (this.selectedPoiId == index) {
            // 重复点击
            this.selectedPoiId = NO_SELECTION;

            onDeselected();
        } else {
            // first click
            if (this.tapListener != null) {
                this.tapListener.onTapPoi(pois.get(index));
            }

            this.selectedPoiId = index;
        }

        return false;
    }

    /**
     * Throws NullPointerException until onDraw has stored a view. With the GPS offset on, the
     * stored WGS-84 coordinates are converted to GCJ-02; otherwise they are scaled to degrees ×
     * 1E6 and truncated.
     */
    protected GeoPoint toGeoPoint(final ResponsePlacePoiItem poi) {
        final TileView osmv = this.tileView;
        Objects.requireNonNull(osmv, "mOsmv can not be null");
        if (osmv.isGpsOffsetEnabled()) {
            return GPSPositionConvertUtils.wgs84ToGcj02(poi.lat, poi.lng);
        } else {
            return new GeoPoint((int) (poi.lat * 1E6), (int) (poi.lng * 1E6));
        }
    }

    /**
     * Acts only after addPois. The flag is cleared first, so each batch triggers one refit.
     */
    private void updateBounds() {
        if (boundsDirty) {
            boundsDirty = false;

            fitZoom = 22;

            // Midpoints in integer degrees × 1E6. Real latitudes and longitudes stay far below the
            // int range, so these sums do not overflow.
            centerLat = (minLat + maxLat) / 2;
            centerLng = (minLng + maxLng) / 2;
            int fitMinLat = minLat;
            int fitMinLng = minLng;
            int fitMaxLat = maxLat;
            int fitMaxLng = maxLng;

            // The centre and both corners are converted separately, so the box is fitted in the
            // same coordinates toGeoPoint uses for drawing.
            if (tileView.isGpsOffsetEnabled()) {
                final GeoPoint mcCenter = GPSPositionConvertUtils.wgs84ToGcj02(centerLat / 1E6, centerLng / 1E6);
                final GeoPoint mcMin = GPSPositionConvertUtils.wgs84ToGcj02(minLat / 1E6, minLng / 1E6);
                final GeoPoint mcMax = GPSPositionConvertUtils.wgs84ToGcj02(maxLat / 1E6, maxLng / 1E6);

                centerLat = mcCenter.getLatitudeE6();
                centerLng = mcCenter.getLongitudeE6();
                fitMinLat = mcMin.getLatitudeE6();
                fitMinLng = mcMin.getLongitudeE6();
                fitMaxLat = mcMax.getLatitudeE6();
                fitMaxLng = mcMax.getLongitudeE6();
            }

            tileView.getTileSource().getTileSizeAt((float) fitZoom);

            // When tileView.isGpsOffsetEnabled() is false and no POI was ever added, (Integer.MAX_VALUE +
            // Integer.MIN_VALUE) / 2 = -1 / 2 = 0 in int arithmetic, so the map is left alone. A
            // set of POIs centred on latitude 0 is skipped the same way.
            if (centerLat != 0) {
                tileView.setMapCenter(centerLat, centerLng);
            }

            if (centerLat != 0) {
                tileView.setZoomLevel(fitZoom);
            }

            if (centerLat != 0) {
                // zoom out until both corners of the bounds are on screen
                while (fitZoom > 0) {
                    // Each pass projects the south-west corner (fitMinLat, fitMinLng) and the
                    // north-east corner at the current zoom. If either falls outside 0..width or
                    // 0..height, the zoom drops by one. The loop stops at the first zoom where
                    // both fit, or at 0.
                    Point top_left = tileView.getProjection().toPixels(new GeoPoint(fitMinLat, fitMinLng));
                    Point left_right = tileView.getProjection().toPixels(new GeoPoint(fitMaxLat, fitMaxLng));
                    if (top_left.x < 0 || top_left.y < 0 || top_left.x > tileView.getWidth() || top_left.y > tileView.getHeight() || left_right.x < 0 || left_right.y < 0 || left_right.x > tileView.getWidth() || left_right.y > tileView.getHeight()) {
                        fitZoom--;
                        tileView.setZoomLevel(fitZoom);
                        continue;
                    }
                    break;
                }
            }

        }
    }

    public void onReset() {

    }

    @Override
    protected void onDrawFinished(Canvas c, TileView osmv) {

    }

    /**
     * Called with the tapped item on a new selection only, not when a selection is cleared.
     */
    public interface onTapPoiListener {
        void onTapPoi(ResponsePlacePoiItem poi);
    }
}
