/*
 * Draws footprints stored for a track as pin icons on a TileView and lets the user select them by
 * tap or by stepping to the next or previous one. On each onDraw, if updatePending is set and the
 * view has changed zoom, moved far enough or been asked to refresh, PoiLoader queries the
 * footprint table for a box around the centre and adds the rows to the footPrints SparseArray
 * keyed by id. Every cached footprint is then drawn, the selected one last so it sits on top.
 * Selection is kept as a footprint id in selectedId, with NO_ID meaning none. mapView is captured
 * in onDraw, so toGeoPoint, the loader and selectIndex need at least one draw to have happened.
 */
package com.brivelin.sixfoot.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obverio.maps.applib.utils.CoordinateConverter;
import com.obverio.maps.applib.utils.DateParser;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.dao.FootPrintDao;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackDao;
import com.brivelin.sixfoot.utils.TrackHelper;

import org.maps.core.util.GeoPoint;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 路过的足迹
 */
public class FootPrintOverlay extends TileViewOverlay {

	/**
	 * Callback that gets notified when a POI is tapped.
	 */
	public interface PoiTapListener<PoiPoint> {
		public boolean onPoiTap(int index, PoiPoint item);
	}
	
	/**
	 * Callback that gets notified when a POI is long-pressed.
	 */
	public interface PoiLongPressListener<PoiPoint> {
		public boolean onPoiLongPress(int index, PoiPoint item);
	}

	FootPrintDao footPrintDao;
	private PoiLoader loader;
	private Drawable normalIcon;
	private Drawable selectedIcon;
	/**
	 * Taken from the white pin in the constructor and kept even after reloadIcons swaps the
	 * drawables; drawing and hit-testing both use these sizes.
	 */
	protected final int iconWidth;
	protected final int iconHeight;
	protected final Point iconOffset;
	/**
	 * Centre used for the last query; null until the first load, and a null value forces that
	 * load.
	 */
	private GeoPoint lastCenter;
	private int lastZoom;

	/**
	 * Set by refresh and setTrackId to force a query on the next draw even if the view has not
	 * moved.
	 */
	private boolean needsRefresh = false;
	private boolean visible = true;
	/**
	 * Keyed by footprint id, so valueAt order is ascending id order; the loader only adds to it,
	 * so footprints from areas loaded earlier stay cached after panning.
	 */
	private final SparseArray<FootPrint> footPrints = new SparseArray<FootPrint>();
	/**
	 * Gate for all loading in onDraw; onMapChanged clears it.
	 */
	private boolean updatePending = true;
	public static int NO_ID = -9999; 
	/**
	 * Holds a footprint id, which is a key of footPrints, not a position in it.
	 */
	private int selectedId = NO_ID;

	private long trackId;
	/**
	 * When true the loader also includes footprints of the tracks returned by the track query.
	 */
	private boolean filterByTrack;
	/**
	 * Captured in onDraw; null until the overlay has been drawn once.
	 */
	private TileView mapView;
	private View popupView;
	private float density;
	
	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public SparseArray<FootPrint> getFootPrints() {
		return footPrints;
	}
	public long getSelectedId() {
		return selectedId;
	}
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}

	/**
	 * invalidate must be called on the UI thread; the reload itself happens in the next onDraw.
	 */
	public void refresh() {
		needsRefresh = true;
		if (mapView != null) {
			mapView.invalidate();
		}
	}

	/**
	 * postInvalidate, unlike the invalidate in refresh, may be called from any thread.
	 */
	public void setTrackId(long trackId) {
		this.trackId = trackId;
		needsRefresh = true;
		if (mapView != null) {
			mapView.postInvalidate();
		}
	}
	/**
	 * Empties the cache and switches to track 0, which also flags a reload.
	 */
	public void clear() {
		footPrints.clear();
		setTrackId(0);
	}
	
	public void setFilterByTrack(boolean filterByTrack) {
		this.filterByTrack = filterByTrack;
	}
	/**
	 * Loads its resources through the application singleton, so that instance must exist first.
	 */
	public FootPrintOverlay(long trackId) {
		this.trackId = trackId;
		this.footPrintDao = TrackHelper.getInstance().getFootPrintDao();
		normalIcon = SixfootApp.getInstance2().getResources().getDrawable(R.mipmap.ic_place_white_48dp);
		selectedIcon = SixfootApp.getInstance2().getResources().getDrawable(R.mipmap.ic_place_black_48dp);
		iconWidth = normalIcon.getIntrinsicWidth();
		iconHeight = normalIcon.getIntrinsicHeight();
		iconOffset = new Point(0, iconHeight);
		this.lastCenter = null;
		this.lastZoom = -1;
		loader = new PoiLoader();
		popupView = LayoutInflater.from(SixfootApp.getInstance2()).inflate(R.layout.part_footprint_popup, null, false);
		density = SixfootApp.getInstance2().getResources().getDisplayMetrics().density;
	}

	/**
	 * Only the drawables change; iconWidth and iconHeight keep the constructor's sizes, so the new
	 * icons are drawn and hit-tested in the old box.
	 */
	public void reloadIcons() {
		normalIcon = SixfootApp.getInstance2().getResources().getDrawable(R.mipmap.place_poi_normal_collected);
		selectedIcon = SixfootApp.getInstance2().getResources().getDrawable(R.mipmap.place_poi_selected_collected);
	}

	public void clearFootPrints() {
		if (footPrints != null)
			footPrints.clear();
	}

	/**
	 * The parameters are ignored. Clearing updatePending makes later draws skip querying and only
	 * paint the cached footprints; any selection is dropped.
	 */
	public void onMapChanged(int ax, GeoPoint geopoint, String path,
			String neWzoom) {
		updatePending = false;
		selectedId = NO_ID;
	}
	
	@Override
	public void onDraw(Canvas canvas, TileView osmv) {
		if (!visible) {
			return;
		}

		final TileView.Projection projection = osmv.getProjection();
		Point p = new Point();
		Point selectedCoord = null;
		// Stored here because toGeoPoint, the loader and selection stepping read it later.
		mapView = osmv;
		
		if (updatePending) {
			final GeoPoint osmgeoC = osmv.getMapCenter();
			// The top-left pixel's geo point gives half the visible span: a centre longitude of
			// 116.40 with a corner at 116.38 gives a spanLon of 0.02.
			final GeoPoint osmgeoA = projection.fromPixels(0, 0);
			final double spanLon = Math.abs(osmgeoC.getLongitude() - osmgeoA.getLongitude());
			final double spanLat = Math.abs(osmgeoC.getLatitude() - osmgeoA.getLatitude());
			final boolean isNeedUpate = ((lastCenter == null) || (lastZoom != osmv
					.getZoomLevel()) || isMovedBeyond(osmgeoC, spanLon, spanLat));
					
			if (isNeedUpate || needsRefresh) {
				lastCenter = osmgeoC;
				lastZoom = osmv.getZoomLevel();
				needsRefresh = false;
				// The query box is twice the half-span on each side. For example, a half-span
				// of 0.02° loads center ±0.04°, so a pan below the 0.7 reload threshold stays
				// inside loaded data.
				loader.setSpan(spanLon * 2d, spanLat * 2d);
				// run() is called directly rather than through start(), so the query runs
				// synchronously on the drawing thread before any icon is drawn.
				loader.run();
			}
		}
		if (footPrints != null) {

			canvas.save();
			// Icons are drawn in ascending id order. The selected footprint is skipped here and
			// drawn after the loop so it stays on top.
			for (int i = 0; i < footPrints.size(); i++) {
				FootPrint footPrint = footPrints.valueAt(i);
				projection.toPixels(toGeoPoint(footPrint), p);
				if (footPrint.getId().intValue() != selectedId) {
					drawNormalIcon(canvas, i, p);
				} else {
					selectedCoord = new Point(p);
				}
			}
			if (selectedCoord != null) {
				drawSelectedIcon(canvas, selectedCoord);
			}
			canvas.restore();
		}
	}

	/**
	 * True if the centre has moved more than 70% of the half-span on either axis since the last
	 * load. A half-span of 0.02° gives a 0.014° threshold, so a 0.015° pan triggers a reload.
	 */
	private boolean isMovedBeyond(final GeoPoint osmgeoC, final double spanLon,
			final double spanLat) {
		return ((spanLon * 0.7d) < Math.abs(osmgeoC.getLongitude() - lastCenter.getLongitude()))
				|| ((spanLat * 0.7d) < Math.abs(osmgeoC.getLatitude() - lastCenter
						.getLatitude()));
	}

	/**
	 * Measures the popup with an unspecified size (0, 0) and lays it out at that size. It then
	 * shifts the canvas so the popup is centred horizontally on the point and sits just above the
	 * icon, whose top is iconHeight above the point.
	 */
	protected void drawPopup(Canvas canvas, int position, Point xy) {
		FootPrint poi = footPrints.get(position);
		ImageView drawee = (ImageView) popupView.findViewById(R.id.drawee_view);
		int linewidth = SixfootApp.getInstance2().getResources()
				.getDisplayMetrics().widthPixels;
		int height = SixfootApp.getInstance2().getResources()
				.getDisplayMetrics().heightPixels;
		DateParser.log("onDrawItem!!");
		popupView.measure(0, 0);
		popupView.layout(0, 0, popupView.getMeasuredWidth(),
				popupView.getMeasuredHeight());
		canvas.save();
		canvas.translate(xy.x - popupView.getMeasuredWidth() / 2,
				xy.y - iconHeight - popupView.getMeasuredHeight());
		popupView.draw(canvas);
		canvas.restore();
	}

	/**
	 * The pin is anchored at its bottom centre: a 48-pixel icon at (100, 200) gets bounds x
	 * 76..124, y 152..200.
	 */
	protected void drawNormalIcon(Canvas canvas, int position, Point xy) {
		int left = xy.x - iconWidth / 2;
		int right = left + iconWidth;
		int bottom = xy.y - iconHeight;
		int top = bottom + iconHeight;
		normalIcon.setBounds(left, bottom, right, top);
		normalIcon.draw(canvas);
	}

	/**
	 * Uses the same bottom-centre anchoring as drawNormalIcon, but with the selected drawable.
	 */
	protected void drawSelectedIcon(Canvas canvas, Point xy) {
		int left = xy.x - iconWidth / 2;
		int right = left + iconWidth;
		int bottom = xy.y - iconHeight;
		int top = bottom + iconHeight;
		selectedIcon.setBounds(left, bottom, right, top);
		selectedIcon.draw(canvas);
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
		// NOOP
	}
	
	public void onFootPrintChanged(FootPrint footPrint) {
		
	}
	public FootPrint getFootPrint(int position) {

		return footPrints.get(position);

	}
	/**
	 * Returns the id of the footprint whose icon box contains (x, y), or NO_ID if none does. It
	 * scans from the highest id down, the reverse of drawing order, so an icon drawn later wins.
	 * Points are projected with toPixelsRotated and the current bearing.
	 */
	public int findFootPrintAt(final int x, final int y, TileView osmv) {

		if (footPrints != null) {
			final TileView.Projection projection = osmv.getProjection();
			final Rect rect = new Rect();
			Point thisCoord = new Point();
			for (int i = footPrints.size() - 1; i >= 0; i--) {
				FootPrint footPrint = footPrints.valueAt(i);
				projection.toPixelsRotated(toGeoPoint(footPrint), osmv.getBearing(), thisCoord);
				int densityPadding = (int) (0 * this.density);
				int left = thisCoord.x - iconWidth / 2 - densityPadding;
				int right = left + iconWidth + densityPadding;
				int bottom = thisCoord.y - iconHeight - densityPadding;
				int top = bottom + iconHeight + densityPadding;
				rect.set(left, bottom, right, top);
				if (rect.contains(x, y)) {
					return footPrint.getId().intValue();
				}

			}
		}
		return NO_ID;
	}
	/**
	 * On a hit the tap toggles the selection, but toggleSelection returns false in every case, so
	 * the event goes on to super. On a miss, onSelectionChanged is called first and then the
	 * selection is cleared.
	 */
	@Override
	public boolean onSingleTapUp(final MotionEvent e, final TileView osmv) {
		final int x = (int) e.getX();
		final int y = (int) e.getY();
		int index = findFootPrintAt(x, y, osmv);
		if (index > NO_ID) {
			if (toggleSelection(index, x, y)) {
				return true;
			}
		} else {
			onSelectionChanged(x, y);
			selectedId = NO_ID;
		}
		return super.onSingleTapUp(e, osmv);

	}
	/**
	 * Choosing the already selected id deselects it and reports the change; choosing another id
	 * only stores it.
	 */
	protected boolean toggleSelection(int id, int x, int y) {
		if (selectedId == id) {
			selectedId = NO_ID;
			onSelectionChanged(x, y);
		} else {
			selectedId = id;
		}

		return false;
	}
	/**
	 * Empty here; clearSelection calls it with -1, -1.
	 */
	public void onSelectionChanged(int x, int y) {
	}
	public void clearSelection() {
		onSelectionChanged(-1, -1);
	}
	/**
	 * Records the pressed geo point in longPressInfo before the hit test, so it is set whether or
	 * not a footprint was hit. Returns 1 on a hit, otherwise the superclass result.
	 */
	@Override
	public int onLongPress(final MotionEvent e, final TileView osmv) {
		final int x = (int) e.getX();
		final int y = (int) e.getY();
		long id = findFootPrintAt(x, y, osmv);
		osmv.longPressInfo.geoPoint = osmv.getProjection()
				.fromPixelsRotated((int) e.getX(), (int) e.getY(), osmv.getBearing());
		if (id > NO_ID) {
			return 1;
		}
		return super.onLongPress(e, osmv);

	}
	/**
	 * On a shifted map, stored coordinates go through CoordinateConverter.toShifted. Otherwise
	 * they are scaled to microdegrees and truncated, so 39.5 becomes 39500000.
	 */
	protected GeoPoint toGeoPoint(FootPrint footPrint) {
		if (mapView == null) {
			throw new NullPointerException("mOsmv can not be null");
		}
		if (mapView.isShiftedMap()) {
			return CoordinateConverter.toShifted(footPrint.getLatitude(), footPrint.getLongitude());
		}
		return new GeoPoint((int) (footPrint.getLatitude() * 1E6),
				(int) (footPrint.getLongitude() * 1E6));
	}
	
	public void onDataLoaded() {

	}
	/**
	 * Takes an id, not a position; it is cast to int because the keys are ints.
	 */
	public void removeFootPrint(long id) {
		synchronized (footPrints) {
			footPrints.remove((int)id);
			selectedId = NO_ID;
			if (mapView != null) {
				mapView.postInvalidate();
			}
		}
	}
	/**
	 * Removes the selected footprint from the in-memory cache only; this method makes no database
	 * call.
	 */
	public void deleteSelected() {
		if (footPrints == null || footPrints.size() == 0 ||  selectedId == NO_ID) {
			return;
		}
		footPrints.remove((int) selectedId);
		selectedId = NO_ID;
		if (mapView != null) {
			mapView.postInvalidate();
		}
		clearSelection();
		
	}

	/**
	 * Changes the name on the cached object only; this method makes no database call.
	 */
	public void renameSelected(String string) {
		if (footPrints == null || footPrints.size() == 0) {
			return;
		}
		if (selectedId == NO_ID) {
			return;
		}
		FootPrint footPrint = footPrints.get((int)selectedId);
		if (footPrint == null) {
			return;
		}
		footPrint.setName(string);
	}
	
	/**
	 * Matches by id value and copies the name, web id and sync state into the cached instance;
	 * coordinates are left as they are.
	 */
	public void updateFootPrint(FootPrint footPrint) {
		for (int i = 0; i < footPrints.size(); i++) {
			if (footPrint.getId().longValue() == footPrints.valueAt(i).getId().longValue()) {
				footPrints.valueAt(i).setName(footPrint.getName());
				footPrints.valueAt(i).setWebId(footPrint.getWebId());
				footPrints.valueAt(i).setSyncState(footPrint.getSyncState());
			}
		}
	}
	/**
	 * Steps to the footprint with the next lower id. With nothing selected, indexOfKey returns a
	 * negative value, so newIndex is negative and this returns false.
	 */
	public boolean selectPrevious() {
		
		int current = footPrints.indexOfKey((int) selectedId);
		int newIndex = current-1;
		if (newIndex < 0) {
			return false;
		}
		selectIndex(newIndex);
		return true;
	}
	private boolean isValidIndex(int newIndex) {
		return false;
	}
	/**
	 * With nothing selected and every key above NO_ID, indexOfKey returns -1, so newIndex is 0 and
	 * the first footprint is selected. At the last index it returns false.
	 */
	public boolean selectNext() {
		int current = footPrints.indexOfKey(selectedId);
		int newIndex = current+1;
		if (newIndex  >= footPrints.size()) {
			return false;
		}
		selectIndex(newIndex);
		return true;
		
	}

	/**
	 * Passes -1, -1 as the tap position. If the footprint is off screen, the map is recentred on
	 * it, which needs mapView from an earlier draw.
	 */
	private void selectIndex(int newIndex) {
		FootPrint selected = footPrints.valueAt(newIndex);
		toggleSelection(selected.getId().intValue(), -1, -1);
		// 若不在屏幕之内则移动到屏幕之内
		if (!mapView.isOnScreen(selected.getLatitude(), selected.getLongitude())) {
			GeoPoint geoPoint = toGeoPoint(selected);
			mapView.setMapCenter(geoPoint);
		}
		
		if (mapView != null) {
			mapView.invalidate();
		}
	}
	@Override
	public void Free() {
		super.Free();
		if (footPrints != null) {
			footPrints.clear();
		}
	}
	/**
	 * Loads footprints inside ±lonSpan and ±latSpan around lastCenter. It reads lastCenter,
	 * mapView, trackId and filterByTrack from the overlay, so all of them must be set before
	 * run().
	 */
	private class PoiLoader extends Thread {

		private double lonSpan;
		private double latSpan;

		public PoiLoader() {
		}

		public void setSpan(double lonSpan, double latSpan) {
			this.lonSpan = lonSpan;
			this.latSpan = latSpan;
		}
		@Override
		public void run() {
			QueryBuilder<FootPrint> b = footPrintDao
					.queryBuilder();
			// Stored coordinates are unshifted, since toGeoPoint shifts them for display, so a
			// shifted map centre is converted back with fromShifted before the box is built.
			double mapCenterLat = lastCenter.getLatitude();
			double mapCenterLon = lastCenter.getLongitude();
			if (mapView.isShiftedMap()) {
				GeoPoint wgsLoc = CoordinateConverter.fromShifted(lastCenter
						.getLatitude(), lastCenter.getLongitude());
				mapCenterLat = wgsLoc.getLatitude();
				mapCenterLon = wgsLoc.getLongitude();
			}
			if (filterByTrack) {
				QueryBuilder<Track> tr = TrackHelper
						.getInstance().getTrackDao()
						.queryBuilder();
				tr.where(TrackDao.Properties.IsReferencing.a(1),
						new WhereCondition[0]).a();
				LazyList<Track> referencingTracks = tr.f();
				// The current trackId comes first, followed by the id of every track the track
				// query returns.
				List<Long> trackIds = new ArrayList<Long>(1 + referencingTracks
						.size());
				trackIds.add(trackId);
				for (Track footrack : referencingTracks) {
					trackIds.add(footrack.getId());
				}
				// A LazyList keeps its database cursor open until it is closed.
				referencingTracks.close();
				b.where(
						FootPrintDao.Properties.trackId.a(trackIds),
						FootPrintDao.Properties.longitude.between(mapCenterLon
								- lonSpan, mapCenterLon + lonSpan),
						FootPrintDao.Properties.latitude.between(mapCenterLat
								- latSpan, mapCenterLat + latSpan))
						.a(FootPrintDao.Properties.time).a();
			} else {
				b.where(
						FootPrintDao.Properties.trackId
								.a(trackId),
						FootPrintDao.Properties.longitude.between(mapCenterLon
								- lonSpan, mapCenterLon + lonSpan),
						FootPrintDao.Properties.latitude.between(mapCenterLat
								- latSpan, mapCenterLat + latSpan))
						.a(FootPrintDao.Properties.time).a();
			}
			LazyList<FootPrint> list = b.f();
			for (FootPrint footPrint : list) {
				// append keeps keys in ascending order, and an id already present replaces the
				// cached object, so loading the same area again does not duplicate entries.
				footPrints.append(footPrint.getId().intValue(), footPrint);
			}
			list.close();
			super.run();
		}
	}
}
