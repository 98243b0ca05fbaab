/*
 * Draws server-supplied place POIs as icons on a TileView map and tracks one selected POI. After
 * new POIs arrive, the next draw runs a fit to their bounding box. setPois stores items by id in a
 * SparseArray and widens the E6 integer bounds. onDraw saves the view, runs fitBounds while
 * tracking is on, paints every unselected item, and then paints the selected one so it sits on
 * top. A tap goes through findPoiAt, which tests icon rectangles in reverse draw order, and then
 * through selectPoi, which toggles selectedId and notifies the OnPoiTapListener.
 */
package com.brivelin.sixfoot.overlay;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.obverio.maps.applib.utils.i;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.c_2;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

import org.b.a.a.b_2;

import java.util.List;

public class PlacePoiOverlay extends c_2 {

    /**
     * Means both "nothing selected" and "findPoiAt missed"; the tap handlers treat any id above
     * -9999 as a hit.
     */
    public static int noId = -9999;

    /**
     * Set by refresh and cleared by onDraw's tracking block. It forces lastCenter and lastZoom to
     * update even when the view has not moved far.
     */
    private boolean dirty = false;

    /**
     * Starts true, and setPois sets it again after a non-empty batch; fitBounds clears it, so each
     * batch triggers one fit.
     */
    private boolean boundsDirty = true;

    /**
     * Keyed by item id, so a repeated id replaces the earlier item. SparseArray keeps keys sorted,
     * so valueAt walks items in ascending id order, which is also the draw order.
     */
    private final SparseArray<ResponsePlacePoiItem> poiItems = new SparseArray<>();

    /**
     * Saved on every onDraw. poiToGeoPoint throws while it is null, so hit tests need at least one
     * draw first.
     */
    private TileView mapView;

    /**
     * Chosen by the item's collected flag and by whether it is selected; all four are drawn at the
     * uncollected icon's intrinsic size.
     */
    private Drawable uncollectedIcon;
    private Drawable uncollectedSelectedIcon;
    private Drawable collectedIcon;
    private Drawable collectedSelectedIcon;

    private OnPoiTapListener tapListener;

    ///////////////////////////////////      定位相关参数      /////////////////////////////////////////////////////////////

	/**
	 * 定位时，初始缩放级别
	 */
    private int zoomLevel = 22;
	
	/**
	 * Lattitude
	 */
	int centerLat;
	
	/**
	 * Longitude
	 */
    int centerLng;

    /**
     * The bounds start inverted so that the first POI passed to setPois replaces all four. They
     * only widen until clearPois resets them.
     */
    int minLat = Integer.MAX_VALUE;
    int minLng = Integer.MAX_VALUE;
    int maxLat = Integer.MIN_VALUE;
    int maxLng = Integer.MIN_VALUE;
	
	///////////////////////////////////      绘制参数      /////////////////////////////////////////////////////////////
	
	protected final int iconWidth;
	protected final int iconHeight;
	protected final Point iconOffset;
	
	/**
	 * Never changed in this class, so every onDraw runs fitBounds and the center bookkeeping.
	 */
	private boolean trackingEnabled = true;
	
	/**
	 * null and -1 make the first tracking draw count as a change.
	 */
	private b_2 lastCenter = null;
	private int lastZoom = -1;

	///////////////////////////////////      点击参数      /////////////////////////////////////////////////////////////

	private float density;

    /**
     * setSelectedId does not invalidate the view; refresh does.
     */
    private int selectedId = noId;

	public PlacePoiOverlay() {
        Resources resources = SixfootApp.getInstance2().getResources();

        // 绘制
        uncollectedIcon = resources.getDrawable(R.mipmap.place_poi_normal_uncollected);
        uncollectedSelectedIcon = resources.getDrawable(R.mipmap.ic_place_black_48dp);
        collectedIcon = resources.getDrawable(R.mipmap.place_poi_normal_collected);
        collectedSelectedIcon = resources.getDrawable(R.mipmap.place_poi_selected_collected);

        iconWidth = uncollectedIcon.getIntrinsicWidth();
        iconHeight = uncollectedIcon.getIntrinsicHeight();
        iconOffset = new Point(0, iconHeight);

        // 点击
		density = resources.getDisplayMetrics().density;
	}

    /**
     * Adds to the existing items rather than replacing them, so call clearPois first to load a new
     * set. Coordinates are scaled and truncated to E6 ints, e.g. lat 31.2304567 becomes 31230456.
     */
    public void setPois(List<ResponsePlacePoiItem> poiList) {
        if (!CollectionUtils.isEmpty(poiList)) {
            for (ResponsePlacePoiItem item : poiList) {
                int latE6 = (int) (item.lat * 1E6);
                int lngE6 = (int) (item.lng * 1E6);

                // For any real coordinate, the first item replaces all four sentinel values.
                minLat = latE6 < minLat ? latE6 : minLat;
                maxLat = latE6 > maxLat ? latE6 : maxLat;
                minLng = lngE6 < minLng ? lngE6 : minLng;
                maxLng = lngE6 > maxLng ? lngE6 : maxLng;

                poiItems.append(item.id, item);
            }
            boundsDirty = true;
        }
    }

    public void clearPois() {
        // Clears the items and resets the bounds. selectedId is left as it is.
        if (poiItems != null) {
            poiItems.clear();
        }
        minLat = Integer.MAX_VALUE;
        minLng = Integer.MAX_VALUE;
        maxLat = Integer.MIN_VALUE;
        maxLng = Integer.MIN_VALUE;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
    public void onDraw(Canvas canvas, TileView osmv) {
        TileView.a_2 pj = osmv.i();
        Point position = new Point();
        // Must be set before fitBounds and poiToGeoPoint run, because both read mapView.
        mapView = osmv;

        if (trackingEnabled) {
            fitBounds();
            b_2 center = osmv.e();
            b_2 topleft = pj.a(0.0F, 0.0F);
            // The c() and d() distances from the center to the top-left value set the movement
            // scale for hasMovedFar.
            double yDiff = Math.abs(center.c() - topleft.c());
            double xDiff = Math.abs(center.d() - topleft.d());
            boolean centerChanged = lastCenter == null || lastZoom != osmv.f() || hasMovedFar(center, yDiff, xDiff);
            // Only the bookkeeping fields depend on this check; the icons below are drawn on every
            // call.
            if (centerChanged || dirty) {
                lastCenter = center;
                lastZoom = osmv.f();
                dirty = false;
            }
        }

        if (poiItems != null) {
            canvas.save();
            // paint selected icon separately to force it to the top
            Point selectedPoint = null;
            ResponsePlacePoiItem selectedItem = null;
            for (int i = 0; i < poiItems.size(); i++) {
                ResponsePlacePoiItem item = poiItems.valueAt(i);
                pj.a(poiToGeoPoint(item), position);
                if (item.id == selectedId) {
                    // Copied because position is overwritten on the next iteration.
                    selectedPoint = new Point(position);
                    selectedItem = item;
                } else {
                    drawPoi(canvas, i, position, item);
                }
            }
            // Ids are unique keys, so at most one item matches, and it is painted after all
            // others.
            if (selectedPoint != null) {
                drawSelectedPoi(canvas, selectedPoint, selectedItem);
            }
            canvas.restore();
        }
    }

	@Override
    protected void onDrawFinished(Canvas canvas, TileView osmv) {
    }

    public long getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

	///////////////////////////////////      绘制方法      ////////////////////////////////////////////

	private boolean hasMovedFar(b_2 newCenter, double yDiff, double xDiff) {
        // Example: if the center-to-top-left c() distance is 1000, a c() change of more than 700
        // since lastCenter counts as far. Either axis alone is enough.
        return ((yDiff * 0.7) < Math.abs(newCenter.c() - lastCenter.c()))
                || ((xDiff * 0.7) < Math.abs(newCenter.d() - lastCenter.d()));
    }
	
	protected void drawPoi(Canvas canvas, int id, Point position, ResponsePlacePoiItem item) {
		// Anchors the icon's bottom centre on the point. With position (100, 200) and a 48x48
		// icon, the bounds are (76, 152, 124, 200).
		int x = position.x - (iconWidth / 2);
		int y = position.y - iconHeight;
		int right = x + iconWidth;
		int bottom = y + iconHeight;

        if (item.collected) {
            collectedIcon.setBounds(x, y, right, bottom);
            collectedIcon.draw(canvas);
        } else {
            uncollectedIcon.setBounds(x, y, right, bottom);
            uncollectedIcon.draw(canvas);
        }
	}
	
	protected void drawSelectedPoi(Canvas canvas, Point position, ResponsePlacePoiItem item) {
		// Uses the same rectangle as drawPoi, so the selected icon takes the normal icon's place.
		int x = position.x - (iconWidth / 2);
		int y = position.y - iconHeight;
		int right = x + iconWidth;
		int bottom = y + iconHeight;
        if (item.collected) {
            collectedSelectedIcon.setBounds(x, y, right, bottom);
            collectedSelectedIcon.draw(canvas);
        } else {
            uncollectedSelectedIcon.setBounds(x, y, right, bottom);
            uncollectedSelectedIcon.draw(canvas);
        }
	}

	//////////////////////////////////////      点击相关      ///////////////////////////////////////

    public int findPoiAt(int x, int y, TileView osmv) {
        // Returns the id of the topmost icon whose rectangle contains (x, y), or noId.
        if (poiItems != null) {
            TileView.a_2 pj = osmv.i();
            Rect screenRect = new Rect();
            Point out = new Point();
            // reverse order, so the icon drawn last (on top) is hit first
            for (int i = poiItems.size() - 1; i >= 0; i--) {
                ResponsePlacePoiItem item = poiItems.valueAt(i);
                pj.a(poiToGeoPoint(item), osmv.h(), out);
                // Both paddings evaluate to 0, so the hit box equals the drawn icon bounds.
                int dx = (int) (0 * density);
                int dy = (int) (0 * density);
                int startX = out.x - (iconWidth / 2) - dx;
                int width = iconWidth + 2 * dx;
                int startY = out.y - iconHeight - dy;
                int height = iconHeight + 2 * dy;
                screenRect.set(startX, startY, startX + width, startY + height);
                // Rect.contains includes the left and top edges but excludes the right and bottom
                // ones.
                if (screenRect.contains(x, y)) {
                    return item.id;
                }
            }
        }
        return noId;
    }

	@Override
	public boolean onSingleTapUp(MotionEvent e, TileView mapView) {
		int poiId = findPoiAt((int)e.getX(), (int)e.getY(), mapView);
		if (poiId > noId) {
			// selectPoi returns false on every path in this class, so the tap still reaches
			// super.onSingleTapUp unless a subclass override returns true.
			if(selectPoi(poiId)) {
                return true;
            }
		}
		else{
			// The hook runs before selectedId is cleared, so an override can still read the old
			// selection.
			onPoiDeselected();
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
		// Tapping the selected POI again clears it. Here onPoiDeselected runs after the reset,
		// unlike on the miss path in onSingleTapUp.
		if (selectedId == id) {
			// deselect
			selectedId = noId;
			onPoiDeselected();
            return false;
		}
		// select
		if (tapListener != null) {
            // The listener runs before selectedId changes, so getSelectedId inside it still
            // returns the previous id.
            tapListener.onTapPoi(poiItems.get(id));
		}		      
        selectedId = id;
        return false;
	}
	
	protected b_2 poiToGeoPoint(ResponsePlacePoiItem poi) {
        // mapView.d() decides between the i.a result built from the double coordinates and a b_2
        // built from E6 ints truncated as in setPois.
        if (mapView == null) {
            throw new NullPointerException("mOsmv can not be null");
        }
        if (mapView.d()) {
            return i.a(poi.lat, poi.lng);
        }
        return new b_2((int) (poi.lat * 1E6), (int) (poi.lng * 1E6));
	}

	//////////////////////////////////////      内部倾听器接口      ///////////////////////////////////

    public interface OnPoiTapListener {
        void onTapPoi(ResponsePlacePoiItem item);
    }

    public void setTapListener(OnPoiTapListener listener) {
        tapListener = listener;
    }

	//////////////////////////////////////      地图缩放至定位处      //////////////////////////////////

	private void fitBounds() {
		if(!boundsDirty){
			return;
		}
		boundsDirty = false;
		// Every fit restarts at 22 and only steps down from there.
		zoomLevel = 22;
        // Example: minLat 31000000 and maxLat 31200000 give 31100000. With no items the sentinels
        // sum to -1, and -1 / 2 is 0 in Java, so outside the mapView.d() branch the centerLat != 0
        // checks skip the rest.
        centerLat = (minLat + maxLat) / 2;
        centerLng = (minLng + maxLng) / 2;
        // This branch puts values taken from the i.a results into local copies of the bounds.
        // The loop below builds b_2 points from those copies.
        int fitMinLat = minLat;
        int fitMinLng = minLng;
        int fitMaxLat = maxLat;
        int fitMaxLng = maxLng;
        if (mapView.d()) {
            b_2 center = i.a(centerLat / 1E6, centerLng / 1E6);
            b_2 top = i.a(minLat / 1E6, minLng / 1E6);
            b_2 right = i.a(maxLat / 1E6, maxLng / 1E6);
            centerLat = center.b();
            centerLng = center.a();
            fitMinLat = top.b();
            fitMinLng = top.a();
            fitMaxLat = right.b();
            fitMaxLng = right.a();
        }

		mapView.c().a((float) zoomLevel);
		if(centerLat != 0){
			mapView.a(centerLat, centerLng);
		}

		if(centerLat != 0){
            mapView.a(zoomLevel);
        }

		// zoom out until both corners of the bounds are on screen
		if(centerLat != 0){
			// Each pass steps the zoom down by one level. The loop ends when both corner
			// points land inside 0..getWidth() and 0..getHeight(), or when the map stays
			// above the requested zoom.
			while(true){
				TileView.a_2 aProjection = mapView.i();
                Point top = aProjection.a(new b_2(fitMinLat, fitMinLng));
				Point bottom = aProjection.a(new b_2(fitMaxLat, fitMaxLng));
				// Values equal to getWidth() or getHeight() still count as inside.
				if (top.x < 0 || top.y < 0 || top.x > mapView.getWidth() || top.y > mapView.getHeight()
						|| bottom.x < 0 || bottom.y < 0 || bottom.x > mapView.getWidth() || bottom.y > mapView.getHeight()) {
					// Example: from 22, two failing passes leave zoomLevel at 20.
					zoomLevel--;
                    mapView.a(zoomLevel);
                    if (mapView.f() > zoomLevel) {
                        break;
                    }
				}else{
					break;
				}
			}
		}

	}
	
	//////////////////////////////////////      辅助方法      /////////////////////////////////////////

	public void onPoiDeselected() {
	}

    public void onPoiUpdated() {
    }

    /**
     * Before the first draw, mapView is null, so only the flag is set.
     */
    public void refresh() {
        dirty = true;
        if (mapView != null) {
            mapView.invalidate();
        }
    }
}
