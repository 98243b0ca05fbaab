/*
 * A map overlay that records a track from single taps. It keeps the tapped geographic points, the
 * total distance in metres, and screen-space paths with one segment between each pair of points.
 * When the zoom changes or a rebuild is flagged, onDraw gives RebuildThread to a single-thread
 * executor to reproject every point and skips drawing that frame. The rebuilding flag blocks
 * another rebuild until that run ends. Drawing, tapping, undoing and rebuilding all share the
 * overlay's lock. Each frame shifts the stored paths by how far the first point has moved on
 * screen, then draws the segments with arrow marks and start and end discs.
 */
package com.brivelin.sixfoot.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;

import com.obverio.maps.applib.utils.DateParser;
import com.obverio.maps.applib.utils.NamedThreadFactory;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.utils.IconPaths;

import org.maps.geo.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordingTrackOverlay extends TileViewOverlay {
	private DistanceListener listener;
	Canvas canvas;
	/**
	 * One Path per pair of consecutive points, in pixel coordinates of the projection used when it
	 * was built.
	 */
	private List<Path> segments;
	/**
	 * Pixel position of the first point; null means there is nothing to draw.
	 */
	private Point startPoint;
	private Paint dashPaint;
	private Paint endPaint;
	private GeoPoint lastGeoPoint;
	private Point lastPoint;
	private final int startEndRadius;
	private final int startEndBorderRadius;
	private Paint startPaint;
	private Paint borderPaint;
	private boolean viewFlag;
	/**
	 * Geographic first point, reprojected every frame to line up the stored paths.
	 */
	private GeoPoint origin;
	/**
	 * Open path that starts at the most recent point and receives the next segment.
	 */
	private Path currentPath;
	private List<GeoPoint> points;
	private TileView.Projection projection;

	private TileView tileView;
	private int lastZoom;
	private float totalDistance;
	private float lastSegmentDistance;
	private RebuildThread rebuildThread;
	/**
	 * True from the moment a rebuild is queued until it finishes, so the same task is never queued
	 * twice.
	 */
	private boolean rebuilding;
	protected ExecutorService executor;
	private int trackColor;
	private Paint trackPaint;
	protected boolean needsRebuild;
	
	public RecordingTrackOverlay(){
		rebuilding = false;
		// A single worker runs queued rebuilds one after another.
		executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("RecordingTrack"));
		trackColor = Color.parseColor("#ffA565FE");
		needsRebuild = true;
		startPoint = new Point();
		origin = new GeoPoint(0, 0);
		segments = new ArrayList<Path>();
		lastZoom = -1;
		projection = null;
		points = new ArrayList<GeoPoint>();
		tileView = null;
		// Submitted to the executor as a Runnable, so its run method executes on the executor's
		// worker.
		rebuildThread = new RebuildThread();
		rebuildThread.setName("Current Track thread");
		trackPaint = new Paint(1);
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		trackPaint.setStrokeJoin(Paint.Join.ROUND);
		trackPaint.setStrokeMiter(1.0f);
		trackPaint.setAlpha(180);
		trackPaint.setColor(trackColor);
		int widthPixels = (int) SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_line_width);
		startEndRadius = (int) SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
		startEndBorderRadius = (int) SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
		trackPaint.setStrokeWidth(widthPixels);
		dashPaint = new Paint(this.trackPaint);
		dashPaint.setColor(Color.WHITE);
		// An arrow shape is stamped every 500 px along each path, bent to follow the line.
		dashPaint.setPathEffect(new PathDashPathEffect(IconPaths.createArrowPath(), 500.0f, 0.0f, PathDashPathEffect.Style.MORPH));
		startPaint = new Paint(trackPaint);
		startPaint.setColor(Color.GREEN);
		startPaint.setStyle(Paint.Style.FILL);
		endPaint = new Paint(trackPaint);
		endPaint.setColor(Color.RED);
		endPaint.setStyle(Paint.Style.FILL);
		borderPaint = new Paint(trackPaint);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.FILL);
	}

	public void setListener(DistanceListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Releases the projection, stops the rebuild executor and clears all recorded points.
	 */
	public void Free(){
		if (projection != null) {
			projection.release();
		}
		executor.shutdown();
		clearTrack();
		super.Free();
	}
	/**
	 * 增加位置
	 */
	private void appendSegment(GeoPoint location, Point screenPoint, int x, int y) {
		// The first point only starts a path. Each later point closes the open path with a line to
		// it, stores that segment and starts a new path there. For example, points A, B, C give
		// segments A–B and B–C, with the open path at C.
		if (lastGeoPoint == null) {
			currentPath = new Path();
			currentPath.setLastPoint(x, y);
			origin = location;
			startPoint = screenPoint;
		} else {
			currentPath.lineTo(x, y);
			segments.add(currentPath);
			currentPath = new Path();
			currentPath.setLastPoint(x, y);
		}
		lastGeoPoint = location;
		lastPoint = screenPoint;
	}
	
	public void setNeedsRebuild(boolean rebuild){
		needsRebuild = rebuild;
	}


	@Override
	protected synchronized void onDraw(Canvas paramCanvas, TileView paramMapView) {
		int i = 0;
		canvas = paramCanvas;
		// Rebuilds on a zoom change or when flagged, unless a rebuild is already running. It
		// returns without drawing; the rebuild posts a redraw when done.
		if (!rebuilding && (lastZoom != paramMapView.getZoomLevel() || needsRebuild)) {
			tileView = paramMapView;
			lastZoom = tileView.getZoomLevel();
			projection = tileView.getProjection();
			rebuilding = true;
			needsRebuild = false;
			executor.execute(rebuildThread);
			return;
		}else{
			if (startPoint == null) {
				return;
			}
	
			TileView.Projection projection = paramMapView.getProjection();
			Point origin = new Point();
			projection.toMapPixels(this.origin, origin);
			paramCanvas.save();
	
			// The translation is the shift of the first point since the paths were built. The
			// view's scale factor is applied around the start point.
			paramCanvas.translate((float)(origin.x - startPoint.x), (float)(origin.y - startPoint.y));
			paramCanvas.scale((float)paramMapView.scaleFactor, (float)paramMapView.scaleFactor, (float)startPoint.x, (float)startPoint.y);
			for (; i < segments.size(); i++){
				canvas.drawPath(segments.get(i), this.trackPaint);
				canvas.drawPath(segments.get(i), this.dashPaint);
			}
			canvas.drawCircle(startPoint.x, startPoint.y, startEndBorderRadius, borderPaint);
			canvas.drawCircle(startPoint.x, startPoint.y, startEndRadius, startPaint);
			if (lastPoint != null) {
				canvas.drawCircle(lastPoint.x, lastPoint.y, startEndBorderRadius, borderPaint);
				canvas.drawCircle(lastPoint.x, lastPoint.y, startEndRadius, endPaint);
			}
			paramCanvas.restore();
		}

	}
	
	@Override
	protected void onDrawFinished(Canvas paramCanvas, TileView paramMapView) {
		
	}
	
	/**
	 * Flags a rebuild and asks the map for a redraw from any thread.
	 */
	public void invalidateTrack() {
		needsRebuild = true;
		if (tileView != null) {
			tileView.postInvalidate();
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<GeoPoint> getPoints() {
		return points;
	}
	
	public float getTotalDistance() {
		return totalDistance;
	}
	
	/**
	 * Resets every point, segment and distance, and reports zero to the listener.
	 */
	public synchronized void clearTrack() {
		points.clear();
		segments.clear();
		totalDistance = 0;
		lastGeoPoint = null;
		startPoint = null;
		lastPoint = null;
		if (listener != null) {
			listener.onDistanceChanged(0, 0);
		}
		if (tileView != null) {
			tileView.postInvalidate();
		}
	}
	
	public boolean hasPoints() {
		return points != null && points.size()>0;
	}
	
	/**
	 * Removes the last point and subtracts the distance from the new last point to the removed
	 * one. It then moves the open path's start back and drops the last segment. With no segments
	 * left, the start and end markers are cleared.
	 */
	public synchronized void undoLastPoint() {
		if (points.size() > 0) {
			GeoPoint lastPoint = points.get(points.size() - 1);
			points.remove(points.size() - 1);
			if (points.size() > 0) {
				lastGeoPoint = points.get(points.size() - 1);
				if (projection != null && currentPath != null) {
					Point pt = projection.toMapPixels(lastGeoPoint, null);
					currentPath.setLastPoint(pt.x, pt.y);
				}
				float[] results = {0};
				Location.distanceBetween(lastGeoPoint.getLatitude(), lastGeoPoint.getLongitude(), lastPoint.getLatitude(), lastPoint.getLongitude(), results);
				lastSegmentDistance = results[0];
				totalDistance -= results[0];
				if (listener != null) {
					listener.onDistanceChanged(Math.abs(totalDistance), lastSegmentDistance);
				}
			} else {
				if (listener != null) {
					listener.onDistanceChanged(0, 0);
				}
			}
		}
		
		if (segments.size() > 0) {
			List<Path> paths = segments;
			paths.remove(paths.size() - 1);
			GeoPoint l = points.get(points.size() - 1);
			// Writes the new last point's pixels into the existing lastPoint, so the end marker
			// moves to it.
			projection.toMapPixels(l, lastPoint);
		} else {
			lastGeoPoint = null;
			startPoint = null;
			lastPoint = null;
		}
		if (tileView != null) {
			tileView.postInvalidate();
		}
	}

	@Override
	public synchronized boolean onSingleTapUp(MotionEvent motionEvent, TileView mapView) {
		// Converts the tap to a geographic point stamped with the current time.
		GeoPoint position = mapView.getProjection().fromPixels(motionEvent.getX(), motionEvent.getY());
		position.setTime(System.currentTimeMillis());
		// Distance is added only from the second point on, measured in metres.
		if (lastGeoPoint != null) {
			float[] results = {0};
			Location.distanceBetween(lastGeoPoint.getLatitude(), lastGeoPoint.getLongitude(), position.getLatitude(), position.getLongitude(), results);
			lastSegmentDistance = results[0];
			totalDistance += results[0];
			if (listener != null) {
				listener.onDistanceChanged(totalDistance, lastSegmentDistance);
			}
		}
		points.add(position);
		addPoint(position);
		viewFlag = mapView.isSatellite();
		
		return super.onSingleTapUp(motionEvent, mapView);
	}
	
	/**
	 * Does nothing before the first draw sets the map view. The point remains in points, so a
	 * later rebuild includes it.
	 */
	public synchronized void addPoint(GeoPoint pt) {
		if (tileView == null) {
			return;
		}
		// Uses the projection from the last rebuild, so the new segment matches the stored ones.
		Point point = projection.toPixels(pt);
		appendSegment(pt, point, point.x, point.y);
		tileView.postInvalidate();
	}

	public int getColor() {
		return trackColor;
	}
	
	/**
	 * Only the line colour changes; the arrow and the start and end paints keep their own colours.
	 */
	public void setColor(int color) {
		trackColor = color;
		trackPaint.setColor(color);
		if (tileView != null) {
			tileView.invalidate();
		}
	}
	
	/**
	 * A map refresh forces the paths to be reprojected on the next draw.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		needsRebuild = true;
	}
	
	@Override
	public void onMapIdChanged() {
		super.onMapIdChanged();
		needsRebuild = true;
		if (tileView != null) {
			tileView.invalidate();
		}
	}
	
	/**
	 * Receives the running total and the latest segment length, both in metres.
	 */
	public interface DistanceListener {
		public void onDistanceChanged(float totalDistance, float lastSegmentDistance);
	}

	public void onTrackCleared() {
		
	}

	public void onTrackUpdated() {
		
	}
	
	// Recomputes the screen paths of all points for the current projection.
	private class RebuildThread extends Thread {
		
		@Override
		public void run() {
			DateParser.log("TrackThread start");
			long l = System.currentTimeMillis();
			// Holds the overlay's lock for the whole reprojection, so taps, undo and drawing wait
			// for it.
			synchronized (RecordingTrackOverlay.this) {
				currentPath = null;
				lastGeoPoint = null;
				segments.clear();
				for (int i=0; i<points.size(); i++) {
					GeoPoint point = points.get(i);
					Point pt = projection.toPixels(point);
					appendSegment(point, pt, pt.x, pt.y);
				}
				// A path holding only a start point and no lines counts as empty and is dropped.
				if (currentPath != null && currentPath.isEmpty()) {
					currentPath = null;
				}
				rebuilding = false;
			}
			// The redraw is requested after the lock is released, so the next onDraw can draw the
			// new segments.
			tileView.postInvalidate();
			DateParser.log("TrackThread finish wast = " + (System.currentTimeMillis() - l));
		}
	}
}
