/*
 * Draws every POI row returned by a Realm query made at construction, marking the selected one
 * with its own icon drawn last. On a tap, findPoiAt hit-tests the icon rectangles and stores the
 * hit row in selectedPoi. selectPoi then shows that row's name, description and coordinates in a
 * bottom sheet. Dismissing the sheet clears both selection fields through onDismiss and redraws.
 * onDraw must run before any tap or centring call, because toGeoPoint requires the tileView that
 * onDraw stores.
 */
package com.brivelin.sixfoot.overlays;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfootPro.models.RMPoiTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.RealmResults;

import java.util.Locale;
import java.util.Objects;

import org.velrolor.osm.util.GeoPoint;

public class PoiOverlay extends TileViewOverlay implements DialogInterface.OnDismissListener{
    /**
     * The tap handlers test id > NO_SELECTION, so a row id at or below -9999 cannot be picked.
     */
    public static int NO_SELECTION = -9999;
    /**
     * Result of the query for all RMPoiTable rows, read by position in onDraw, findPoiAt, getPoiAt
     * and centerOnPoi.
     */
    private RealmResults<RMPoiTable> pois;

    private TileView tileView;
    /**
     * Row found by the latest findPoiAt hit. selectPoi reads it to fill the sheet, and onDismiss
     * clears it.
     */
    private RMPoiTable selectedPoi;

    /**
     * Set by refresh and cleared on the next tracking pass in onDraw.
     */
    private boolean refreshRequested = false;
    /**
     * Cleared by onPoiCreated; nothing in this class sets it back to true.
     */
    private boolean trackingEnabled = true;

    private int selectedPoiId = NO_SELECTION;

    // 图标
    private Drawable normalIcon = SixfootApp.getInstance().getResources().getDrawable(R.mipmap.place_poi_normal_collected);
    private Drawable selectedIcon = SixfootApp.getInstance().getResources().getDrawable(R.mipmap.place_poi_selected_collected);

    /**
     * Both icons are placed and hit-tested using the normal icon's intrinsic size.
     */
    protected final int iconWidth = normalIcon.getIntrinsicWidth();
    protected final int iconHeight = normalIcon.getIntrinsicHeight();
    protected final Point iconAnchor = new Point(0, iconHeight);

    private GeoPoint lastCenter = null;
    private int lastZoom = -1;

    private float density;

    public long getSelectedPoiId() {
        return selectedPoiId;
    }

    public void onDeselected() {

    }

    public void setSelectedPoiId(int selectedPoiId) {
        this.selectedPoiId = selectedPoiId;
    }

    public void refresh() {
        refreshRequested = true;

        if (tileView != null) {
            tileView.invalidate();
        }
    }

    public PoiOverlay() {
        // The query runs once here; every draw and hit test reads this same result object.
        this.pois = SixfootRealm.getInstance().getRealm().where(RMPoiTable.class).findAll();

        density = SixfootApp.getInstance().getResources().getDisplayMetrics().density;
    }

    public void onPoiCreated(final int poiNo, final GeoPoint location, final String name, final String description) {
        // Stops the tracking block in onDraw and clears the selected id.
        trackingEnabled = false;
        selectedPoiId = NO_SELECTION;
    }

    @Override
    public void onDraw(Canvas c, TileView tileView) {
        final TileView.OpenStreetMapViewProjection pj = tileView.getProjection();
        final Point curScreenCoords = new Point();
        int index;

        // Stored first because toGeoPoint reads this field.
        this.tileView = tileView;

        //自动移动地图范围
        if (trackingEnabled) {
            final GeoPoint mapCenter = tileView.getMapCenter();
            final GeoPoint left = pj.fromPixels(0.0F, 0.0F);
            final double latSpanDiv2 = Math.abs(mapCenter.getLongitude() - left.getLongitude());
            final double lonSpanDiv2 = Math.abs(mapCenter.getLatitude() - left.getLatitude());

            boolean recenter = lastCenter == null || lastZoom != tileView.getZoomLevel() || hasMovedBeyond(mapCenter, latSpanDiv2, lonSpanDiv2);

            // Only the reference centre and zoom are updated; the map is not moved here.
            if (recenter || refreshRequested) {
                lastCenter = mapCenter;
                lastZoom = tileView.getZoomLevel();
                refreshRequested = false;
            }
        }

        if (pois != null) {
            c.save();

            // 先绘制非选中点，后绘制选中点
            Point selectePoi = null;
            // Rows are read by position. The row whose id matches selectedPoiId is drawn after the
            // loop, on top of the rest.
            for (index = 0; index < pois.size(); index++) {

                final RMPoiTable poi = pois.get(index);
                pj.toPixels(toGeoPoint(poi), curScreenCoords);

                if (poi.getId() == selectedPoiId) {
                    selectePoi = new Point(curScreenCoords);
                    continue;
                }
                drawPoi(c, index, curScreenCoords);
            }
            if (selectePoi != null) {
                drawSelectedPoi(c, selectePoi);
            }

            c.restore();
        }
    }

    /**
     * True when the centre has moved more than 0.7 of either half span since lastCenter. onDraw
     * only calls this once lastCenter is non-null.
     */
    private boolean hasMovedBeyond(final GeoPoint center, final double latSpanDiv2, final double lonSpanDiv2) {
        return (latSpanDiv2 * 0.7 < Math.abs(center.getLongitude() - lastCenter.getLongitude())) || (lonSpanDiv2 * 0.7 < Math.abs(center.getLatitude() - lastCenter.getLatitude()));
    }

    /**
     * The icon's bottom centre sits on the point; for example, (100, 200) with a 40 × 60 icon
     * gives bounds (80, 140, 120, 200).
     */
    protected void drawPoi(Canvas canvas, int poiNo, Point curScreenCoords) {
        int rectX1 = curScreenCoords.x - iconWidth / 2;
        int rectX2 = rectX1 + iconWidth;
        int rectY2 = curScreenCoords.y - iconHeight;
        int rectY1 = rectY2 + iconHeight;
        normalIcon.setBounds(rectX1, rectY2, rectX2, rectY1);
        normalIcon.draw(canvas);
    }

    protected void drawSelectedPoi(Canvas canvas, Point curScreenCoords) {
        int rectX1 = curScreenCoords.x - iconWidth / 2;
        int rectX2 = rectX1 + iconWidth;
        int rectY2 = curScreenCoords.y - iconHeight;
        int rectY1 = rectY2 + iconHeight;
        selectedIcon.setBounds(rectX1, rectY2, rectX2, rectY1);
        selectedIcon.draw(canvas);
    }

    /**
     * poiNo is a position in the results, not a row id.
     */
    public RMPoiTable getPoiAt(int poiNo) {
        return pois.get(poiNo);
    }

    /**
     * Walks positions from last to first, projecting with the view's bearing, and returns the id,
     * cast to int, of the first row whose icon box contains (x, y). A hit also stores that row in
     * selectedPoi; a miss leaves selectedPoi unchanged. The tolerance is always 0, so the box
     * equals the icon bounds.
     */
    public int findPoiAt(final int x, final int y, final TileView tileView) {
        if (pois == null)
            return NO_SELECTION;

        final TileView.OpenStreetMapViewProjection pj = tileView.getProjection();
        final Rect hitTest = new Rect();
        final Point poiPos = new Point();
        for (int i = pois.size() - 1; i >= 0; i--) {
            final RMPoiTable poi = pois.get(i);
            pj.toPixels(toGeoPoint(poi), tileView.getBearing(), poiPos);

            // Point is center bottom

            int left = poiPos.x - iconWidth / 2;
            int bottom = poiPos.y;
            final int clickTolerance = (int) (0.0f * density);
            left -= clickTolerance;
            bottom += clickTolerance;
            int right = left + iconWidth;
            int top = bottom - iconHeight;
            right += 2 * clickTolerance;
            top += 2 * clickTolerance;

            hitTest.set(left, top, right, bottom);
            if (hitTest.contains(x, y)) {
                this.selectedPoi = poi;
                return (int) poi.getId();
            }
        }
        return NO_SELECTION;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e, final TileView tileView) {
        final int x = (int) e.getX();
        final int y = (int) e.getY();

        final int tapedIndex = findPoiAt(x, y, tileView);
        // selectPoi always returns false, so a hit also falls through to super. A miss clears only
        // the id, not selectedPoi.
        if (tapedIndex > NO_SELECTION) {
            if (selectPoi(tapedIndex))
                return false;
        } else {
            this.selectedPoiId = NO_SELECTION;
        }

        return super.onSingleTapUp(e, tileView);
    }

    @Override
    public int onLongPress(final MotionEvent e, final TileView tileView) {
        final int x = (int) e.getX();
        final int y = (int) e.getY();

        final long poiId = findPoiAt(x, y, tileView);

        // The position is stored whether or not a POI was hit; a hit returns 1.
        tileView.longPressInfo.point = tileView.getProjection().fromPixels((int) e.getX(), (int) e.getY(), tileView.getBearing());

        return poiId > NO_SELECTION ? 1 : super.onLongPress(e, tileView);
    }

    /**
     * The same id again clears the selection without a dialog. A new id opens the sheet using
     * selectedPoi, so findPoiAt must have just hit the same row. Dismissing the sheet calls
     * onDismiss on this overlay.
     */
    protected boolean selectPoi(final int poiId) {
        if (this.selectedPoiId == poiId) {
            this.selectedPoiId = NO_SELECTION;
        } else {
            this.selectedPoiId = poiId;

            //弹出 poi 信息弹框
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
            mBottomSheetDialog.setContentView(R.layout.pro_dialog_poi_info);
            mBottomSheetDialog.setOnDismissListener(this);

            TextView tv_position = mBottomSheetDialog.findViewById(R.id.position);
            // The labels are name, description, longitude and latitude; coordinates print with six
            // decimals in the default locale's format.
            tv_position.setText(String.format(Locale.getDefault(), "名称：%s\n描述：%s\n经度：%.6f  纬度：%.6f",
                    selectedPoi.getName(), selectedPoi.getDescription(), selectedPoi.getLongitude(), selectedPoi.getLatitude()));
            mBottomSheetDialog.show();

        }

        return false;
    }

    protected GeoPoint toGeoPoint(final RMPoiTable poi) {
        final TileView osmv = this.tileView;
        Objects.requireNonNull(osmv, "mOsmv can not be null");
        if (osmv.isGpsOffsetEnabled()) {
            return GPSPositionConvertUtils.wgs84ToGcj02(poi.getLatitude(), poi.getLongitude());
        } else {
            return new GeoPoint((int) (poi.getLatitude() * 1E6), (int) (poi.getLongitude() * 1E6));
        }
    }

    /**
     * Takes a position in the results. When tileView.isOnScreen(...) returns false, the map is centred on
     * the point as toGeoPoint places it.
     */
    private void centerOnPoi(final int poiNo) {
        final RMPoiTable poi = pois.get(poiNo);

        // selectPoi toggles, so a POI that is already selected is deselected here instead of
        // opening the sheet.
        selectPoi((int) poi.getId());

        if (!tileView.isOnScreen(poi.getLatitude(), poi.getLongitude())) {
            final GeoPoint poiGeoPoint = toGeoPoint(poi);
            tileView.setMapCenter(poiGeoPoint);
        }

        if (tileView != null) {
            tileView.invalidate();
        }
    }

    public void onDataReset() {

    }

    @Override
    public void Free() {
        super.Free();
    }

    @Override
    protected void onDrawFinished(Canvas c, TileView osmv) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears both selection fields and redraws, so the selected icon returns to the normal
        // one.
        selectedPoi = null;
        selectedPoiId = NO_SELECTION;

        if(tileView != null){
            tileView.invalidate();
        }
    }


    public void onFootPrintSelected(FootPrint mFootPrint) {

    }

    public void onSelectionCleared() {

    }

    public void onPoiIdChanged(long mFootPrintID) {

    }
}
