/*
 * Draws point markers on a tile map and lets the user select them: track start and end points,
 * footprints with pictures or text, reference track endpoints, custom bubbles and team members all
 * become PoiPoint entries in one list. PoiListThread.run rebuilds that list, and it is called
 * directly on the caller's thread, either from draw when a reload is pending or from refresh. draw
 * paints every marker rotated by the map bearing, then paints the selected one last together with
 * a description bubble. Tap handling tests that bubble first, then the markers, and keeps the
 * selected index in tapIndex, which draw, the bubble hit test and the previous/next navigation all
 * read.
 */
package com.brivelin.sixfoot.maps.overlays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.image.utils.ImageLoader;
import com.brivelin.sixfoot.image.utils.MemoryCache;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.PoiPoint;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.overlays.marker.CustomBubble;
import com.brivelin.sixfoot.maps.overlays.marker.MarkerFactory;
import com.brivelin.sixfoot.maps.trackwriter.DatabaseHelper;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.module.dto.TeamMemberDto;
import com.brivelin.sixfoot.offset.OffsetDatabaseManager;
import com.brivelin.sixfoot.offset.model.Offset;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.RemoteImageUtils;
import com.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velrolor.osm.util.GeoPoint;

public class PoiOverlay extends TileViewOverlay {
	private static final String TAG = Log.getTag(PoiOverlay.class, false);
	private MapView mapView;
	private Context context;
	/**
	 * Set by the constructor and requestReload; draw clears it and rebuilds the marker list on its
	 * next call.
	 */
	private boolean pendingLoad = false;
	private boolean showTeamMembers = false;
	private boolean showBubbles = false;
	private PoiManager poiManager;

	/** 当前轨迹ID **/
	protected long currentTrackId = 0;
	/**
	 * Track whose endpoints and footprints run loads first; fixed at construction, unlike
	 * currentTrackId, which run re-reads from SixfootApp on each reload.
	 */
	private long trackId = 0;
	/**
	 * Size of the last marker drawable measured by updateItemSize; every hit test and bubble
	 * offset assumes that all markers share it.
	 */
	protected int itemWidth;
	protected int itemHeight;
	public static int NO_TAP_INDEX = -9999;
	/**
	 * Index into pois of the selected marker; this class uses -1 when nothing is selected.
	 */
	private int tapIndex;

	/**
	 * Reference track ids whose first two points are added as endpoint markers on each reload.
	 */
	private Long[] trackIds;

	private Drawable defaultDrawable;
	protected Point anchorPoint;

	/**
	 * The type parameter is named PoiPoint, which shadows the imported class inside this
	 * interface; the field below binds it to the real PoiPoint.
	 */
	public interface OnItemTapListener<PoiPoint> {
		boolean onItemTap(int index, PoiPoint item);
	}

	protected OnItemTapListener<PoiPoint> tapListener;
	private GeoPoint originPoint;
	private int lastIndex;
	private PoiListThread listThread;
	private ImageLoader imageLoader;
	// Icon Stuff
	int iconSizeSmall;
	int iconSizeLarge;
	int iconInsetX;
	int iconInsetY;
	int iconBottomPx;
	int iconHeightPx;

	/**
	 * Decoded pictures for bubbles, keyed by the footprint summary (a local picture name) or by
	 * the string hash of the footprint title.
	 */
	MemoryCache memoryCache = new MemoryCache();
	/**
	 * Bubble view inflated without a parent and never attached, so drawSelectedItem measures, lays
	 * out and draws it by hand; its width and height stay zero until that first layout.
	 */
	private LinearLayout descriptionView;
	private File thumbnailFile;
	private File galleryFile;
	/**
	 * Every marker on the map; list order decides both draw order and hit-test priority.
	 */
	protected List<PoiPoint> pois;

	RemoteImageUtils remoteImageUtils = new RemoteImageUtils();
	
	/**
	 * Only its run method is used, called directly, so loading runs synchronously on the caller's
	 * thread rather than on a new one.
	 */
	private class PoiListThread extends Thread {

		/**
		 * Span passed to each footprint query; both callers set 1.5 for both values.
		 */
		private double latSpan;
		private double lonSpan;

		public void setSpan(double latSpan, double lonSpan) {
			this.latSpan = latSpan;
			this.lonSpan = lonSpan;
		}

		@Override
		public void run() {
			LogAbout.logDebug("PoiOverlay", "执行PoiListThread， "
					+ " 显示气泡");
			// Re-read on every reload so the track currently being recorded is picked up.
			currentTrackId = SixfootApp.getCurrentTrackId();
			boolean isGpsTrack = MySharedPreferences.isGpsTrack(SixfootApp
					.getInstance());
			boolean isShowFootprint = MySharedPreferences.getShowFootprint(SixfootApp
					.getInstance());
			Ut.debug("isShowFootprint = " + isShowFootprint);
			long reWriteID = MySharedPreferences.getRewriteTrackId(SixfootApp
					.getInstance());
			
			// Start and end markers are added only when exactly two points come back.
			List<GeoPoint> trackPoints = poiManager.getTrackPoints(trackId);
			if (trackPoints != null && trackPoints.size() == 2) {
				addTrackMarkers(trackPoints.get(0), trackPoints.get(1));
			}
			// These footprints are added only when the preference allows it, the track id is set
			// and disableFootprints has not been called.
			List<Footprint> footprints = poiManager.getFootprints(trackId,
					originPoint, latSpan, lonSpan);

			if (isShowFootprint && trackId != 0 && footprintsEnabled) {
				for (Footprint footprint : footprints) {
					if (footprint != null) {
						addFootprintMarker(footprint);
					}
				}
			}
			// The remaining layers are added in this order, each through addPoi.
			addBubbles(showBubbles);
			addReferenceTracks(trackIds, poiManager);

			showFootprintOnMap(latSpan, lonSpan, reWriteID, isShowFootprint,
					isGpsTrack);
			addTeamMembers(showTeamMembers);
			// PoiListThread was created without a Runnable, so Thread.run does nothing here.
			super.run();
		}
	}

	/**
	 * Only prepares state; markers are loaded on the first draw because pendingLoad starts true.
	 */
	public PoiOverlay(Context ctx, PoiManager poiManager,
			OnItemTapListener<PoiPoint> listener, long trackId, MapView mapView) {
		super();
		this.mapView = mapView;

		this.context = ctx;
		this.poiManager = poiManager;
		this.trackId = trackId;
		this.tapIndex = -1;
		pendingLoad = true;
		defaultDrawable = context.getResources().getDrawable(
				R.drawable.marker_footprint_photo);

		this.anchorPoint = new Point(0, itemHeight);
		this.tapListener = listener;
		this.originPoint = null;
		this.lastIndex = -1;
		listThread = new PoiListThread();

		// Density-scaled pixel sizes, truncated by the int cast: at density 1.5, 25 becomes 37 and
		// 37 becomes 55.
		final float markerScale = context.getResources().getDisplayMetrics().density;
		iconSizeSmall = (int) (25 * markerScale);
		iconSizeLarge = (int) (37 * markerScale);
		iconInsetX = (int) (16 * markerScale);
		iconInsetY = (int) (24 * markerScale);
		iconBottomPx = (int) (25 * markerScale);
		iconHeightPx = (int) (36 * markerScale);
		LayoutInflater inflater = LayoutInflater.from(context);
		descriptionView = (LinearLayout) inflater.inflate(
				R.layout.poi_descr, null);
		
		// pois has no initializer, so this always creates the list.
		if (pois == null) {
			pois = new ArrayList<PoiPoint>();
		}
		imageLoader = ImageLoader.getInstance(context);
	}

	/**
	 * Marker drawables keyed by the marker type, which drawPoi treats as a drawable resource id.
	 */
	HashMap<Integer, Drawable> drawableCache = new HashMap<Integer, Drawable>();

	/**
	 * Resolves a drawable for poi.type, loading it from resources and falling back to the
	 * footprint photo marker when that id cannot be loaded, then draws it with its bottom centre
	 * on screenCoords. A 40 by 50 drawable at (100, 200) gets bounds left 80, top 150, right 120,
	 * bottom 200.
	 */
	private void drawPoi(PoiPoint poi, Canvas canvas, Point screenCoords) {
		Drawable markerDrawable = null;
		int key = poi.type;
		if (drawableCache.containsKey(defaultDrawable.getCurrent())) {
			markerDrawable = drawableCache.get(key);
		} else {
			try {
				markerDrawable = context.getResources().getDrawable(key);
			} catch (Exception e) {
				markerDrawable = context.getResources().getDrawable(
						R.drawable.marker_footprint_photo);
			}
			drawableCache.put(key, markerDrawable);
		}
		if (markerDrawable != null) {
			// Every draw overwrites the shared item size, which findItemAt and the bubble offset
			// then use.
			updateItemSize(markerDrawable);

			int left = screenCoords.x - itemWidth / 2;
			int right = screenCoords.x + itemWidth / 2;
			int top = screenCoords.y - itemHeight;
			int bottom = top + itemHeight;

			markerDrawable.setBounds(left, top, right, bottom);
			markerDrawable.draw(canvas);
		}
	}

	/**
	 * Cache The pic into memory cache
	 * 
	 * @param picName
	 * @param pictureFile
	 */
	private void cachePicture(String picName, File pictureFile) {
		Bitmap thumbnail = null;
		thumbnail = General.decodeSampledBitmap(pictureFile, 150);
		// A failed decode puts nothing into the cache.
		if (thumbnail != null) {
			memoryCache.put(picName, thumbnail);
			Ut.debug("create pic cache with big image");
		} else {
			Ut.debug("decode error picName = " + picName);
		}
	}

	/**
	 * Tests whether (x, y) falls inside the bubble above the selected marker, using the bubble
	 * size left by the last layout in drawSelectedItem. Start, end, -777 and marker_gaode ids
	 * never have a bubble, and any exception yields false.
	 */
	private boolean isPointInBubble(int x, int y, TileView mapView) {
		boolean isPointInside = false;
		try {
			if (pois != null) {
				if (tapIndex > pois.size()) {
					tapIndex = -1;
					return false;
				}
				PoiPoint poi = pois.get(tapIndex);
				if (poi == null) {
					return false;
				}
				long drawResId = poi.getId();
				if (drawResId == R.drawable.marker_startpoint
						|| drawResId == R.drawable.marker_endpoint
						|| drawResId == -777
						|| drawResId == R.drawable.marker_gaode) {

					return false;
				}
				TileView.OpenStreetMapViewProjection pj = mapView
						.getProjection();
				Rect item = new Rect();
				Point curScreenCoords = new Point();
				pj.toPixelsWithBearing(poi.location, mapView.getBearing(), curScreenCoords);

				// The bubble is centred on the marker, and its bottom edge sits on the marker's
				// top. With a 200 by 80 bubble, a 50 px marker and the point at (300, 400), the
				// rectangle is left 200, top 270, right 400, bottom 350.
				int left = curScreenCoords.x - descriptionView.getWidth() / 2;
				int right = curScreenCoords.x + descriptionView.getWidth() / 2;
				int top = curScreenCoords.y - descriptionView.getHeight()
						- itemHeight;
				int bottom = top + descriptionView.getHeight();

				item.set(left, top, right, bottom);

				if (item.contains(x, y)) {
					isPointInside = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isPointInside;
	}

	/**
	 * Start and end get different marker type codes; addMarker reuses the start code for single
	 * points.
	 */
	private void addStartEndMarkers(GeoPoint first, GeoPoint last) {
		PoiPoint start = MarkerFactory.createPoi(first,
				Integer.valueOf(20151988));
		addPoi(start);
		PoiPoint end = MarkerFactory.createPoi(last,
				Integer.valueOf(20151989));
		addPoi(end);
	}

	/**
	 * Always false, so onItemTouch always defers to the base class.
	 */
	private boolean isItemHandled(int i) {
		return false;
	}

	/**
	 * Returns the index of the first marker whose rectangle contains (x, y), or -1. Scanning from
	 * index 0 matches draw, which paints from the end backwards so lower indexes lie on top; a
	 * null entry stops the search with -1.
	 */
	public int findItemAt(int x, int y, TileView mapView) {
		int foundItem = -1;
		if (pois == null) {
			return foundItem;
		}
		TileView.OpenStreetMapViewProjection pj = mapView.getProjection();
		Rect item = new Rect();
		Point curScreenCoords = new Point();
		Ut.debug("mItemList.size()=" + pois.size());
		for (int i = 0; i < pois.size(); i++) {
			PoiPoint poi = pois.get(i);
			if (poi == null) {
				return -1;
			}
			pj.toPixelsWithBearing(poi.location, mapView.getBearing(), curScreenCoords);

			// The same bottom-centred rectangle that drawPoi fills, built from the shared item
			// size.
			int left = curScreenCoords.x - itemWidth / 2;
			int right = curScreenCoords.x + itemWidth / 2;
			int top = curScreenCoords.y - itemHeight;
			int bottom = top + itemHeight;

			item.set(left, top, right, bottom);
			if (item.contains(x, y)) {
				foundItem = i;
				break;
			}
		}
		return foundItem;
	}

	/**
	 * Stops reference tracks from being added on later reloads.
	 */
	public void clearTrackIds() {
		this.trackIds = null;
	}

	boolean footprintsEnabled = true;

	/**
	 * Adds markers tied to the recording state: the current track's endpoints unless it is the
	 * track being rewritten, the first point of the rewritten track, or the first stored GPS point
	 * when the GPS flag is set and no rewrite id exists. If footprints are shown, it then adds
	 * footprints of the rewritten track, the current track and track id 0.
	 */
	void showFootprintOnMap(double latSpan, double lonSpan, long reWriteID,
			boolean isShowFootprint, boolean isGPStrack) {
		LogAbout.logDebug("PoiOverlay",
						"--------------------------------------------------------showFootprintOnMap");
		List<GeoPoint> allTrackPoints;
		Ut.debug("POIOverlay = " + currentTrackId);
		// Skipped when the current track is the one being rewritten; that track gets a single
		// marker at its first point below instead.
		if (currentTrackId != 0 && currentTrackId != reWriteID) {
			allTrackPoints = poiManager.getTrackPoints(currentTrackId);
			if (allTrackPoints != null && allTrackPoints.size() > 1) {
				addTrackMarkers(allTrackPoints.get(0), allTrackPoints.get(1));
			}
		}
		if (reWriteID != 0) {
			Track track = poiManager.loadTrack(reWriteID);
			addMarker(track.getFirstPoint());
		}
		// 当检测到轨迹坐标，又没取到轨迹id的时候，显示出来第一个点
		if (isGPStrack && reWriteID == 0) {
			// The database is closed after the block whether or not a row was read.
			SQLiteDatabase db = null;
			File dataPath = Ut.getAppDir(context,
					"data");
			if (dataPath.canRead()) {
				DatabaseHelper tdb;
				Cursor cc = null;
				try {
					tdb = new DatabaseHelper(context, dataPath
							.getAbsolutePath()
							+ "/writedtrack.db");
					db = tdb.getDatabase();
					if (db.isOpen()) {
						// Reads the earliest stored point, the one with the lowest id.
						cc = db
								.rawQuery(
										"select lat,lon,date from trackpoints order by id limit 1",
										null);
						if (cc.moveToFirst() && !cc.isClosed()) {
							// Column 0 is lat and column 1 is lon. getOffset gets lon first, and
							// each offset is added to its raw value before the point is built.
							Offset offset = OffsetDatabaseManager.getInstance(
									context).getOffset(cc.getDouble(1),
									cc.getDouble(0));
							GeoPoint endP = GeoPoint.fromDouble(
									cc.getDouble(0)
											+ offset.getOffsetLat(),
									cc.getDouble(1)
											+ offset.getOffsetLng());
							android.util.Log.d("addCurrentStartMarker","addCurrentStartMarker");
							addMarker(endP);
						}
						cc.close();
					}
				} catch (Exception e1) {
					if (cc != null && !cc.isClosed()) {
						cc.close();
					}
				}

			}
			if (db != null) {
				db.close();
			}
		}
		Ut.debug("isShowFootprint = " + isShowFootprint);
		Ut.debug("reWriteID = " + reWriteID);
		// Each footprint becomes a new marker; addPoi skips only those that PoiPoint.equals
		// reports as already present.
		if (isShowFootprint) {
			LogAbout.logDebug("PoiOverlay", "显示脚印");
			// This check and the ones below ignore footprintsEnabled, so disableFootprints does
			// not hide these footprints.
			if (reWriteID != 0) {
				List<Footprint> reWriteFootPrints = poiManager
						.getFootprints(reWriteID, originPoint, latSpan,
								lonSpan);
				for (Footprint footprint : reWriteFootPrints) {
					if (footprint != null) {
						addFootprintMarker(footprint);
					}
				}
			}
			if (currentTrackId != 0) {
				List<Footprint> footprints = poiManager.getFootprints(
						currentTrackId, originPoint, latSpan, lonSpan);
				for (Footprint footprint : footprints) {
					if (footprint != null) {
						addFootprintMarker(footprint);
					}
				}
			}
			// Footprints stored under track id 0 are added whenever footprints are shown.
			List<Footprint> footprints = poiManager.getFootprints(0, originPoint,
					latSpan, lonSpan);
			for (Footprint footprint : footprints) {
				if (footprint != null) {
					addFootprintMarker(footprint);
				}
			}
		} else {
			LogAbout.logDebug("PoiOverlay", "不让显示脚印");
		}
	}

	/**
	 * Selects by index without calling tapListener or changing the nav buttons.
	 */
	public void setTapIndex(int index) {
		this.tapIndex = index;
	}

	/**
	 * 当PoiPoint选中的时候需要绘制
	 * 
	 * @param canvas
	 *            维护的画布
	 * @param index
	 *            图像在pois中的序号
	 * @param shadowPosition
	 */
	protected void drawSelectedItem(Canvas canvas, int index,
			Point shadowPosition) {
		// index must be valid for pois; draw calls this only with 0 <= tapIndex < size.
		PoiPoint poi = pois.get(index);
		if (poi == null) {
			return;
		}
		// The marker is drawn for any index; the bubble only for the tapped one.
		drawPoi(poi, canvas, shadowPosition);
		long poiId = poi.getId();
		if (index == tapIndex) {
			ImageView pic = (ImageView) descriptionView
					.findViewById(R.id.pic);
			TextView title = (TextView) descriptionView
					.findViewById(R.id.poi_title);
			// These marker ids get a bubble with only the title.
			if (poiId == R.drawable.marker_startpoint
					|| poiId == R.drawable.marker_endpoint
					|| poiId == -777 || poiId == R.drawable.marker_gaode) {
				LogAbout.logInfo("PoiOverlay", "pic.setVisibility(View.GONE)");
				pic.setVisibility(View.GONE);
			} else {
				Footprint footprint = poi.getFootprint();
				if (footprint != null) {
					String description = footprint.getTitle();
					String picName = footprint.getSummary();
					pic.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(picName)) {
						// Lookup order for a named picture: memory cache, then that file in the
						// track directory, which is decoded and cached; otherwise the picture is
						// hidden.
						if (memoryCache.get(picName) != null) {
							LogAbout.logInfo("PoiOverlay", 
									"use cache create pic from local");
							BitmapDrawable bd = Ut
									.toDrawable(context,memoryCache.get(picName));
							pic.setImageDrawable(bd);
						} else {

							File isLocalPic = new File(Ut
									.getTrackDir(context,poi
											.getFootprint().getTrackId()), picName);
							if (isLocalPic.exists()) {
								LogAbout.logInfo("PoiOverlay", 
										"use local image name= " + picName);
								cachePicture(picName, isLocalPic);

								BitmapDrawable bd = Ut
										.toDrawable(context,memoryCache.get(picName));
								if (bd != null) {
									pic.setImageDrawable(bd);
								}
							} else {
								pic.setVisibility(View.GONE);
								LogAbout.logInfo("PoiOverlay", 
										"找不到图片，图片名称为" + picName);
							}
						}
					} else {
						if (!TextUtils.isEmpty(description)) {
							LogAbout.logInfo("PoiOverlay", 
									"本地没有图片，尝试从网络获取");
							// Without a picture name, the key is the title's string hash. Lookup
							// order: memory cache under that key, a file named after the
							// description's hash, a file named after the key, then
							// RemoteImageUtils.loadImage with a default resource.
							String key = String.valueOf(description
									.hashCode());

							if (memoryCache.get(key) != null) {
								LogAbout.logInfo("PoiOverlay", 
										"use cache create pic");
								BitmapDrawable bd = Ut
										.toDrawable(context,memoryCache.get(key));
								pic.setImageDrawable(bd);
							} else {
								LogAbout.logInfo("PoiOverlay", "use gallery url");
								galleryFile = new File(Ut
										.getTrackDir(context,poi
												.getFootprint().getTrackId()),
										String.valueOf(poi
												.getFootprint()
												.getDescription().hashCode()));
								// Either file, once decoded, is cached under the title key so
								// later draws hit the memory cache, and the map view is asked to
								// redraw with the new picture.
								if (galleryFile.exists()) {
									LogAbout.logInfo("PoiOverlay", 
											"file.exists() line 456");
									cachePicture(key, galleryFile);

									BitmapDrawable bd = Ut
											.toDrawable(context, memoryCache.get(key));

									pic.setImageDrawable(bd);
									mapView.postInvalidate();

								} else {

									LogAbout.logInfo("PoiOverlay", 
											"file not exist line 462");
									thumbnailFile = new File(Ut.getTrackDir(context,
											poi.getFootprint().getTrackId()),
											key);
									if (thumbnailFile.exists()) {
										LogAbout.logInfo("PoiOverlay", 
												"create pic cache with thumbnail image");

										Bitmap bitmap = General.decodeSampledBitmap(
												thumbnailFile,
												150);
										memoryCache.put(key, bitmap);

										BitmapDrawable bd = Ut
												.toDrawable(context,memoryCache.get(key));
										pic.setImageDrawable(bd);
										mapView.postInvalidate();

									} else {

										remoteImageUtils.loadImage(pic, poi.getFootprint(),
												R.drawable.six_public_guideline_item_default , mapView);
										LogAbout.logInfo("PoiOverlay", 
												"no such file , get image from web");
									}
								}
							}
						} else {
							// 文字脚印
							LogAbout.logInfo("PoiOverlay","文字脚印");
							pic.setVisibility(View.GONE);
						}
					}
				} else {
					// Markers without a footprint show only the title.
					pic.setVisibility(View.GONE);
				}

			}
			title.setText(poi.title);

			// Passing 0 for both specs measures unconstrained, because 0 is MeasureSpec
			// UNSPECIFIED with size 0. The layout that follows gives getWidth and getHeight the
			// measured size, and both the translation below and isPointInBubble rely on it.
			descriptionView.measure(0, 0);
			descriptionView.layout(0, 0,
					descriptionView.getMeasuredWidth(),
					descriptionView.getMeasuredHeight());
			canvas.save();
			// Places the bubble centred above the marker on a canvas already rotated by draw. For
			// a 200 by 80 bubble, a 50 px marker and shadowPosition (300, 400), the origin moves
			// to (200, 270).
			canvas.translate(
					shadowPosition.x - descriptionView.getWidth() / 2,
					shadowPosition.y - itemHeight - descriptionView
							.getHeight());
			descriptionView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void drawUnderlay(Canvas canvas, TileView osmv) {
	}

	@Override
	public void draw(Canvas canvas, TileView mapView) {
		TileView.OpenStreetMapViewProjection pj = mapView.getProjection();
		Point screenCoords = new Point();

		// The first draw after construction or requestReload rebuilds the list synchronously on
		// the drawing thread.
		if (pendingLoad) {
			pendingLoad = false;
			if (pois != null) {
				pois.clear();
			}

			listThread.setSpan(1.5, 1.5);
			listThread.run();

		}
		if (pois != null && pois.size() > 0) {
			// 静止状态，非选择状态绘制
			for (int i = pois.size() - 1; i >= 0; i--) {
				if (i == tapIndex) {
					continue;
				}
				PoiPoint poi = pois.get(i);
				if (poi == null) {
					continue;
				}
				pj.toPixels(poi.location, screenCoords);
				canvas.save();
				// Rotates around the marker point so the marker follows the map bearing; restore
				// undoes the rotation before the next marker.
				canvas.rotate(mapView.getBearing(), screenCoords.x,
						screenCoords.y);
				drawPoi(poi, canvas, screenCoords);
				canvas.restore();
			}

			// 选择状态绘制
			if (tapIndex >= 0 && tapIndex < pois.size()) {
				pj.toPixels(pois.get(tapIndex).location, screenCoords);
				canvas.save();
				canvas.rotate(mapView.getBearing(), screenCoords.x,
						screenCoords.y);
				drawSelectedItem(canvas, tapIndex, screenCoords);
				canvas.restore();
			}
		}

	}

	/**
	 * 根据标记图像设置点列表的绘制参数
	 * 
	 * @param marker
	 *            标记图像
	 */
	void updateItemSize(Drawable marker) {
		itemWidth = marker.getIntrinsicWidth();
		itemHeight = marker.getIntrinsicHeight();
	}

	public void addFootprintMarker(Footprint footprint) {
		if (footprint != null) {
			PoiPoint poi = MarkerFactory.createPoi(GeoPoint.fromDouble(footprint
					.getLocation().getLatitude(), footprint.getLocation()
					.getLongitude()), Integer.valueOf(20151991),
					footprint);
			addPoi(poi);
		}
	}

	/**
	 * The duplicate check is List.contains, so it depends on PoiPoint.equals.
	 */
	void addPoi(PoiPoint poi) {
		if (poi != null && !pois.contains(poi)) {
			pois.add(poi);
		}
	}

	public void addMarker(GeoPoint point) {
		PoiPoint poi = MarkerFactory.createPoi(point,
				Integer.valueOf(20151988));
		addPoi(poi);
	}

	public void addTrackEndpoints(GeoPoint start, GeoPoint end) {
		addStartEndMarkers(start, end);
	}

	public void setShowTeamMembers(boolean showTeamMember) {
		showTeamMembers = showTeamMember;
	}

	/**
	 * Takes effect on the next reload; the array reference is stored as given.
	 */
	public void setTrackIds(Long[] trackIds) {
		this.trackIds = trackIds;
	}

	/**
	 * 判断是否需要添加参考轨迹到地图上，如果需要将对轨迹对象添加到地图上
	 * 
	 * @param trackIds
	 *            参考轨迹的Ids
	 */
	void addReferenceTracks(Long[] trackIds, PoiManager poiManager) {
		if (poiManager == null) {
			return;
		}
		List<GeoPoint> referenceTrackPoints;
		if (trackIds != null && trackIds.length != 0) {
			// The loop variable and the parameters shadow the fields of the same names.
			for (Long trackId : trackIds) {
				referenceTrackPoints = poiManager
						.getTrackPoints(trackId);
				if (referenceTrackPoints != null
						&& referenceTrackPoints.size() > 1) {
					addTrackEndpoints(referenceTrackPoints.get(0),
							referenceTrackPoints.get(1));
				}
			}
		} else {
			LogAbout.logDebug("PoiOverlay", "无参考轨迹");
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e, TileView mapView) {
		Ut.debug("onSingleTapUp mTapIndex = " + tapIndex);
		// A tap inside the open bubble is consumed here and never reaches the marker hit test.
		if (tapIndex >= 0
				&& (isPointInBubble((int) e.getX(), (int) e.getY(), mapView))) {
			// No bubble is drawn for start, end, -777 or gaode markers, so the selected marker
			// here is expected to carry a footprint.
			long trackId = getPoi(tapIndex).getFootprint().getTrackId();
			if (trackId != 0) {
				Track track = poiManager.loadTrackDetail(trackId);

				// Tracks with source 1 or 3 open no picture.
				if (track.track_source != 1
						&& track.track_source != 3) {
					// File names match drawSelectedItem: the description's hash names the full
					// picture, and the title's hash names the thumbnail, which is tried second.
					File picFile = new File(Ut.getTrackDir(context,
									getPoi(tapIndex).getFootprint()
											.getTrackId()), String.valueOf(getPoi(
											tapIndex).getFootprint()
											.getDescription().hashCode()));
					if (picFile.exists()) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// Opens the picture in an external image viewer; context must be an
						// Activity, or the cast throws.
						intent.setDataAndType(
								Uri.parse("file://" + picFile),
								"image/*");
						((Activity) context).startActivity(intent);
					} else {
						File thumbnailFile = new File(Ut.getTrackDir(context,
										getPoi(tapIndex).getFootprint()
												.getTrackId()), String.valueOf(getPoi(
												tapIndex).getFootprint()
												.getTitle().hashCode()));
						if (thumbnailFile.exists()) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(
									Uri.parse("file://" + thumbnailFile),
									"image/*");
							((Activity) context).startActivity(intent);
						}
					}
				}
			}
			return true;
		}
		// 判断当前选择的是不是在图标上
		int selected = findItemAt((int) e.getX(), (int) e.getY(), mapView);
		if (selected >= 0) {
			long drawResId = pois.get(selected).getId();
			// Nav buttons are shown only for ordinary markers, not for start, end, -777 or gaode
			// ones.
			if (this.mapView != null
					&& (drawResId != R.drawable.marker_startpoint
							&& drawResId != R.drawable.marker_endpoint && drawResId != -777 && drawResId != R.drawable.marker_gaode)) {
				this.mapView.setNavButtonsVisible(true);
			} else {
				if (this.mapView != null) {
					this.mapView.setNavButtonsVisible(false);
				}
			}
			// The listener's result decides whether the tap is consumed; otherwise the base class
			// also gets it.
			if (selectItem(selected)) {
				return true;
			}
		} else {
			// A tap on empty map clears the selection.
			tapIndex = -1;
			if (this.mapView != null) {
				this.mapView.setNavButtonsVisible(false);
			}
		}
		return super.onSingleTapUp(e, mapView);
	}

	@Override
	public int onItemTouch(MotionEvent e, TileView mapView) {
		int selected = findItemAt((int) e.getX(), (int) e.getY(), mapView);
		if (selected >= 0 && isItemHandled(selected))
			return 1;
		else
			return super.onItemTouch(e, mapView);
	}

	/**
	 * No bounds check; index must be valid for pois.
	 */
	public PoiPoint getPoi(int index) {
		return pois.get(index);
	}

	/**
	 * Gates only the construction-time track's footprints in run; showFootprintOnMap still adds
	 * the others.
	 */
	public void disableFootprints() {
		footprintsEnabled = false;
	}

	public void addTrackMarkers(GeoPoint first, GeoPoint last) {
		addStartEndMarkers(first, last);
	}

	/**
	 * Does nothing when show is false or there are no bubbles. Each position is offset through
	 * OffsetDatabaseManager, and the label and type are kept on the marker.
	 */
	public void addBubbles(boolean show) {
		if (show) {
			List<CustomBubble> bubbles = poiManager.getBubbles();
			if (bubbles == null || bubbles.size() == 0) {
				return;
			}
			for (CustomBubble bubble : bubbles) {
				if (bubble != null) {
					PoiPoint poi = MarkerFactory.createPoi(OffsetDatabaseManager
							.applyOffset(bubble.position, context), Integer.valueOf(20151992),
							bubble.label, Integer.valueOf(bubble.type));
					addPoi(poi);
				}
			}
		}
	}

	public int getTapIndex() {
		return tapIndex;
	}

	void addTeamMembers(boolean show) {
		if (show) {
			addTeamMemberMarkers();
		}
	}

	/**
	 * Toggles selection: tapping the selected marker clears it and hides the nav buttons, and any
	 * other index becomes selected. The listener is called in both cases with the tapped index,
	 * and its result is returned, or false when no listener is set.
	 */
	protected boolean selectItem(int index) {
		boolean result = false;

		if (this.tapIndex == index) {
			this.tapIndex = -1;
			if (mapView != null) {

				mapView.setNavButtonsVisible(false);
			}
		} else {
			this.tapIndex = index;
		}

		if (tapListener != null) {
			result = tapListener.onItemTap(index, pois.get(index));
		}

		return result;
	}

	/**
	 * The reload happens on the next draw; nothing here asks for a redraw.
	 */
	public void requestReload() {
		pendingLoad = true;
	}

	/**
	 * Moves the selection one entry back only when that entry is not a start, end or -777 marker
	 * and has the same footprint track id; otherwise it shows a toast and keeps the selection.
	 * With tapIndex 3 and entry 2 on the same track, tapIndex becomes 2; with tapIndex 0 the toast
	 * is shown.
	 */
	public void selectPrevious() {
		if (tapIndex - 1 >= 0) {
			long drawResId = pois.get(tapIndex - 1).getId();
			if (drawResId != R.drawable.marker_startpoint
					&& drawResId != R.drawable.marker_endpoint
					&& -777 != drawResId
					&& pois.get(tapIndex).getFootprint().getTrackId() == pois
							.get(tapIndex - 1).getFootprint().getTrackId()) {
				tapIndex -= 1;
				Ut.debug("Do Forward");

				return;
			}
		}
		General.showToast(context,
				context.getString(R.string.notmorefootprint));
	}

	/**
	 * Mirror of selectPrevious toward the end of the list; at the last entry the toast is shown.
	 */
	public void selectNext() {
		if (tapIndex + 1 < pois.size()) {
			long drawResId = pois.get(tapIndex + 1).getId();
			if (drawResId != R.drawable.marker_startpoint
					&& drawResId != R.drawable.marker_endpoint
					&& -777 != drawResId
					&& pois.get(tapIndex).getFootprint().getTrackId() == pois
							.get(tapIndex + 1).getFootprint().getTrackId()) {
				tapIndex += 1;
				Ut.debug("Do Backward");

				return;
			}
		}
		General.showToast(context,
				context.getString(R.string.notmorefootprint));
	}

	/**
	 * Positions go through OffsetDatabaseManager.applyOffset before each marker is built; null
	 * members are skipped.
	 */
	public void addTeamMemberMarkers() {
		List<TeamMemberDto> members = poiManager.getTeamMembers();
		if (members == null || members.size() == 0) {
			return;
		}
		for (TeamMemberDto member : members) {
			if (member != null) {
				PoiPoint marker = MarkerFactory.createPoi(OffsetDatabaseManager
						.applyOffset(GeoPoint.fromDouble(member.lat, member.lng), context),
						Integer.valueOf(20151990), member.username);
				addPoi(marker);
			}
		}
	}

	/**
	 * Reloads at once instead of on the next draw: requestReload's flag is cleared straight away
	 * so draw does not load a second time, then run fills the cleared list on the caller's thread.
	 */
	public void refresh() {
		pois.clear();
		requestReload();
		Ut.debug("Do refersh!!");
		pendingLoad = false;
		listThread.setSpan(1.5, 1.5);
		listThread.run();
	}

	/**
	 * Replaces pois with a new list holding only start, end and -777 markers in their original
	 * order; null entries and every other marker are dropped.
	 */
	public void keepSpecialItems() {
		if (pois == null || pois.size() == 0) {
			return;
		}
		List<PoiPoint> temp = new ArrayList<PoiPoint>();
		for (int i = 0; i < pois.size(); i++) {
			PoiPoint poi = pois.get(i);
			if (poi != null) {
				long resId = poi.getId();
				if (resId == -777
						|| resId == R.drawable.marker_startpoint
						|| resId == R.drawable.marker_endpoint) {
					temp.add(poi);
				}
			}
		}
		pois.clear();
		pois = temp;
	}
}
