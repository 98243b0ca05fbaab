/*
 * Renders a track's waypoints as a line in a fixed-size off-screen bitmap sized from dimension
 * resources. It saves the bitmap as a PNG watermark, with the line colour, on the track. setTrack
 * queues the background task only when none is running. Otherwise it just replaces the requested
 * track. When a render finishes, it checks under the instance lock whether the requested track
 * changed. If it did, the task re-queues itself without saving; if not, it clears the flag and
 * saves. The fitting and projection follow a zoom and tile-size search: starting at zoom 22 with
 * 256-pixel tiles, the search shrinks the tile size until the waypoints' bounding box fits the
 * bitmap.
 */
package com.brivelin.sixfoot.views;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.utils.TrackHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.BoundingBoxE6;
import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.views.util.Util;

/**
 * Draws a track's waypoints into a watermark bitmap and stores it on the track.
 */
public class TrackLineView2 {

	private static final int STATE_IDLE = 0;
	private static final int STATE_DRAWING = 1;

	protected ExecutorService executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("TrackLine"));
	/**
	 * Read and written only under the instance lock, in setTrack and at the end of a render.
	 */
	private boolean rendering = false;
	private int zoom = 22;
	private final int zoomStep = 1;
	private int centerLat;
	private int centerLon;
	private Point originPoint;
	private int watermarkWidth;
	private int watermarkHeight;

	/**
	 * Most recent track requested through setTrack.
	 */
	private Track track;

	/**
	 * Track the running task is drawing and will save; compared with track when the render ends.
	 */
	private Track renderedTrack;

	private int lineColor = Color.GREEN;

	private TrackLineThread renderThread;

	private List<Float> lengths;

	private List<GeoPoint> geoPoints;

	private TrackLineViewDraw drawListener;

	Paint linePaint;

	/**
	 * Rebuilt by each render and read by saveWatermark on the same worker thread.
	 */
	Path path;

	Paint watermarkPaint;


	public interface TrackLineViewDraw{
		void onRendered();
	}

	/**
	 * Example: while A renders, setTrack(B) then setTrack(C). When A ends, track is C, so A is not
	 * saved and C is rendered next; B is never drawn.
	 */
	public void setTrack(Track track){
		synchronized (this) {
			this.track = track;
			if(!rendering){
				rendering = true;
				executor.execute(renderThread);
			}
		}
	}

	public void setDrawListener(TrackLineViewDraw drawListener){
		this.drawListener = drawListener;
	}

	/**
	 * Only linePaint takes the colour; watermarkPaint stays yellow.
	 */
	public TrackLineView2(int color) {
		this();
		lineColor = color;
		linePaint.setColor(color);
	}

	/**
	 * Line width and bitmap size come from dimension resources in pixels, through the application
	 * singleton.
	 */
	public TrackLineView2() {
		lengths = new ArrayList<>();
		geoPoints = new ArrayList<>();

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);


		linePaint.setColor(lineColor);

		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeMiter(1f);

		// Copied before the stroke width is set, so both paints get the same width explicitly
		// below.
		watermarkPaint = new Paint(linePaint);
		int lineWidth = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_watermark_line_width);

		linePaint.setStrokeWidth(lineWidth);
		watermarkPaint.setStrokeWidth(lineWidth);

		watermarkPaint.setColor(Color.YELLOW);

		renderThread = new TrackLineThread();

		watermarkWidth = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.water_mark_width);
		watermarkHeight = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.water_mark_height);
	}


	/**
	 * Same projection as the view version, but centred on the watermark bitmap instead of a view.
	 */
	public Point projectToScreen(int[] aTile, int aTileSize, Point reuse) {
		if (reuse == null) {
			reuse = new Point();
		}

		final int x0 = watermarkWidth / 2;
		final int y0 = watermarkHeight / 2;


		float[] p = Util.getBoundingBoxFromMapTile(aTile, zoom, 1).getRelativeOffsetMercator(centerLat, centerLon, null);
		final int x = x0 - (int) (0.5f + aTileSize *  p[1]);
		final int y = y0 - (int) (0.5f + aTileSize *  p[0]);

		reuse.set(x, y);
		return reuse;
	}

	protected void saveWatermark(){
		// Bitmap has the fixed watermark size.
		Bitmap lineBitmap = Bitmap.createBitmap(watermarkWidth, watermarkHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(lineBitmap);

		if(renderedTrack == null) return;
			canvas.drawPath(path, linePaint);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		lineBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		byte[] bs = os.toByteArray();

		// Stores the PNG bytes and the line colour on the track, then persists it through
		// TrackHelper on the worker thread.
		renderedTrack.setWatermark(bs);
		renderedTrack.setTrackColor(linePaint.getColor());
		TrackHelper.getInstance().updateTrack(renderedTrack);
	}

	private class TrackLineThread extends Thread{

		@Override
		public void run() {
			super.run();
			// Snapshot under the lock that setTrack also holds, so the compare at the end sees a
			// consistent pair.
			synchronized (TrackLineView2.this) {
				renderedTrack = track;
			}
			//计算track的最小和最大边界
			String sql = String.format(Locale.US, "select min(%s) as minLat, min(%s) as minLon," +
							"max(%s) as maxLat, max(%s) as maxLon from %s where %s=%d",
					WayPointDao.Properties.Latitude.columnName,
					WayPointDao.Properties.Longitude.columnName,
					WayPointDao.Properties.Latitude.columnName,
					WayPointDao.Properties.Longitude.columnName,
					"WAY_POINT",
					WayPointDao.Properties.TrackId.columnName,
					renderedTrack.getId());

			Cursor cursor = TrackHelper.getInstance().getTrackDao().getDatabase().rawQuery(sql, null);

			int minLat = 0, minLon = 0, maxLat = 0, maxLon = 0;

			if(cursor.moveToFirst()) {
				minLat = (int) (cursor.getDouble(cursor.getColumnIndex("minLat")) * 1e6);
				minLon = (int) (cursor.getDouble(cursor.getColumnIndex("minLon")) * 1e6);
				maxLat = (int) (cursor.getDouble(cursor.getColumnIndex("maxLat")) * 1e6);
				maxLon = (int) (cursor.getDouble(cursor.getColumnIndex("maxLon")) * 1e6);
			}
			if(!cursor.isClosed())
				cursor.close();

			centerLat = (minLat + maxLat) / 2;
			centerLon = (minLon + maxLon) / 2;

			// Reset before each render, because the previous fit lowered it.
			zoom = 22;
			int tileSize = 256;

			int[] c;
			// Fits the bounding box exactly as the view version does, against watermarkWidth and
			// watermarkHeight.
			while (true) {
				c = Util.getMapTileFromCoordinates(centerLat, centerLon, zoom, null, 1);

				// Convert minLat/Lon to Tile+Offset.
				int[] b1 = Util.getMapTileFromCoordinates(minLat, minLon, zoom, null, 1);

				// Convert maxLat/Lon to Tile+Offset.
				int[] b2 = Util.getMapTileFromCoordinates(maxLat, maxLon, zoom, null, 1);

				Point p1 = projectToScreen(b1, tileSize, null);
				Point p2 = projectToScreen(b2, tileSize, null);

				if (p1.x < 0 || p1.y < 0 || p1.x > watermarkWidth || p1.y > watermarkHeight ||
						p2.y > watermarkHeight || p2.x > watermarkWidth || p2.x < 0 || p2.y < 0) {

					// Shrink the tile size, then step out one zoom level
					if(--tileSize == 1){
						zoom -= zoomStep;
						tileSize = 256;
					}
					continue;
				}

				// Convert center lat/lon to Tile+Offset.
				originPoint = projectToScreen(c, tileSize, null);
				break;
			}

			//然后做坐标映射，计算出每个点在view中的绝对位置
			String sqlPoint = String.format(Locale.US, "select %s, %s from %s where %s=%d", WayPointDao.Properties.Latitude.columnName,
					WayPointDao.Properties.Longitude.columnName,
					"WAY_POINT", WayPointDao.Properties.TrackId.columnName, renderedTrack.getId());
			Cursor cursorPoint = TrackHelper.getInstance().getTrackDao().getDatabase().rawQuery(sqlPoint, null);

			 path = new Path();

			// First row starts the line with setLastPoint; later rows extend it with lineTo.
			boolean lineStart = true;
			if(cursorPoint.moveToFirst()){
				do{
					int latitude = (int)(cursorPoint.getDouble(0)*1e6);
					int longitude = (int)(cursorPoint.getDouble(1)*1e6);

					int[] b0 = Util.getMapTileFromCoordinates(latitude, longitude, zoom, null, 1);
					BoundingBoxE6 bb = Util.getBoundingBoxFromMapTile(b0, zoom, 1);

					float[] p0;
					if (zoom < 7) {
						p0 = bb.getRelativeOffsetLinear(latitude, longitude, null);
					} else {
						p0 =bb.getRelativeOffsetMercator(latitude, longitude, null);
					}

					// Offset to Tile
					int xt = c[1] - b0[1];
					int yt = c[0] - b0[0];

					int xOngrid = originPoint.x - xt * tileSize;
					int yOngrid = originPoint.y - yt * tileSize;
					float x = xOngrid + p0[1] * tileSize;
					float y = yOngrid + p0[0] * tileSize;


					if(lineStart){
						path.setLastPoint(x, y);
						lineStart = false;
					}else{
						path.lineTo(x, y);
					}

				}while (cursorPoint.moveToNext());
			}

			if(!cursorPoint.isClosed())
				cursorPoint.close();
			// Checked under the lock so a setTrack racing with the end of a render is either
			// picked up here or starts its own task.
			synchronized (TrackLineView2.this) {
				if (track != renderedTrack) {
					executor.execute(renderThread);
					return;
				}
				// Cleared only when no newer track is pending; a setTrack after this point queues
				// a fresh render.
				rendering = false;
			}

			// Runs outside the lock, so setTrack is not blocked while the PNG is encoded and
			// saved.
			saveWatermark();

		}
	}

	public int getLineColor(){
		return lineColor;
	}

	/**
	 * Also changes the colour drawn and stored with the next saved watermark.
	 */
	public void setLineColor(int lineColor){
		this.lineColor = lineColor;
		linePaint.setColor(lineColor);
	}



}
