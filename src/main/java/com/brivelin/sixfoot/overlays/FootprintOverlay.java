/*
 * Shows the footprints of a track as pin icons on the map and lets the user select them. During
 * onDraw, footprints in a window of latitude and longitude around the map center are loaded from
 * the database into a SparseArray keyed by id. The query reruns on the first draw, after a zoom
 * change, when the center moves far enough, or when a reload is requested, but only while
 * pendingSearch is set, which onQueryFinished clears. The selection is a footprint id in
 * selectedId, changed by taps, selectPrevious and selectNext, and removal, and the selected pin is
 * drawn after the others. Converting a footprint to a GeoPoint needs the TileView stored by
 * onDraw, so hit tests and selection navigation depend on a prior draw.
 */
package com.brivelin.sixfoot.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.utils.Ut;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.dao.FootPrintDao;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackDao;
import com.brivelin.sixfoot.utils.TrackHelper;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.velrolor.osm.util.GeoPoint;

public class FootprintOverlay extends TileViewOverlay {
    // ===========================================================
    // Fields
    // ===========================================================
    
    public static int NO_SELECTION = -9999;

    /**
     * Set by requestReload and setTrackId to force the next query regardless of position; acted on
     * only while pendingSearch is true.
     */
    private boolean needsReload = false;
    private boolean visible = true;

    /**
     * Cache of loaded footprints keyed by id cast to int; SparseArray keeps keys in ascending
     * order, which selectPrevious and selectNext walk.
     */
    private final SparseArray<FootPrint> footPrints = new SparseArray<>();
    private boolean pendingSearch = true;

    private int selectedId = NO_SELECTION;
    private TileView tileView;

    private long trackId;
    private boolean showTracks;
    FootPrintDao footPrintDao;

    private Drawable normalIcon, selectedIcon;
    protected final int iconWidth;
    protected final int iconHeight;
    protected final Point iconAnchor;

    /**
     * Center and zoom of the last query; null and -1 force a query on the first draw.
     */
    private GeoPoint queryCenter;
    private PoiListThread poiListThread;
    private int queryZoom;
    private View popupView;
    private float density;

    public FootprintOverlay(long trackId) {
        this.trackId = trackId;
        this.footPrintDao = TrackHelper.getInstance().getFootPrintDao();
        normalIcon = SixfootApp.getInstance2().getResources().getDrawable(R.mipmap.ic_place_white_48dp);
        selectedIcon = SixfootApp.getInstance2().getResources().getDrawable(R.mipmap.ic_place_black_48dp);

        this.iconWidth = normalIcon.getIntrinsicWidth();
        this.iconHeight = normalIcon.getIntrinsicHeight();

        this.iconAnchor = new Point(0, iconHeight);

        this.queryCenter = null;
        this.queryZoom = -1;

        this.poiListThread = new PoiListThread();

        // Inflated once without a parent and reused for every popup that is drawn.
        popupView = LayoutInflater.from(SixfootApp.getInstance2()).inflate(R.layout.part_footprint_popup, null, false);
        density = SixfootApp.getInstance2().getResources().getDisplayMetrics().density;
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public SparseArray<FootPrint> getFootPrints() {
        return footPrints;
    }

    public long getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int id) {
        this.selectedId = id;
    }

    public void requestReload() {
        needsReload = true;
        if (tileView != null) tileView.invalidate();
    }

    /**
     * Only marks a reload; footprints of the previous track stay in the cache unless it is
     * cleared, as clearAndReset does first.
     */
    public void setTrackId(long id) {
        this.trackId = id;
        this.needsReload = true;
        if (tileView != null)
            tileView.postInvalidate();
    }

    public void clearAndReset() {
        footPrints.clear();
        setTrackId(0);
    }

    public void setShowTracks(boolean showTracks) {
        this.showTracks = showTracks;
    }

    /**
     * Swaps both pins for another pair of drawables; iconWidth and iconHeight stay those of the
     * constructor's icon, so the new drawables are drawn at that size.
     */
    public void reloadIcons() {
        normalIcon = SixfootApp.getInstance2().getResources().getDrawable(R.mipmap.place_poi_normal_collected);
        selectedIcon = SixfootApp.getInstance2().getResources().getDrawable(R.mipmap.place_poi_selected_collected);
    }

    public void clearFootPrints() {
        if (footPrints != null)
            footPrints.clear();
    }

    // ===========================================================
    // Methods
    // ===========================================================
    
    public void onQueryFinished(int count, GeoPoint location, String mapName, String tileSystemName) {
        // pendingSearch is never set back to true, so once this runs onDraw stops querying,
        // including for requestReload and setTrackId.
        pendingSearch = false;
        selectedId = NO_SELECTION;

    }

    @Override
    public void onDraw(Canvas canvas, TileView mapView) {
        if (!visible) return;
        TileView.OpenStreetMapViewProjection pj = mapView.getProjection();
        Point pt = new Point();
        Point pt_selected = null;
        // Stored every frame; toGeoPoint, the query and selection navigation read it.
        tileView = mapView;

        if (pendingSearch) {
            GeoPoint center = mapView.getMapCenter();
            GeoPoint originCorner = pj.fromPixels(0.0F, 0.0F);
            final double longitudeSpan = Math.abs(center.c() - originCorner.c());
            final double latitudeSpan = Math.abs(center.d() - originCorner.d());
            final boolean needsQuery = queryCenter == null || queryZoom != mapView.getZoomLevel() || isOutsideRange(center, longitudeSpan, latitudeSpan);
            if (needsQuery || needsReload) {
                queryCenter = center;
                queryZoom = mapView.getZoomLevel();
                needsReload = false;
                // The spans run from center to corner, so the query covers twice the visible
                // half-extent on each side. For example, a 0.01° span queries ±0.02° around the
                // center, so a move below the 0.7 requery threshold stays inside queried data.
                poiListThread.setSpan(longitudeSpan * 2, latitudeSpan * 2);
                // run() is called directly rather than start(), so the database query runs
                // synchronously on the drawing thread and its results are drawn in this same
                // frame.
                poiListThread.run();
            }
        }

        if (footPrints != null) {
            canvas.save();
            for (int i = 0; i < footPrints.size(); i++) {
                FootPrint p = footPrints.valueAt(i);
                pj.toPixels(toGeoPoint(p), pt);

                int footPrintId = (int) p.getId().longValue();

                // The selected position is copied because pt is overwritten by later iterations.
                if (footPrintId == selectedId)
                    pt_selected = new Point(pt);
                else
                    drawNormalIcon(canvas, i, pt);
            }
            // Drawn last so the selected pin sits on top of any normal pins it overlaps.
            if (pt_selected != null)
                drawSelectedIcon(canvas, pt_selected);
            canvas.restore();
        }
    }

    /**
     * True when the center has moved more than 0.7 of a span from the last query center on either
     * axis; with a span of 0.01, a shift of 0.006 keeps the old results and 0.008 triggers a
     * query.
     */
    private boolean isOutsideRange(GeoPoint center, final double longitudeSpan, final double latitudeSpan) {

        return longitudeSpan * 0.7 < Math.abs(center.c() - queryCenter.c()) || latitudeSpan * 0.7 < Math.abs(center.d() - queryCenter.d());
    }

    @Override
    protected void onDrawFinished(Canvas canvas, TileView mapview) { }

    /**
     * Measures the popup with no size limits, lays it out at its measured size, and draws it
     * centered above the pin anchored at screenCoords. With a 200×80 popup and a 48-pixel-tall pin
     * at (300, 500), the canvas moves to (200, 372). The index is used as a key into footPrints.
     */
    protected void drawPopup(Canvas canvas, int index, Point screenCoords) {
        FootPrint poi = footPrints.get(index);
        ImageView imageView = (ImageView) popupView.findViewById(R.id.drawee_view);
        DisplayMetrics metrics = SixfootApp.getInstance2().getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;

        Ut.h("onDrawItem!!");
        // measure & layout
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupView.layout(0,
                0,
                popupView.getMeasuredWidth(),
                popupView.getMeasuredHeight());

        canvas.save();
        canvas.translate(screenCoords.x - popupView.getMeasuredWidth()/2, screenCoords.y - iconHeight - popupView.getMeasuredHeight());
        popupView.draw(canvas);
        canvas.restore();
    }

    /**
     * The pin is anchored at its bottom center: a 48×48 icon for a footprint at (200, 300) gets
     * bounds (176, 252) to (224, 300).
     */
    protected void drawNormalIcon(Canvas canvas, int index, Point screenCoords) {
        final int left = screenCoords.x - this.iconWidth / 2;
        final int top = screenCoords.y - this.iconHeight;
        normalIcon.setBounds(left, top, left + iconWidth, top + iconHeight);
        normalIcon.draw(canvas);
    }

    protected void drawSelectedIcon(Canvas canvas, Point screenCoords) {
        final int left = screenCoords.x - this.iconWidth / 2;
        final int top = screenCoords.y - this.iconHeight;
        selectedIcon.setBounds(left, top, left + iconWidth, top + iconHeight);
        selectedIcon.draw(canvas);

    }

    public FootPrint getFootPrint(int i) {
        return footPrints.get(i);
    }

    /**
     * Scans from the last entry back, so where pins overlap, the one drawn later, which appears on
     * top, wins. Returns the footprint id, not the array index.
     */
    public int findFootPrintAt(final int screenX, final int screenY, final TileView mapView) {
        if (this.footPrints == null)
            return NO_SELECTION;
        final TileView.OpenStreetMapViewProjection pj = mapView.getProjection();
        final Rect screenRect = new Rect();
        final Point poiPos = new Point();
        final int nCount = this.footPrints.size();
        for (int i = nCount - 1; i >= 0; i--) {
            final FootPrint poi = this.footPrints.valueAt(i);
            pj.toPixels(toGeoPoint(poi), mapView.getBearing(), poiPos);
            // Evaluates to 0, so the hit box is exactly the pin's drawn bounds.
            final int offset = (int) (0 * density);
            final int left = poiPos.x - iconWidth / 2 - offset;
            final int top = poiPos.y - iconHeight - offset;
            screenRect.set(left, top, left + iconWidth + offset, top + iconHeight
                    + offset);
            if (screenRect.contains(screenX, screenY))
                return poi.getId().intValue();
        }
        return NO_SELECTION;
    }

    @Override
    public boolean onSingleTapUp(android.view.MotionEvent e, TileView mapView) {
        int footPrintId = findFootPrintAt((int) e.getX(), (int) e.getY(), mapView);
        int x = (int) e.getX();
        int y = (int) e.getY();
        // toggleSelection always returns false, so a hit still falls through to the superclass
        // handler.
        if (footPrintId > NO_SELECTION) {
            if (toggleSelection(footPrintId, x, y)) {
                return true;
            }
        } else {
            // A tap on empty map notifies with the tap position before the selection is cleared.
            onSelectionChanged(x, y);
            selectedId = NO_SELECTION;

        }
        return super.onSingleTapUp(e, mapView);
    }

    public void notifySelectionCleared() {
        onSelectionChanged(-1, -1);
    }

    public void onSelectionChanged(int x, int y) {

    }

    @Override
    public int onLongPress(MotionEvent e, TileView mapView) {
        final int index = findFootPrintAt((int) e.getX(), (int) e.getY(), mapView);
        // The long-press geo point is stored on the map view whether or not a footprint was hit;
        // returning 1 on a hit skips the superclass handling.
        mapView.longPressInfo.point = mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY(), mapView.getBearing());
        if (index > NO_SELECTION)
            return 1;
        return super.onLongPress(e, mapView);
    }

    /**
     * Tapping the selected footprint clears the selection and notifies; tapping another one
     * selects it without a notification.
     */
    protected boolean toggleSelection(final int footPrintId, int screenX, int screenY) {
        if (selectedId == footPrintId) {
            selectedId = NO_SELECTION;
            onSelectionChanged(screenX, screenY);
        } else {
            selectedId = footPrintId;
        }
        return false;
    }

    private boolean canSelectAt(int selectedId) {

        return false;
    }

    /**
     * Needs tileView from a prior onDraw, or it throws NullPointerException. Without GPS offset,
     * degrees are scaled by 1E6 and truncated, so 37.1234567 becomes 37123456.
     */
    protected GeoPoint toGeoPoint(final FootPrint poi) {
        Objects.requireNonNull(tileView, "mOsmv can not be null");
        if (tileView.isGpsOffsetEnabled()) {
            return GPSPositionConvertUtils.a(poi.getLatitude(), poi.getLongitude());
        }
        return new GeoPoint((int) (poi.getLatitude() * 1E6), (int) (poi.getLongitude() * 1E6));
    }

    public void onFootPrintChanged(FootPrint footprint) {

    }

    public void removeFootPrint(long fpid) {
        // Keys are ids cast to int, matching how entries were added; the selection is cleared
        // whichever footprint was removed.
        synchronized (footPrints) {
            footPrints.remove((int) fpid);
            selectedId = NO_SELECTION;
        }
        if (tileView != null)
            tileView.postInvalidate();
    }

    public void removeSelected() {
        if (footPrints == null || footPrints.size() == 0)
            return;
        if (selectedId != NO_SELECTION) {
            // selectedId holds a footprint id, which is also the cache key, so the selected entry
            // is removed directly.
            footPrints.remove(selectedId);
            selectedId = NO_SELECTION;
            if (tileView != null)
                tileView.postInvalidate();
            notifySelectionCleared();
        }
    }

    public void updateSelectedTitle(String title) {
        if (footPrints == null || footPrints.size() == 0)
            return;
        if (selectedId != NO_SELECTION) {
            FootPrint foot = footPrints.get(selectedId);
            if(foot != null){
                foot.setName(title);
            }

        }
    }

    public void updateFootPrint(FootPrint foot){
        // Matches on the full long id across all cached entries and copies name, end time and
        // status into the cached instance; a footprint that is not cached is ignored.
        for(int i = 0; i< footPrints.size(); i++) {
            if (foot.getId().longValue() == footPrints.valueAt(i).getId().longValue()) {
                footPrints.valueAt(i).setName(foot.getName());
                footPrints.valueAt(i).setEndTime(foot.getEndTime());
                footPrints.valueAt(i).setStatus(foot.getStatus());
            }
        }
    }

    public boolean selectPrevious() {
        // indexOfKey is negative when the selected id is not cached; for NO_SELECTION with all
        // keys above it that value is -1, so this returns false while selectNext picks index 0,
        // the lowest id.
        int index = footPrints.indexOfKey(selectedId) - 1;
        if (index < 0)  return false;
        selectIndex(index);
        return true;
    }

    public boolean selectNext() {
        int index = footPrints.indexOfKey(selectedId) + 1;
        if (index >= footPrints.size())  return false;
        selectIndex(index);
        return true;
    }

    /**
     * The entry at the new index has a different id from the current selection, so toggleSelection
     * selects it; the map is recentered on it when it is off screen.
     */
    private void selectIndex(int index) {
        FootPrint foot = footPrints.valueAt(index);
        toggleSelection((int) foot.getId().longValue(), -1, -1);
        if (!tileView.isOnScreen(foot.getLatitude(), foot.getLongitude())) {
            GeoPoint point = toGeoPoint(foot);
            tileView.setMapCenter(point);
        }
        if (tileView != null)
            tileView.invalidate();
    }

    @Override
    public void Free() {
        super.Free();
        if (footPrints != null)
            footPrints.clear();
    }

    public void onDataChanged() {

    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public interface OnItemTapListener<PoiPoint > {
        /**
         * PoiPoint is a type parameter name here, not a class.
         */
        public boolean onItemTap(final int aIndex, final PoiPoint aItem);
    }

    public interface OnItemLongPressListener<PoiPoint> {
        public boolean onItemLongPress(final int aIndex, final PoiPoint aItem);
    }

    /**
     * Holds the query window and runs the database load; onDraw invokes it through run() rather
     * than starting it, reading queryCenter, tileView, showTracks and trackId from the overlay.
     */
    private class PoiListThread extends Thread {
        private double lngSpan;
        private double latSpan;

        /**
         * Spans are half-widths: the query covers the center plus or minus the span on each axis.
         */
        public void setSpan(double lngSpan, double latSpan) {
            this.lngSpan = lngSpan;
            this.latSpan = latSpan;
        }

        @Override
        public void run() {
            QueryBuilder<FootPrint> qb = footPrintDao.queryBuilder();

            double poiLat = queryCenter.d();
            double poiLng = queryCenter.c();

            // With GPS offset on, the center is converted through GPSPositionConvertUtils before
            // the bounds are built.
            if (tileView.isGpsOffsetEnabled()) {
                GeoPoint point = GPSPositionConvertUtils.c(queryCenter.d(), queryCenter.c());
                poiLat = point.d();
                poiLng = point.c();
            }

            // With showTracks, footprints of the current track plus every track matched by the
            // isReferencing condition are loaded; the id list is sized one larger to hold the
            // current trackId, placed first.
            if (showTracks) {
                QueryBuilder<Track> trackQb = TrackHelper.getInstance().getTrackDao().queryBuilder();
                trackQb.where(TrackDao.Properties.isReferencing.a(1)).a();
                LazyList<Track> tracks = trackQb.f();
                List<Long> trackIds = new ArrayList<>(tracks.size() + 1);
                trackIds.add(trackId);
                for (Track track : tracks) {
                    trackIds.add(track.getId());
                }
                // Closed once the ids are copied out, releasing the lazy list's cursor.
                tracks.close();
                qb.where(FootPrintDao.Properties.trackId.a(trackIds),
                        FootPrintDao.Properties.longitude.between(poiLng - lngSpan, poiLng + lngSpan),
                        FootPrintDao.Properties.latitude.between(poiLat - latSpan, poiLat + latSpan))
                        .a(FootPrintDao.Properties.time).a();
            } else {
                qb.where(FootPrintDao.Properties.trackId.a(trackId),
                        FootPrintDao.Properties.longitude.between(poiLng - lngSpan, poiLng + lngSpan),
                        FootPrintDao.Properties.latitude.between(poiLat - latSpan, poiLat + latSpan))
                        .a(FootPrintDao.Properties.time).a();
            }

            LazyList<FootPrint> poiLazyList = qb.f();

            for (FootPrint poi : poiLazyList) {
                // append replaces an entry whose key already exists, so re-queries refresh cached
                // footprints without duplicates; entries outside the new window are not removed.
                footPrints.append(poi.getId().intValue(), poi);
            }

            poiLazyList.close();

            // With no target Runnable, Thread.run() does nothing here.
            super.run();
        }
    }

}
