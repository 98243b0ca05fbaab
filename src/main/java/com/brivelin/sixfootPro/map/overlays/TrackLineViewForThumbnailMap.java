/*
 * Renders a track as a coloured polyline on a transparent bitmap of fixed size and stores it as
 * PNG bytes in Realm. drawThumbnailMap subscribes to observableDraw, whose deferred prepareForPath
 * runs on an IO thread. prepareForPath takes the track's bounds from local GPS rows or the
 * in-memory waypoint list, searches for a zoom level and tile size at which they fit, and builds
 * mPath plus start and end points in instance fields. When it returns true,
 * drawPathAndSaveThumbnail strokes the path on the main thread and updateThumbnailMap writes the
 * bytes and colour. These steps share the fields, so prepareForPath must finish before drawing,
 * and one instance serves one draw at a time.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;

import org.velrolor.osm.util.BoundingBoxE6;
import org.velrolor.osm.views.util.Util;

public class TrackLineViewForThumbnailMap {

	private static final int LATITUDE = 0;
	private static final int LONGITUDE = 1;
	private Paint mPaint;
	private Path mPath;
	private int mCenterLatitudeE6;
	private int mCenterLongitudeE6;
	/**
	 * Reset to 22 at the start of each fit and lowered one step whenever every tile size from 256
	 * down to 2 fails; both prepareForPath and the corner helper read it.
	 */
	private int zoomLevel = 22;
	private long mTrackId;
	private int mWidth;
	private int mHeight;
	private boolean isLocal;
	/**
	 * Screen position of the upper-left corner of the tile holding the track centre; every path
	 * point is placed relative to it.
	 */
	private Point upperLeftCornerOfCenterMapTile;
	private final int projection = 1;
	private Point startPoint;
	private Point endPoint;
	private int lineWidth;
	private int lineColor = Color.GREEN;
	/**
	 * Radius factor for the start and end dots; the same factor, doubled, is taken off the bitmap
	 * size when centring so the dots keep a margin.
	 */
	private final float startEndScale = 1.3f;

	public TrackLineViewForThumbnailMap(){
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(lineColor);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeMiter(1.0f);
		// Stroke width and bitmap size come from dimension resources, so the thumbnail has a fixed
		// pixel size whatever the track's extent.
		lineWidth = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_watermark_line_width);
		mPaint.setStrokeWidth(lineWidth);
		mWidth = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.water_mark_width);
		mHeight = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.water_mark_height);
	}

	public TrackLineViewForThumbnailMap(int lineColor){
		this();
		// Both the paint and the lineColor field take this color.
		this.lineColor = lineColor;
		mPaint.setColor(lineColor);
	}

	/**
	 * The path is built off the main thread, and the bitmap is drawn and saved on the main thread
	 * only when prepareForPath reports a usable track; errors are only printed.
	 */
	public void drawThumbnailMap(long trackId, boolean isLocal){
		observableDraw(trackId, isLocal)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Boolean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean) {
							drawPathAndSaveThumbnail();
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onComplete() {

					}
				});

	}

	/**
	 * The id and source are stored at call time, but defer postpones prepareForPath until
	 * subscription, so it runs on the scheduler the caller subscribes on.
	 */
	public Observable<Boolean> observableDraw(long trackId, boolean isLocal){
		this.mTrackId = trackId;
		this.isLocal = isLocal;
		return Observable.defer(() -> Observable.just(prepareForPath()));
	}

	/**
	 * Returns where a tile's upper-left corner must sit for the track centre to land at the bitmap
	 * centre: the centre's fractional position inside the tile, scaled by tileSizePx and rounded,
	 * is subtracted from the centre. Offset index 0 is vertical and 1 horizontal.
	 */
	private Point getUpperLeftCornerOfCenterMapTileInScreen(final int[] aTileCoords,
															final int tileSizePx, final Point reuse) {
		final Point out = (reuse == null) ? new Point() : reuse;

		// With a width of 200 and lineWidth 4, 200 - 4*1.3*2 = 189.6 truncates to 189, and integer
		// division gives 94.
		final int screenCenterX = (int) (mWidth - lineWidth * startEndScale * 2) / 2;
		final int screenCenterY = (int) (mHeight - lineWidth * startEndScale * 2) / 2;

		/* the amount of pixels we have to offset by, to place the center of the
		* UI in the center of the middle tile. */
		final BoundingBoxE6 box = Util.getBoundingBoxFromMapTile(aTileCoords, zoomLevel, projection);
		final float[] offsets = box.getRelativeOffsetMercator(mCenterLatitudeE6, mCenterLongitudeE6, null);

		/* Since the offsets represent the center-coords, we have to offset accordingly.*/
		final int offsetX = (int) (offsets[1] * tileSizePx + 0.5f);
		final int offsetY = (int) (offsets[0] * tileSizePx + 0.5f);

		final int posX = screenCenterX - offsetX;
		final int posY = screenCenterY - offsetY;
		out.set(posX, posY);

		return out;

	}

	private boolean prepareForPath(){
		// Start at opposite extremes so the first waypoint in the remote branch replaces all four.
		int minLat = Integer.MAX_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int maxLon = Integer.MIN_VALUE;

		// The remote branch closes this Realm at once; the local branch keeps it open until the
		// path is built and closes it on each of its exits.
		Realm mRealm = SixfootRealm.getInstance().getRealm();
		if (isLocal) {
			RealmQuery<RMGpsPointTable> realmQuery = mRealm.where(RMGpsPointTable.class).equalTo("trackId", mTrackId);
			Number maxLat_ = realmQuery.max("latitude");
			Number maxLon_ = realmQuery.max("longitude");
			Number minLat_ = realmQuery.min("latitude");
			Number minLon_ = realmQuery.min("longitude");
			// A null max means the query matched no rows, so the other three aggregates are null
			// too and this one check covers them.
			if (maxLat_ == null) {
				mRealm.close();
				return false;
			}
			minLat = (int) (minLat_.floatValue() * 1E6);
			minLon = (int) (minLon_.floatValue() * 1E6);
			maxLat = (int) (maxLat_.floatValue() * 1E6);
			maxLon = (int) (maxLon_.floatValue() * 1E6);
		}else {
			mRealm.close();
			ResponseWayPoints responseWayPoints = TripDataInstance.getInstance().wayPoints.getValue();
			if(responseWayPoints == null || responseWayPoints.data == null || responseWayPoints.data.size() == 0){
				return false;
			}

			/**
			 * 计算最大经纬度
			 */
			for(double[] point : responseWayPoints.data){
				// Each waypoint array has latitude at index 1 and longitude at index 2; both
				// become truncated micro-degrees, e.g. 1.5 becomes 1500000.
				int lat = (int) (point[1] * 1E6);
				int lon = (int) (point[2] * 1E6);
				if(minLat > lat){
					minLat = lat;
				}
				if(minLon > lon){
					minLon = lon;
				}

				if(maxLat < lat){
					maxLat = lat;
				}
				if(maxLon < lon){
					maxLon = lon;
				}
			}
		}

		//计算中心点经纬度
		mCenterLatitudeE6 = (minLat + maxLat) / 2;
		// Integer midpoint, e.g. 1000000 and 2000001 give 1500000; sums stay within int range
		// because micro-degree latitudes span 180 million and longitudes 360 million.
		mCenterLongitudeE6 = (minLon + maxLon) / 2;

		// shrink the tile size step by step, then drop a zoom level, until the track fits
		int tileSizePx = 256;
		zoomLevel = 22;
		while(true){
			// Tile coordinates are recomputed on each pass because zoomLevel may have dropped.
			int[] centerTileCoords = Util.getMapTileFromCoordinates(mCenterLatitudeE6, mCenterLongitudeE6, zoomLevel, null, projection);
			int[] minTileCoords = Util.getMapTileFromCoordinates(minLat, minLon, zoomLevel, null, projection);
			int[] maxTileCoords = Util.getMapTileFromCoordinates(maxLat, maxLon, zoomLevel, null, projection);

			Point minPt = getUpperLeftCornerOfCenterMapTileInScreen(minTileCoords, tileSizePx, null);
			Point maxPt = getUpperLeftCornerOfCenterMapTileInScreen(maxTileCoords, tileSizePx, null);
			// The fit test: corner positions derived from the min and max tiles must both lie
			// inside the bitmap, edges included.
			if(minPt.x < 0 || minPt.y < 0 || minPt.x > mWidth || minPt.y > mHeight || maxPt.y > mHeight || maxPt.x > mWidth || maxPt.x < 0 || maxPt.y < 0){
				// The pre-decrement means size 1 is never tried. zoomLevel is a field and is
				// reset to 22 before each fit, so every call starts from the same level.
				if(--tileSizePx == 1) {
					zoomLevel--;
					tileSizePx = 256;
				}
				continue;
			}

			// Once the bounds fit, the centre tile's corner anchors every point below.
			upperLeftCornerOfCenterMapTile = getUpperLeftCornerOfCenterMapTileInScreen(centerTileCoords, tileSizePx, null);

			mPath = new Path();
			float lastX = 0f, lastY = 0f;
			if(isLocal) {
				RealmResults<RMGpsPointTable> realmResults = mRealm.where(RMGpsPointTable.class).equalTo("trackId", mTrackId).findAll();
				if (realmResults == null || realmResults.size() == 0) {
					mRealm.close();
					return false;
				}

				boolean isFirst = true;


				for (RMGpsPointTable gpsPoint : realmResults) {
					int lat = (int) (gpsPoint.getLatitude() * 1E6);
					int lon = (int) (gpsPoint.getLongitude() * 1E6);
					int[] offsetTileCoords = Util.getMapTileFromCoordinates(lat, lon, zoomLevel, null, projection);

					final BoundingBoxE6 box = Util.getBoundingBoxFromMapTile(offsetTileCoords, zoomLevel, projection);
					float[] offset;
					// Below zoom 7 the position inside a tile is taken linearly, otherwise with
					// Mercator; both give fractions with index 0 vertical and 1 horizontal.
					if (zoomLevel < 7) {
						offset = box.getRelativeOffsetLinear(lat, lon, null);
					} else {
						offset = box.getRelativeOffsetMercator(lat, lon, null);
					}
					// Each tile of difference from the centre tile moves the anchor by tileSizePx;
					// e.g. a point one tile right of centre (deltaTileX = -1) with tileSizePx 200
					// and fraction 0.25 lands at anchor x + 200 + 50.
					int deltaTileX = centerTileCoords[1] - offsetTileCoords[1];
					int deltaTileY = centerTileCoords[0] - offsetTileCoords[0];
					int centerTileInscreenX = upperLeftCornerOfCenterMapTile.x - deltaTileX * tileSizePx;
					int centerTileInscreenY = upperLeftCornerOfCenterMapTile.y - deltaTileY * tileSizePx;
					lastX = centerTileInscreenX + offset[1] * tileSizePx;
					lastY = centerTileInscreenY + offset[0] * tileSizePx;


					// The first point opens the path with setLastPoint and becomes the start dot;
					// later points are joined with lineTo.
					if (isFirst) {
						isFirst = false;
						startPoint = new Point((int) lastX, (int) lastY);
						mPath.setLastPoint(lastX, lastY);
					} else {
						mPath.lineTo(lastX, lastY);
					}
				}

				// The last point visited becomes the end dot; with a single point, start and end
				// coincide.
				endPoint = new Point((int) lastX, (int) lastY);
				mRealm.close();

			}else{
				ResponseWayPoints responseWayPoints = TripDataInstance.getInstance().wayPoints.getValue();
				if(responseWayPoints == null || responseWayPoints.data == null || responseWayPoints.data.size() == 0){
					return false;
				}
				boolean isFirst = true;

				// The waypoint list is read a second time and placed by the same tile arithmetic
				// as the local branch.
				for (double[] gpsPoint : responseWayPoints.data) {
					int lat = (int) (gpsPoint[1] * 1E6);
					int lon = (int) (gpsPoint[2] * 1E6);
					int[] offsetTileCoords = Util.getMapTileFromCoordinates(lat, lon, zoomLevel, null, projection);

					final BoundingBoxE6 box = Util.getBoundingBoxFromMapTile(offsetTileCoords, zoomLevel, projection);
					float[] offset;
					if (zoomLevel < 7) {
						offset = box.getRelativeOffsetLinear(lat, lon, null);
					} else {
						offset = box.getRelativeOffsetMercator(lat, lon, null);
					}
					int deltaTileX = centerTileCoords[1] - offsetTileCoords[1];
					int deltaTileY = centerTileCoords[0] - offsetTileCoords[0];
					int centerTileInscreenX = upperLeftCornerOfCenterMapTile.x - deltaTileX * tileSizePx;
					int centerTileInscreenY = upperLeftCornerOfCenterMapTile.y - deltaTileY * tileSizePx;
					lastX = centerTileInscreenX + offset[1] * tileSizePx;
					lastY = centerTileInscreenY + offset[0] * tileSizePx;


					if (isFirst) {
						isFirst = false;
						startPoint = new Point((int) lastX, (int) lastY);
						mPath.setLastPoint(lastX, lastY);
					} else {
						mPath.lineTo(lastX, lastY);
					}
				}

				endPoint = new Point((int) lastX, (int) lastY);
			}
			break;
		}
		return true;
	}

	public boolean drawPathAndSaveThumbnail(){

		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Returns false without storing anything while no track id has been set.
		if(mTrackId == 0){
			return false;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(mPath, mPaint);

		if(startPoint != null){
			mPaint.setStyle(Paint.Style.FILL);
			// The dot radius is stroke width times startEndScale, the same margin removed when
			// centring.
			canvas.drawCircle(startPoint.x, startPoint.y, mPaint.getStrokeWidth() * startEndScale, mPaint);
		}

		if(endPoint != null){
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(endPoint.x, endPoint.y, mPaint.getStrokeWidth() * startEndScale, mPaint);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] thumbnailMap = baos.toByteArray();
		//写入数据库
		updateThumbnailMap(thumbnailMap, isLocal, mTrackId, mPaint.getColor());
		return true;
	}

	/**
	 * Works inside one transaction on its own Realm instance. Local tracks are updated by trackId;
	 * remote ones are matched by webTrackId and created when absent, so repeated saves overwrite
	 * the same row.
	 */
	private void updateThumbnailMap(final byte[] map, final boolean isLocal,
									final long trackId, final int trackLineColor){
		Realm mRealm = SixfootRealm.getInstance().getRealm();
		mRealm.beginTransaction();
		if(isLocal) {
			RMTrackTable track = mRealm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
			track.setThumbnailMap(map);
			track.setTrackLineColor(trackLineColor);
			mRealm.commitTransaction();
		}else{
			RMRemoteTrackTable trackTable = mRealm.where(RMRemoteTrackTable.class).equalTo("webTrackId", trackId).findFirst();
			if(trackTable == null){
				trackTable = new RMRemoteTrackTable();
				trackTable.setWebTrackId(trackId);
				trackTable.setThumbnailMap(map);
				trackTable.setTrackLineColor(trackLineColor);
				mRealm.copyToRealm(trackTable);

			}else {
				trackTable.setThumbnailMap(map);
				trackTable.setTrackLineColor(trackLineColor);
			}
			mRealm.commitTransaction();
		}
		mRealm.close();
	}

	public int getLineColor() {
		return lineColor;
	}

	/**
	 * Changes the paint for later draws, and thus the colour updateThumbnailMap records.
	 */
	public void setLineColor(int tracklineColor) {
		this.lineColor = tracklineColor;
		mPaint.setColor(tracklineColor);
	}
}
