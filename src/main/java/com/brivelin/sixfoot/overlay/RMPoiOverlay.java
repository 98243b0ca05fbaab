/*
 * Draws every RMPoiTable row from the app's Realm store as a collected-POI icon on a TileView map.
 * Tapping one opens a bottom sheet showing its name, description and coordinates. The constructor
 * runs the query once and keeps the RealmResults. onDraw saves the view, paints each unselected
 * row, and then paints the selected one on top. A tap goes through findPoiAt, which also remembers
 * the hit row in selectedPoi, and then through selectPoi, which reads that row for the dialog;
 * dismissing the dialog clears the selection and redraws.
 */
package com.brivelin.sixfoot.overlay;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obverio.maps.applib.utils.i;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.c_2;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfootPro.models.RMPoiTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import org.b.a.a.b_2;

import io.realm.RealmResults;

import java.util.Locale;

/**
 * Registers itself as the dialog's dismiss listener, so closing the sheet resets the selection.
 */
public class RMPoiOverlay extends c_2 implements DialogInterface.OnDismissListener {

    public static int noId = -9999;

    private boolean refreshNeeded = false;
    /**
     * onPoiChanged turns this off, and nothing here sets it back on.
     */
    private boolean trackingEnabled = true;
    private TileView mapView;
    private Drawable collectedIcon;
    private Drawable collectedSelectedIcon;
    /**
     * Holds the row last hit by findPoiAt; selectPoi reads it for the dialog text, and onDismiss
     * clears it.
     */
    private RMPoiTable selectedPoi;

    private RealmResults<RMPoiTable> poiList;

    ///////////////////////////////////      绘制相关参数      /////////////////////////////////////////////////////////////
    private int selectedId = noId;

    protected final int iconWidth;
    protected final int iconHeight;
    protected final Point iconOffset;

    private b_2 lastCenter = null;
    private int lastZoom = -1;

    private float density;

    public RMPoiOverlay() {
        Resources resources = SixfootApp.getInstance2().getResources();

        // 绘制
        collectedIcon = resources.getDrawable(R.mipmap.place_poi_normal_collected);
        collectedSelectedIcon = resources.getDrawable(R.mipmap.place_poi_selected_collected);
        // Both icons are drawn at the collected icon's intrinsic size.
        iconWidth = collectedIcon.getIntrinsicWidth();
        iconHeight = collectedIcon.getIntrinsicHeight();
        iconOffset = new Point(0, iconHeight);

        // 点击
        density = resources.getDisplayMetrics().density;

        // The query has no filter, so the list holds every RMPoiTable row. getPoi and focusPoi
        // index into it by position.
        poiList = SixfootRealm.getInstance().getRealm().where(RMPoiTable.class).findAll();
    }


    public long getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void refresh() {
        refreshNeeded = true;
        if (mapView != null) {
            mapView.invalidate();
        }
    }

    /**
     * Disables onDraw's tracking block and clears the selection without invalidating the view.
     */
    public void onPoiChanged(int id, b_2 location, String name, String hzm) {
        this.trackingEnabled = false;
        selectedId = noId;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDraw(Canvas canvas, TileView osmv) {
        TileView.a_2 pj = osmv.i();
        Point position = new Point();
        // Saved before poiToGeoPoint runs, because that method throws while mapView is null.
        mapView = osmv;

        if (trackingEnabled) {
            b_2 center = osmv.e();
            b_2 topleft = pj.a(0.0F, 0.0F);
            double yDiff = Math.abs(center.c() - topleft.c());
            double xDiff = Math.abs(center.d() - topleft.d());
            boolean centerChanged = lastCenter == null || lastZoom != osmv.f() || hasMovedFar(center, yDiff, xDiff);
            if (centerChanged || refreshNeeded) {
                lastCenter = center;
                lastZoom = osmv.f();
                refreshNeeded = false;
            }
        }

        if (poiList != null) {
            canvas.save();
            // paint selected icon separately to force it to the top
            Point selectedPoint = null;
            for (int i = 0; i < poiList.size(); i++) {
                RMPoiTable item = poiList.get(i);
                pj.a(poiToGeoPoint(item), position);
                // Matches by the row's getId, not by its position in poiList.
                if (item.getId() == selectedId) {
                    // Copied because position is reused on every pass.
                    selectedPoint = new Point(position);
                } else {
                    drawPoi(canvas, i, position);
                }
            }
            if (selectedPoint != null) {
                drawSelectedPoi(canvas, selectedPoint);
            }
            canvas.restore();
        }
    }

    ///////////////////////////////////      绘制方法      ////////////////////////////////////////////

    private boolean hasMovedFar(b_2 newCenter, double yDiff, double xDiff) {
        // Either axis moving more than 0.7 times the center-to-top-left distance counts as far.
        return ((yDiff * 0.7) < Math.abs(newCenter.c() - lastCenter.c()))
                || ((xDiff * 0.7) < Math.abs(newCenter.d() - lastCenter.d()));
    }

    protected void drawPoi(Canvas canvas, int id, Point position) {
        // Uses the same rectangle as drawSelectedPoi, so swapping icons keeps the drawn area
        // unchanged.
        int x = position.x - (iconWidth / 2);
        int y = position.y - iconHeight;
        int right = x + iconWidth;
        int bottom = y + iconHeight;
        collectedIcon.setBounds(x, y, right, bottom);
        collectedIcon.draw(canvas);
    }

    protected void drawSelectedPoi(Canvas canvas, Point position) {
        int x = position.x - (iconWidth / 2);
        int y = position.y - iconHeight;
        int right = x + iconWidth;
        int bottom = y + iconHeight;
        collectedSelectedIcon.setBounds(x, y, right, bottom);
        collectedSelectedIcon.draw(canvas);
    }

    public RMPoiTable getPoi(int index) {
        // Takes a position in poiList, not a POI id.
        return poiList.get(index);
    }

    //////////////////////////////////////      点击相关      ///////////////////////////////////////

    public int findPoiAt(int x, int y, TileView osmv) {
        if (poiList != null) {
            TileView.a_2 pj = osmv.i();
            Rect screenRect = new Rect();
            Point out = new Point();
            // reverse order, so the icon drawn last (on top) is hit first
            for (int i = poiList.size() - 1; i >= 0; i--) {
                RMPoiTable item = poiList.get(i);
                pj.a(poiToGeoPoint(item), osmv.h(), out);
                // Both paddings are 0, so the hit box is exactly the drawn icon rectangle.
                int dx = (int) (0 * density);
                int dy = (int) (0 * density);
                int startX = out.x - (iconWidth / 2) - dx;
                int width = iconWidth + 2 * dx;
                int startY = out.y - iconHeight - dy;
                int height = iconHeight + 2 * dy;
                screenRect.set(startX, startY, startX + width, startY + height);
                if (screenRect.contains(x, y)) {
                    // selectPoi relies on this side effect, because the dialog text comes from
                    // this row.
                    selectedPoi = item;
                    return item.getId();
                }
            }
        }
        return noId;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e, TileView mapView) {
        int poiId = findPoiAt((int) e.getX(), (int) e.getY(), mapView);
        // selectPoi returns false on every path here, so the tap goes on to super.onSingleTapUp. A
        // miss clears selectedId without a redraw.
        if (poiId > noId) {
            if (selectPoi(poiId)) {
                return false;
            }
        } else {
            selectedId = noId;
        }
        return super.onSingleTapUp(e, mapView);
    }

    @Override
    public int onLongPress(MotionEvent e, TileView osmv) {
        long focusId = findPoiAt((int) e.getX(), (int) e.getY(), osmv);
        osmv.i_2.b = osmv.i().a((int) e.getX(), (int) e.getY(), osmv.h());
        // Returns 1 for a press on a POI instead of the superclass result.
        if (focusId > noId) {
            return 1;
        }
        return super.onLongPress(e, osmv);
    }

    protected boolean selectPoi(int id) {
        // Tapping the selected POI again only clears selectedId, and no dialog opens.
        if (selectedId == id) {
            // deselect
            selectedId = noId;
        } else {
            selectedId = id;
            // select
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());

            bottomSheetDialog.setContentView(R.layout.pro_dialog_poi_info);
            bottomSheetDialog.setOnDismissListener(this);
            TextView textView = (TextView) bottomSheetDialog.findViewById(R.id.position);
            // Longitude is printed before latitude, each with six decimals, e.g. 121.4737 becomes
            // 121.473700.
            textView.setText(String.format(Locale.getDefault(), "名称：%s\n描述：%s\n经度：%.6f  纬度：%.6f",
                    selectedPoi.getName(), selectedPoi.getDescription(), selectedPoi.getLongitude(), selectedPoi.getLatitude()));

            bottomSheetDialog.show();
        }

        return false;
    }

    protected b_2 poiToGeoPoint(RMPoiTable poi) {
        if (mapView == null) {
            throw new NullPointerException("mOsmv can not be null");
        }
        if (mapView.d()) {
            return i.a(poi.getLatitude(), poi.getLongitude());
        }
        return new b_2((int) (poi.getLatitude() * 1E6), (int) (poi.getLongitude() * 1E6));
    }

    /**
     * Selects the row at a poiList position through selectPoi. When isOnScreen reports its
     * coordinates as off screen, it passes the i.a result to mapView.a, then invalidates.
     */
    private void focusPoi(int position) {
        RMPoiTable poi = poiList.get(position);
        selectPoi(poi.getId());
        if (!mapView.isOnScreen(poi.getLatitude(), poi.getLongitude())) {
            b_2 point = i.a(poi.getLatitude(), poi.getLongitude());
            mapView.a(point);
        }
        if (mapView != null) {
            mapView.invalidate();
        }
    }

    @Override
    public void Free() {
        super.Free();
    }

    @Override
    protected void onDrawFinished(Canvas canvas, TileView osmv) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clears both selection fields so the next draw uses the normal icon for every row; the
        // invalidate triggers that draw.
        selectedPoi = null;
        selectedId = noId;
        if (mapView != null) {
            mapView.invalidate();
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    // empty methods
    //
    //////////////////////////////////////////////////////////////////////////////////////////

    public void onPoiLoaded() {
    }

    public void onSelectionChanged(long poiId) {
    }

    public void onFootPrintChanged(FootPrint footPrint){
    }

    public void onMapCleared() {
    }

    public void onPoiRefreshed() {
    }
}
