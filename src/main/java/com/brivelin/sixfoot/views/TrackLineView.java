/*
 * Draws a track's recorded waypoints as a single fitted line inside this image view, and saves
 * that drawing as the track's watermark. onDraw looks up a Path for the track's id in pathCache.
 * On a miss it queues the background task and shows "Drawing". The task reads the waypoints'
 * bounding box from the database and picks the largest zoom and tile size at which both corners
 * fit the view. It then projects every waypoint into a Path, caches it and posts an invalidate.
 * The next onDraw paints that path into a bitmap once, stores it as a PNG watermark, draws it and
 * notifies the listener.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.utils.DBManager;
import com.brivelin.sixfoot.utils.TrackHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.BoundingBoxE6;
import org.velrolor.osm.views.util.Util;

public class TrackLineView extends AppCompatImageView{


	private static final int STATE_IDLE = 0;
	private static final int STATE_DRAWING = 1;

	/**
	 * Single worker, so renders queue one after another off the UI thread; replaced in
	 * onAttachedToWindow after a detach has shut it down.
	 */
	protected ExecutorService executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("TrackLine"));
	/**
	 * Set by onDraw before queueing and cleared by the task just before it caches the path, so
	 * onDraw calls made while waiting queue no second render.
	 */
	private boolean rendering = false;
	/**
	 * Lowered by the fit loop. It is reset at the start of each render.
	 */
	private int zoom = 22;
	private final int zoomStep = 1;
	/**
	 * Centre of the waypoints' bounding box in microdegrees (degrees times 1e6), written by the
	 * render task.
	 */
	private int centerLat;
	private int centerLon;
	/**
	 * Screen position of the centre tile's corner at the chosen tile size; every waypoint is
	 * placed relative to it.
	 */
	private Point originPoint;
	/**
	 * Refreshed on each onDraw and read by the render task, so the fit uses the size from the
	 * latest draw.
	 */
	private int viewWidth;
	private int viewHeight;

	private Track track;

	private int lineWidth = 9;
	private int lineColor = Color.GREEN;

	private TrackLineThread renderThread;

	/**
	 * Keyed by track id; an empty Path means the query returned no waypoints and is shown as
	 * "Empty".
	 */
	HashMap<Long, Path> pathCache;

	Bitmap lineBitmap = null;

	Paint linePaint;
	Paint textPaint;

	private TrackLineViewDraw drawListener;



	public interface TrackLineViewDraw{
		void onRendered();
	}

	/**
	 * Clearing the bitmap makes the next draw re-encode and save the watermark; the cached path
	 * for the id is kept and reused.
	 */
	public void setTrack(Track track){
		this.track = track;
		lineBitmap = null;
		invalidate();
	}

	public void setTrackLineViewDraw(TrackLineViewDraw drawListener){
		this.drawListener = drawListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A shut-down executor rejects new tasks, so a view attached again needs a fresh one.
		if(executor.isShutdown()){
			executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("TrackLine"));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		executor.shutdown();
		super.onDetachedFromWindow();
	}


	public TrackLineView(Context context) {
		this(context, null);
	}

	public TrackLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrackLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		// Copies linePaint's anti-aliasing, stroke style and round cap, then gets a thinner stroke
		// and its own colour.
		textPaint = new Paint(linePaint);
		textPaint.setStrokeWidth(2);
		textPaint.setColor(Color.YELLOW);

		// Handed to the executor as a Runnable, so run() executes on the executor's worker thread
		// each time it is queued.
		renderThread = new TrackLineThread();
		pathCache = new HashMap<>();
	}


	/**
	 * Uses the current zoom, the view size and centerLat/centerLon. Returns where the given tile's
	 * corner falls on screen, placing the centre point at mid-view. Example: view width 400, tile
	 * size 256 and the centre at 0.25 of the tile's width give x = 200 - (int)(0.5 + 64) = 136.
	 */
	public Point projectToScreen(int[] aTile, int aTileSize, Point reuse) {
		if (reuse == null) {
			reuse = new Point();
		}

		final int x0 = viewWidth / 2;
		final int y0 = viewHeight / 2;


		float[] p = Util.getBoundingBoxFromMapTile(aTile, zoom, 1).getRelativeOffsetMercator(centerLat, centerLon, null);
		final int x = x0 - (int) (0.5f + aTileSize *  p[1]);
		final int y = y0 - (int) (0.5f + aTileSize *  p[0]);

		reuse.set(x, y);
		return reuse;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Recorded here because the render task has no other source for the view size.
		viewHeight = getHeight();
		viewWidth = getWidth();

		if(track == null) return;

		Path p = pathCache.get(track.getId());
		if(p == null){
			if(!rendering){
				rendering = true;
				executor.execute(renderThread);
			}
			float textLen = linePaint.measureText("Drawing");
			canvas.drawText("Drawing", viewWidth/2 - textLen/2 , viewHeight/2, textPaint);
		}else{
			if(p.isEmpty()){
				float textLen = linePaint.measureText("Empty");
				canvas.drawText("Empty", viewWidth/2 - textLen/2 , viewHeight/2, textPaint);
			}else{
				// lineBitmap is cleared only by setTrack, so the watermark is encoded and saved once
				// per track set.
				if(lineBitmap == null){
					// Sized to the canvas, so the saved watermark matches the view's size at this
					// draw.
					lineBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas cc = new Canvas(lineBitmap);
					cc.drawPath(p, linePaint);

					ByteArrayOutputStream os = new ByteArrayOutputStream();
					lineBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					byte[] bs = os.toByteArray();
					track.setWatermark(bs);
					TrackHelper.getInstance().updateTrack(track);
				}
				// Listener fires on every draw of a non-empty path, not only the first.
				canvas.drawBitmap(lineBitmap, 0, 0, new Paint());

				if(drawListener != null)
					drawListener.onRendered();
			}

		}
	}

	private class TrackLineThread extends Thread{

		@Override
		public void run() {
			super.run();
			// Snapshot so a setTrack during the render cannot change which id is queried and
			// cached.
			final Track renderTrack = track;
			zoom = 22;
			//计算track的最小和最大边界
			String sql = String.format(Locale.US, "select min(%s) as minLat, min(%s) as minLon," +
							"max(%s) as maxLat, max(%s) as maxLon from %s where %s=%d",
					WayPointDao.Properties.Latitude.columnName,
					WayPointDao.Properties.Longitude.columnName,
					WayPointDao.Properties.Latitude.columnName,
					WayPointDao.Properties.Longitude.columnName,
					"WAY_POINT",
					WayPointDao.Properties.TrackId.columnName,
					renderTrack.getId());

			DBManager manager = DBManager.getInstance(getContext());
			Cursor cursor = manager.getDatabase().rawQuery(sql, null);

			int minLat = 0, minLon = 0, maxLat = 0, maxLon = 0;

			if(cursor.moveToFirst()) {
				// Degrees to microdegrees, truncated toward zero: 31.2345678 becomes 31234567.
				minLat = (int) (cursor.getDouble(cursor.getColumnIndex("minLat")) * 1e6);
				minLon = (int) (cursor.getDouble(cursor.getColumnIndex("minLon")) * 1e6);
				maxLat = (int) (cursor.getDouble(cursor.getColumnIndex("maxLat")) * 1e6);
				maxLon = (int) (cursor.getDouble(cursor.getColumnIndex("maxLon")) * 1e6);
			}
			if(!cursor.isClosed())
				cursor.close();

			centerLat = (minLat + maxLat) / 2;
			centerLon = (minLon + maxLon) / 2;

			int tileSize = 256;

			int[] c;
			// Starts at zoom 22 with 256-pixel tiles. Each time either corner falls outside the
			// view, the tile size drops by one. When it reaches 1, zoom drops a level and the size
			// resets to 256, so sizes 256 down to 2 are tried per zoom. The loop stops at the
			// first size where both corners fit.
			while (true) {
				c = Util.getMapTileFromCoordinates(centerLat, centerLon, zoom, null, 1);

				// Convert minLat/Lon to Tile+Offset.
				int[] b1 = Util.getMapTileFromCoordinates(minLat, minLon, zoom, null, 1);

				// Convert maxLat/Lon to Tile+Offset.
				int[] b2 = Util.getMapTileFromCoordinates(maxLat, maxLon, zoom, null, 1);

				Point p1 = projectToScreen(b1, tileSize, null);
				Point p2 = projectToScreen(b2, tileSize, null);

				// Bounds are inclusive: a corner exactly on the view's edge counts as inside.
				if (p1.x < 0 || p1.y < 0 || p1.x > viewWidth || p1.y > viewHeight ||
						p2.y > viewHeight || p2.x > viewWidth || p2.x < 0 || p2.y < 0) {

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
					"WAY_POINT", WayPointDao.Properties.TrackId.columnName, renderTrack.getId());
			Cursor cursorPoint = DBManager.getInstance(getContext()).getDatabase().rawQuery(sqlPoint, null);
			Path path = new Path();
			if(cursorPoint.moveToFirst()){
				do{
					// Column 0 is latitude and column 1 longitude, as selected.
					int latitude = (int)(cursorPoint.getDouble(0)*1e6);
					int longitude = (int)(cursorPoint.getDouble(1)*1e6);

					int[] b0 = Util.getMapTileFromCoordinates(latitude, longitude, zoom, null, 1);
					BoundingBoxE6 bb = Util.getBoundingBoxFromMapTile(b0, zoom, 1);

					float[] p0;
					// Below zoom 7 the offset within a tile is taken linearly rather than by
					// Mercator.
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


					// First point starts the line; each later point extends it in query order.
					if(path.isEmpty()){
						path.moveTo(x, y);
					}else{
						path.lineTo(x, y);
					}

				}while (cursorPoint.moveToNext());
			}

			if(!cursorPoint.isClosed())
				cursorPoint.close();
			// The flag is cleared and the path cached; postInvalidate then runs onDraw on the UI
			// thread to pick the path up.
			rendering = false;
			pathCache.put(renderTrack.getId(), path);
			postInvalidate();
		}
	}

	public int getLineColor(){
		return lineColor;
	}

	public void setLineColor(int lineColor){
		this.lineColor = lineColor;
		linePaint.setColor(lineColor);
	}

	public int getLineWidth(){
		return this.lineWidth;
	}

	public void setLineWidth(int lineWidth){
		this.lineWidth = lineWidth;
		this.linePaint.setStrokeWidth(lineWidth);
	}


}
