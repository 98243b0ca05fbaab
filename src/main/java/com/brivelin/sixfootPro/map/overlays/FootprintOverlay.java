/*
 * Draws the footprints of one track as markers on a tile map and shows a popup with a thumbnail
 * and description above the selected one. The footprints come from a Realm query on trackId that
 * is started from onDraw whenever mNeedUpdateList is set. The live results call onChange whenever
 * they fill or change, which asks for a redraw. Taps are hit-tested against marker rectangles,
 * select a list index in mTapId, notify the popup listener and recenter the map. Thumbnails load
 * on an IO thread and only the latest one is kept in a weak cache. mOsmv is only assigned in
 * onDraw, so projecting or recentering needs at least one draw first.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.FootprintUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

import org.velrolor.osm.util.GeoPoint;

public class FootprintOverlay extends TileViewOverlay implements RealmChangeListener<RealmResults<RMFootprintTable>> {
    /**
     * Sentinel for no selection, lower than any list index, so onSingleTapUp's test markerAtPoint
     * > NO_TAP accepts every index from 0 up.
     */
    public static final int NO_TAP = -9999;

    private final Drawable marker;
    private final Drawable markerSelected;
    private RealmResults<RMFootprintTable> mFootPrints;
    private TileView mOsmv;
	/**
	 * When true, the next onDraw re-runs the footprint query and clears it again. mCanUpdateList
	 * gates that reload; once setGpsStatusGeoPoint sets it false, onDraw starts no more queries.
	 */
	private boolean mNeedUpdateList = true;
	private boolean mCanUpdateList = true;
	private int mMarkerWidth;
    private int mMarkerHeight;
    private Point mMarkerHotSpot;

	private GeoPoint mLastMapCenter;
	private int mLastZoom;

	private boolean needShowReferenceFootprint;
    private boolean displayFootprint = true;

	private long mTrackId;

    private final WeakHashMap<Long, Bitmap> bitmapCacheArray = new WeakHashMap<>(1);
    // Strong reference to the current cache key, so the weak entry is not dropped by GC.
    private Long mCachedBitmapKey;

    private FootprintPopupViewListener popupViewListener;
    private Realm realm;

    private float mDensity;
    private View mPopupView;
    /**
     * Position in mFootPrints, not a footprint's database id.
     */
    private int mTapId = NO_TAP;
    private final int MAX_PHOTO_SIZE;

    public FootprintOverlay(Context ctx, long trackId, FootprintPopupViewListener popupViewListener) {
        super();
        this.mTrackId = trackId;
        this.popupViewListener = popupViewListener;

        setContext(ctx);
        marker = getContext().getResources().getDrawable(R.drawable.icon_poi_footprint_pic);

        markerSelected = getContext().getResources().getDrawable(R.drawable.ic_footprint_marker_selected);

        mMarkerWidth = marker.getIntrinsicWidth();
        mMarkerHeight = marker.getIntrinsicHeight();
        mMarkerHotSpot = new Point(0, mMarkerHeight);
        mLastMapCenter = null;
        mLastZoom = -1;

        // Inflated once without a parent and reused on every draw, so onDrawPopup must measure and
        // lay it out by hand.
        mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.pro_part_footprint_popup, null, false);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        mDensity = displayMetrics.density;
        // Ninety percent of the screen width, truncated; e.g. 1080 px wide gives 972.
        MAX_PHOTO_SIZE = Double.valueOf(displayMetrics.widthPixels * 0.9).intValue();
    }
	
	/**
	 * The listener is removed before the results are dropped so they stop triggering redraws, and
	 * the selection is reset because its index pointed into that list.
	 */
	public void clearPoiList() {
		if(mFootPrints != null) {
			mFootPrints.removeChangeListener(this);
			mFootPrints = null;
			mTapId = NO_TAP;
		}
	}
	
	/**
	 * Ignores its arguments; it only stops later list reloads and clears the selection.
	 */
	public void setGpsStatusGeoPoint(int aZoomLevel, GeoPoint aGpsStatus,
                                     String aGpsStatusText, String aPlusCode) {
		mCanUpdateList = false;
		mTapId = NO_TAP;
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
	}

	@Override
	public void onDraw(Canvas c, TileView osmv) {
        // While hidden, neither markers are drawn nor a query started.
        if (!displayFootprint) return;
        
		final TileView.OpenStreetMapViewProjection pj = osmv.getProjection();
		final Point curScreenCoords = new Point();
		// Cached for getGeoPoint, invalidateMap and setTapId, which all need the view outside a
		// draw call.
		mOsmv = osmv;
		
		if(mCanUpdateList) {
			final GeoPoint curMapCenter = osmv.getMapCenter();
			final GeoPoint curBRPoint = pj.fromPixels(0.0F, 0.0F);
			double longSpanE6 = Math.abs(curMapCenter.getLongitude() - curBRPoint.getLongitude());
			double latSpanE6 = Math.abs(curMapCenter.getLatitude() - curBRPoint.getLatitude());

			// The query runs once per request; the live results it returns keep themselves
			// current, so later draws reuse them.
			if(mNeedUpdateList) {
				mLastMapCenter = curMapCenter;
				mLastZoom = osmv.getZoomLevel();
				mNeedUpdateList = false;

	            asyncLoadFootprints();
			}
		}

        // The async query may not have been started yet.
        if (mFootPrints == null) return;

		drawItems(c, pj, curScreenCoords, null);
	}

    /**
     * Unselected markers are drawn in the loop, the selected marker after it so it sits on top,
     * and the popup last so it covers every marker. E.g. with three footprints and mTapId 1,
     * markers 0 and 2 are drawn normally, then 1 as selected, then the popup above 1.
     */
    private boolean drawItems(Canvas canvas, TileView.OpenStreetMapViewProjection projection, Point curScreenCoords, Point selectedPoint) {
        for(int i = 0; i < mFootPrints.size(); i++) {
            projection.toPixels(getGeoPoint(mFootPrints.get(i)), curScreenCoords);

            if (i == mTapId) {
                // A copy is needed because curScreenCoords is overwritten on the next iteration.
                selectedPoint = new Point(curScreenCoords);
            } else {
                onDrawItem(canvas, i, curScreenCoords);
            }
        }

        if (selectedPoint != null) onDrawSelectedItem(canvas, selectedPoint);

        // The index is range-checked because the live results can shrink while mTapId still points
        // past the end.
        if (mTapId != NO_TAP && mTapId < mFootPrints.size()) {
            RMFootprintTable poi = mFootPrints.get(mTapId);
            projection.toPixels(getGeoPoint(poi), curScreenCoords);
            onDrawPopup(canvas, mTapId, curScreenCoords);
        }

        return true;
    }

    private boolean isLostCenter(GeoPoint aMapCenter,
                                 double aLongSpanE6, double aLatSpanE6) {
        return aLongSpanE6*0.7 < Math.abs(aMapCenter.getLongitude()-mLastMapCenter.getLongitude()) ||
                aLatSpanE6*0.7 < Math.abs(aMapCenter.getLatitude()-mLastMapCenter.getLatitude());
    }
    
    /**
     * Shows the cached thumbnail if it belongs to this footprint; otherwise it shows a placeholder
     * and starts a load whose completion redraws the map, so a later draw finds the bitmap in the
     * cache.
     */
    private void onDrawPopup(Canvas canvas, int pos, Point screenRect) {
        RMFootprintTable poi = mFootPrints.get(pos);

        ImageView cover = mPopupView.findViewById(com.belvivex.circlelib.R.id.cover);
        TextView description = mPopupView.findViewById(R.id.description);

        // 异步加载缩略图，先尝试读取缓存
        long footprintId = poi.getId();
        String pic_local = FootprintUtils.getLocalFootprintPath(poi);
        Bitmap cache = bitmapCacheArray.get(footprintId);
        if (cache != null && !cache.isRecycled()) cover.setImageBitmap(cache);
        else {
            cover.setImageResource(R.drawable.default_photo);
            asyncLoadBitmap(cover, footprintId, pic_local);
        }

        description.setText(poi.getDescription());

        // The view is not attached to a window, so measure and layout are needed here or draw
        // would render at zero size.
        mPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupView.layout(0, 0, mPopupView.getMeasuredWidth(), mPopupView.getMeasuredHeight());

        canvas.save();
        // Centers the popup horizontally on the footprint with its bottom edge at the marker's
        // top; e.g. footprint at (500, 800), marker height 60 and popup 300 by 200 give a
        // translation of (350, 540).
        canvas.translate(screenRect.x - mPopupView.getMeasuredWidth() / 2,
                screenRect.y - mMarkerHeight - mPopupView.getMeasuredHeight());
        mPopupView.draw(canvas);
        canvas.restore();
    }

    /**
     * The footprint point is the marker's bottom-center; e.g. a 40 by 60 marker at (500, 800) gets
     * bounds 480, 740, 520, 800.
     */
    private void onDrawItem(Canvas c, int pos, Point screenRect) {
        Drawable marker = this.marker;
        final int left = screenRect.x - mMarkerWidth / 2;
        final int top = screenRect.y - mMarkerHeight;
        marker.setBounds(left, top ,(left + mMarkerWidth), (top + mMarkerHeight));
        marker.draw(c);
    }

    /**
     * Sized with the unselected marker's intrinsic width and height, not the selected drawable's
     * own size.
     */
    private void onDrawSelectedItem(Canvas c, Point screenRect) {
        Drawable marker = this.markerSelected;
        final int left = screenRect.x - mMarkerWidth / 2;
        final int top = screenRect.y - mMarkerHeight;
        marker.setBounds(left, top ,(left + mMarkerWidth), (top + mMarkerHeight));
        marker.draw(c);
    }

	/**
	 * Scans from the last footprint to the first, so where markers overlap the one drawn later,
	 * which lies on top, wins. Uses the bearing-aware projection and returns NO_TAP when nothing
	 * is loaded or nothing is hit.
	 */
	private int getMarkerAtPoint(int aTapX, int aTapY, TileView aMapView) {
		if (mFootPrints != null) {
			TileView.OpenStreetMapViewProjection pj = aMapView.getProjection();
			Rect screenRect = new Rect();
			Point curScreenCoords = new Point();
			for(int i = mFootPrints.size() - 1; i >= 0; i--) {
				pj.toPixels(getGeoPoint(mFootPrints.get(i)), aMapView.getBearing(), curScreenCoords);
				int outSize = (int) (mDensity * 0.0F);
				int left = curScreenCoords.x - mMarkerWidth / 2 - outSize;
				int top = curScreenCoords.y - mMarkerHeight - outSize;
				screenRect.set(left, top, (left + mMarkerWidth + outSize), (top + mMarkerHeight + outSize));
				if (screenRect.contains(aTapX, aTapY))
					return i;
			}
		}
		return NO_TAP;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e, TileView mapView) {
		int markerAtPoint = getMarkerAtPoint((int)e.getX(),(int)e.getY(), mapView);
		if (markerAtPoint > NO_TAP) {
            mTapId = markerAtPoint;
            if (popupViewListener != null) popupViewListener.onShowFootprintPopupView(markerAtPoint);
            centerMapViewByFootprint(mapView, markerAtPoint);
        } else {
		    if (mTapId != NO_TAP && popupViewListener != null) popupViewListener.onHideFootprintPopupView(0);
		    mTapId = NO_TAP;
        }

		return super.onSingleTapUp(e, mapView);
	}

    @Override
    public void onChange(RealmResults<RMFootprintTable> element) {
        invalidateMap();
    }

    /**
     * tapId must be a valid index into loaded results and onDraw must have run once, since
     * recentering reads both mFootPrints and mOsmv.
     */
    public void setTapId(int tapId) {
        mTapId = tapId;
        centerMapViewByFootprint(mOsmv, tapId);
        invalidateMap();
    }

    /**
     * Toggles the selection: tapping the selected index clears it, any other index selects it. It
     * always returns false.
     */
    protected boolean isSameTap(int tapId, int aTapX, int aTapY) {
        if (mTapId == tapId) {
            mTapId = NO_TAP;
        } else {
            mTapId = tapId;
        }
        return false;
    }

    /**
     * After the first recentering the footprint sits at the view's middle; the point at 20% of the
     * height then becomes the new center. With a 1000 px tall view this moves the footprint from y
     * 500 to about y 800, leaving room above it for the popup.
     */
    private void centerMapViewByFootprint(TileView mapView, int footprintId) {
        RMFootprintTable footprintTable = mFootPrints.get(footprintId);
        mapView.setMapCenter(getGeoPoint(footprintTable));

        // shift the footprint towards the top of the view so the popup stays visible
        TileView.OpenStreetMapViewProjection projection = mapView.getProjection();
        mapView.setMapCenter(projection.fromPixels(mapView.getWidth() / 2, mapView.getHeight() * 0.2F));
    }

    /**
     * The Realm instance is fetched once and kept until Free. The listener moves from the old
     * results to the new ones so a stale query stops triggering redraws. findAllAsync returns
     * empty results at once and fills them later, which onChange reports.
     */
    private void asyncLoadFootprints() {
        if (realm == null) realm = SixfootRealm.getInstance().getRealm();

        if (mFootPrints != null) mFootPrints.removeChangeListener(this);
        mFootPrints = realm.where(RMFootprintTable.class)
                    .equalTo("trackId", mTrackId)
                    .findAllAsync();
        mFootPrints.addChangeListener(this);
    }

	/**
	 * With the GPS offset enabled the WGS-84 position is converted to GCJ-02. Otherwise degrees
	 * become integer microdegrees, truncated; e.g. 31.2304567 becomes 31230456. It throws before
	 * the first onDraw.
	 */
	private GeoPoint getGeoPoint(RMFootprintTable poi) {
        Objects.requireNonNull(mOsmv, "mOsmv can not be null");
	    return  mOsmv.isGpsOffsetEnabled() ?
                GPSPositionConvertUtils.wgs84ToGcj02(poi.getLatitude(), poi.getLongitude())
                :new GeoPoint((int)(poi.getLatitude()*1E6), (int)(poi.getLongitude()*1E6));
    }

	public boolean showForward() {
		return true;
	}

	public boolean showNext() {
		return true;
	}

	private void showCurrentPosition(final int markerID) {
    }
	
	public void addNewFootprint(final RMFootprintTable aFP) {
    }

	/**
	 * The id is not used; only the selection is cleared. postInvalidate can be called from a
	 * non-UI thread.
	 */
	public void deleteFootprintById(long footprintId) {
		if (mFootPrints == null) return;
		synchronized (mFootPrints) {
			// The query results cannot be changed here; they drop the footprint themselves once
			// it is deleted from the database.
			mTapId = NO_TAP;
			if(mOsmv != null) {
				mOsmv.postInvalidate();
			}
		}
	}

	/**
	 * Does nothing when nothing is selected; otherwise it clears the selection and redraws.
	 */
	public void deleteTapedFootprint() {
		if (mFootPrints == null || mFootPrints.size() == 0 || mTapId == NO_TAP)
			return;

		// The live results drop the footprint once it is deleted from the database.
		mTapId = NO_TAP;
		if(mOsmv != null) {
			mOsmv.postInvalidate();
		}
	}
	
	public void updateTapedFootprint(final String comment) {
		if (mFootPrints == null || mFootPrints.size() == 0)
			return;
	}

    /**
     * defer runs loadThumbBitmap at subscription on an IO thread, since Glide's blocking get must
     * not run on the main thread; the result is delivered on the main thread. onNext clears the
     * cache before storing, so only the latest thumbnail stays. A null bitmap makes just throw,
     * the error handler ignores it, and the placeholder stays.
     */
    private void asyncLoadBitmap(ImageView view, long footprintId, String path) {
        Observable.defer(() -> Observable.just(loadThumbBitmap(view.getContext(), path)))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<Bitmap>() {
                                @Override
                                public void onSubscribe(Disposable d) { }
                                @Override
                                public void onNext(Bitmap o) {
                                    bitmapCacheArray.clear();
                                    mCachedBitmapKey = footprintId;
                                    bitmapCacheArray.put(mCachedBitmapKey, o);
                                    invalidateMap();
                                }
                                @Override
                                public void onError(Throwable e) { }
                                @Override
                                public void onComplete() { }
                            });
    }

    /**
     * Blocks until Glide decodes the file at its original size, since no target size is given; it
     * returns null if interrupted or if loading fails.
     */
    private Bitmap loadThumbBitmap(Context context, String path) {
        try {
            return Glide.with(context)
                    .asBitmap()
                    .load(path).submit()
                    .get();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

	public void needRefresh() {
		mNeedUpdateList = true;
        invalidateMap();
	}
	
	/**
	 * The new id takes effect on the next draw, which re-runs the query; clearFootprints uses this
	 * with -1.
	 */
	public void setTrackId(long trackId) {
		mTrackId = trackId;
		mNeedUpdateList = true;
        invalidateMap();
	}
	
	public void clearFootprints() {
		this.setTrackId(-1);
	}
	
	public void setNeedShowReferenceFootprint(boolean flag) {
		needShowReferenceFootprint = flag;
	}


    public boolean isDisplayFootprint() {
        return displayFootprint;
    }

    /**
     * Does not redraw by itself; the change shows on the next draw, which also reloads the list.
     */
    public void setDisplayFootprint(boolean displayFootprint) {
        this.displayFootprint = displayFootprint;
		mNeedUpdateList = true;
    }

    private void invalidateMap() {
        if (mOsmv != null) mOsmv.invalidate();
    }

    /**
     * Bitmaps are recycled before the entries are dropped so their pixel memory is freed at once.
     */
    private void clearBitmapCache() {
        for (Map.Entry<Long, Bitmap> entry : bitmapCacheArray.entrySet())
            if (entry.getValue() != null && !entry.getValue().isRecycled())
                entry.getValue().recycle();
        bitmapCacheArray.clear();
    }

	@Override
	public void Free(){
		// Closes the Realm instance opened by asyncLoadFootprints and frees the thumbnail cache.
		super.Free();
        if (realm != null) realm.close();
        clearBitmapCache();
	}

	public interface OnItemTapListener<PoiPoint> {
		public boolean onItemTap(int aIndex, PoiPoint aItem);
	}
	
	public interface OnItemLongPressListener<PoiPoint> {
		public boolean onItemLongPress(int aIndex, PoiPoint aItem);
	}


}
