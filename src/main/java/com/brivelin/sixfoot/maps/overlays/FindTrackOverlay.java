/*
 * Draws the selected track on the map as a solid stroked line with white dashes on top, and builds
 * the pixel path off the UI thread. When no track is cached or the zoom has changed, drawTrack
 * queues a job on a single-thread executor. That job loads the track through the PoiManager if
 * needed, projects its points into a path, publishes the path and paint, and sends message 1000 to
 * the handler. Later draws move and scale the canvas so the cached path follows panning without
 * being projected again. The stopped and loading flags gate drawing and keep loads from
 * overlapping.
 */
package com.brivelin.sixfoot.maps.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.utils.PathUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.GeoPoint;

public class FindTrackOverlay extends TileViewOverlay {
	
	private Track track;
	private Context context;
	private Handler handler;

	protected ExecutorService executor;
	private TrackThread trackThread;
	private PoiManager poiManager;
	private TileView tileView;
	private PathEffect pathEffect;

	/**
	 * Volatile because the worker thread writes these and drawTrack reads them on the drawing
	 * thread.
	 */
	private volatile Path trackPath;
	private volatile Paint trackPaint;

	private boolean loading = false;
	private boolean fitOnLoad = false;
	private boolean stopped = false;

	/**
	 * Zoom level the cached path was projected at; the initial -1 never equals a real zoom level.
	 */
	private int zoomLevel;
	
	private float loadCount = 0;

	/**
	 * Filled in by toPixelsPath. anchorPoint is the pixel position of projectionCenter at
	 * projection time, so the two together pin the path to the map.
	 */
	private GeoPoint projectionCenter;
	private Point anchorPoint;
	private MapView mapView;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param poiManager
	 * @param mapView
	 * @param h
	 */
	public FindTrackOverlay(Context context, PoiManager poiManager,
			MapView mapView, Handler h) {
		executor = Executors.newSingleThreadExecutor();
		this.context = context;
		this.tileView = mapView.getTileView();
		this.mapView = mapView;
		this.handler = h;
		this.track = null;
		this.poiManager = poiManager;
		this.anchorPoint = new Point();
		this.projectionCenter = new GeoPoint(0, 0);
		this.zoomLevel = -1;
		this.trackThread = new TrackThread();
		trackThread.setName("Track thread");
	}

	/**
	 * 清空轨迹缓存
	 */
	public void clearTrack() {
		track = null;
	}

	@Override
	protected void drawEmpty(Canvas canvas, TileView tileView) {
		
	}

	@Override
	protected void drawTrack(Canvas canvas, TileView tileView) {
		// don't draw if stopped
		if (!this.stopped) {
			// The loading check keeps a second job from being queued while one runs. Clearing
			// trackPath stops the old-zoom path from being drawn until the new one is published.
			if (!loading && (track == null || zoomLevel != tileView.getZoomLevel())) {
				trackPath = null;
				zoomLevel = tileView.getZoomLevel();
				this.tileView = tileView;
				loading = true;
				executor.execute(trackThread);
			} else {
				if (trackPath == null) {
					return;
				}

				TileView.OpenStreetMapViewProjection pj = tileView.getProjection();
				Point clearPoint = new Point();
				pj.toPixels(projectionCenter, clearPoint);

				canvas.save();
				// Shifts the path by how far projectionCenter has moved on screen. For example, if
				// it now projects to (120,80) and the anchor is (100,100), the canvas is
				// translated by (20,-20) and then scaled around the anchor.
				if (clearPoint.x != anchorPoint.x || clearPoint.y != anchorPoint.y) {
					canvas.translate(clearPoint.x - anchorPoint.x,
							clearPoint.y - anchorPoint.y);
					canvas.scale((float) tileView.scale, (float) tileView.scale,
							anchorPoint.x, anchorPoint.y);
				}

				if (trackPath != null && trackPaint != null) {

					// The path is drawn twice with the shared paint: first in the track colour
					// with rounded corners, then as white dash shapes rotated along the path.
					trackPaint.setColor(context.getResources().getColor(R.color.track));
					trackPaint.setAlpha(alpha);
					trackPaint.setPathEffect(new CornerPathEffect(10));
					canvas.drawPath(trackPath, trackPaint);

					trackPaint.setColor(Color.WHITE);
					trackPaint.setAlpha(alpha);
					trackPaint.setPathEffect(new PathDashPathEffect(
							PathUtils.getDashShape(), PathUtils.dashAdvance, 0,
							PathDashPathEffect.Style.ROTATE));
					canvas.drawPath(trackPath, trackPaint);

				}

				canvas.restore();
			}
		}
	}

	private class TrackThread extends Thread {
		@Override
		public void run() {
			Ut.e("run TrackThread");
			trackPath = null;

			// A track is fetched only when a nonzero track id is selected. If loading returns
			// null, the overlay stops, so drawTrack does not queue a new load every frame.
			if (track == null) {
				if (SixfootApp.getSelectedTrackId() != 0) {
					track = poiManager.loadTrack(SixfootApp.getSelectedTrackId());
					// fitOnLoad is one-shot: it is cleared after the map zooms out to the track.
					if (fitOnLoad && track != null) {
						track.zoomOutToTrack(mapView);
						fitOnLoad = false;
					}
					if (track == null) {
						Ut.e("Track is null. Stoped??");
						loading = false;
						stopped = true;
						return;
					}else {
						Ut.e("Track loaded");
					}
				}
			}

			Path path;
			Paint paint;
			if (track != null) {
				SixfootApp.setLoadedTrackId(track.getTrackId());

				path = tileView.getProjection().toPixelsPath(track.getTrackPoints(),
						anchorPoint, projectionCenter);

				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setColor(context.getResources().getColor(R.color.track));
				paint.setStrokeWidth(8.0f);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeMiter(1.0f);
				paint.setPathEffect(pathEffect);
				// The paint is published before the path; drawTrack draws only when both are
				// non-null.
				trackPaint = paint;
				trackPath = path;

				try {
					// Any exception from sending the message is printed and the load still
					// completes.
					Message.obtain(handler, 1000).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadCount++;
			} else {
				trackPath = null;
			}
			loading = false;
		}
	}

	/**
	 * 设置是否停止绘制轨迹.
	 * 
	 * @param s
	 */
	public void setStopped(boolean s) {
		this.stopped = s;
	}
	
	/**
	 * 设置加载后是否缩放至轨迹.
	 * 
	 * @param fitOnLoad
	 */
	public void setFitOnLoad(boolean fitOnLoad) {
		this.fitOnLoad = fitOnLoad;
	}

	/**
	 * 停止绘制并销毁线程池
	 */
	@Override
	public void destroy() {
		stopped = true;
		// shutdown accepts no new jobs but lets a job already running finish.
		executor.shutdown();
		super.destroy();
	}
}
