/*
 * Draws a list of footprint records as markers on a tiled map, highlights the tapped one and
 * floats a popup with its title and cover image above it. onDraw projects each record's
 * coordinates to screen points and paints the plain markers, then the selected marker, then the
 * popup, so the selection sits on top. A tap is hit-tested against the marker rectangles, its
 * index is stored in mTapId, the popup listener is notified and the map is recentred. Cover images
 * are fetched on an io thread through Glide into a one-entry cache, and their arrival triggers a
 * redraw that reuses the bitmap. The map view is captured on the first visible draw, and
 * getGeoPoint throws until then.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverio.maps.applib.utils.h;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.b_2;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.glide.GlideApp;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.sixfootPro.models.RMFootprintTable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

public class FootprintRemoteOverlay extends b_2 implements RealmChangeListener<RealmResults<RMFootprintTable>> {
    /**
     * Sentinel index for no selection; the literal -9999 used elsewhere is the same value, and a
     * hit is detected with > NO_TAP, so any index 0 or above counts.
     */
    public static final int NO_TAP = -9999;
    private List<ResponseFootprintDetail> mFootPrints;
    private TileView mOsmv;
    /**
     * Set by needRefresh and setDisplayFootprint, cleared by the next draw that records the centre
     * and zoom.
     */
    private boolean mNeedUpdateList = true;
    /**
     * Once setGpsStatusGeoPoint clears this, onDraw skips the reload block; nothing here sets it
     * back.
     */
    private boolean mCanUpdateList = true;
    private boolean displayFootprint = true;
    /**
     * Keyed by footprint id; onNext clears it before each put, so it holds at most one bitmap.
     */
    private final WeakHashMap<Long, Bitmap> bitmapCacheArray = new WeakHashMap<>(1);
    // Strong reference to the current cache key, so the weak entry is not dropped by GC.
    private Long mCachedBitmapKey;
    // Tap info
    private int mTapId = NO_TAP;


    private final Drawable marker;
    private final Drawable markerSelected;


    private boolean needShowReferenceFootprint;

    /**
     * Intrinsic size of the plain marker, reused for the selected marker, the hit rectangles and
     * the popup offset.
     */
    private final int mMarkerWidth;
    private final int mMarkerHeight;
    private final Point mMarkerHotSpot;


    private final FootprintPopupViewListener popupViewListener;
    /**
     * Centre and zoom captured when a reload is triggered; isLostCenter compares against this
     * centre and needs it non-null.
     */
    private org.b.a.a.b_2 mLastMapCenter;
    private int mLastZoom;
    /**
     * Inflated once without a parent and reused: each popup draw measures, lays out and paints it
     * straight onto the map canvas.
     */
    private View mPopupView;
    private float mDensity;
    /**
     * 90% of the screen width in pixels, e.g. 1080 wide gives 972; caps both sides of the cover
     * thumbnail.
     */
    private final int MAX_PHOTO_SIZE;

    public FootprintRemoteOverlay(Context context, FootprintPopupViewListener popupViewListener) {
        this.popupViewListener = popupViewListener;
        setContext(context);
        marker = getContext().getResources().getDrawable(R.drawable.icon_poi_footprint_pic);
        markerSelected = getContext().getResources().getDrawable(R.drawable.ic_footprint_marker_selected);
        mMarkerWidth = marker.getIntrinsicWidth();
        mMarkerHeight = marker.getIntrinsicHeight();
        mMarkerHotSpot = new Point(0, mMarkerHeight);
        mLastMapCenter = null;
        mLastZoom = -1;
        mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.pro_part_footprint_popup, null, false);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        MAX_PHOTO_SIZE = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
    }

    /**
     * Keeps the caller's list object itself, so clearPoiList and the delete methods change that
     * same list.
     */
    public void setFootPrints(List<ResponseFootprintDetail> points) {
        this.mFootPrints = points;
        needRefresh();
    }

    public void clearPoiList() {
        if (mFootPrints != null) {
            mFootPrints.clear();
        }
    }

    /**
     * Ignores its arguments; it only clears the selection and stops further reload requests from
     * onDraw.
     */
    public void setGpsStatusGeoPoint(int accuracy, org.b.a.a.b_2 point, String provider, String speed) {
        mCanUpdateList = false;
        mTapId = NO_TAP;
    }

    @Override
    public void onDraw(Canvas canvas, TileView mapView) {
        // While hidden nothing is drawn and the map view is not captured.
        if (!displayFootprint) return;
        TileView.a_2 projection = mapView.getProjection();

        Point point = new Point();

        // Captured here for taps, invalidation and getGeoPoint, which throws without it, so this
        // must run before drawItems.
        mOsmv = mapView;
        if (mCanUpdateList) {
            final org.b.a.a.b_2 center = mapView.getMapCenter();
            final org.b.a.a.b_2 gp0 = projection.a(0.0f, 0.0f);
            final int distanceLat = Math.abs(center.c() - gp0.c());
            final int distanceLon = Math.abs(center.d() - gp0.d());
            // A reload starts only once per needRefresh; the flag is cleared before
            // asyncLoadFootprints.
            if (mNeedUpdateList) {
                mLastMapCenter = center;
                mLastZoom = mapView.getZoomLevel();
                mNeedUpdateList = false;
                asyncLoadFootprints();
            }
        }
        if (mFootPrints != null) {
            Point selected = null;
            // drawItems returns true whenever it runs, so this return simply ends the draw.
            if (drawItems(canvas, projection, point, selected)) return;
        }
    }

    /**
     * One Point is reused for every projection, so the selected position is copied before the next
     * item overwrites it. The selected marker is drawn after the loop so it stays on top, and the
     * popup re-projects the tapped item because point then holds the last item. The size check
     * skips the popup if the list shrank below the stored index.
     */
    private boolean drawItems(Canvas canvas, TileView.a_2 projection, Point point, Point selected) {
        for (int i = 0; i < mFootPrints.size(); i++) {
            projection.a(getGeoPoint(mFootPrints.get(i)), point);
            if (i == mTapId) {
                selected = new Point(point);
            } else {
                onDrawItem(canvas, i, point);
            }
        }
        if (selected != null) {
            onDrawSelectedItem(canvas, selected);
        }
        if (mTapId != NO_TAP && mTapId < mFootPrints.size()) {
            projection.a(getGeoPoint(mFootPrints.get(mTapId)), point);
            onDrawPopup(canvas, mTapId, point);
        }
        return true;
    }

    @Override
    protected void onDrawFinished(Canvas canvas, TileView mapView) {
    }

    /**
     * True when the centre has moved more than 70% of the given span on either axis, e.g. dLat
     * 1000 and a latitude move of 701 returns true.
     */
    private boolean isLostCenter(org.b.a.a.b_2 mapCenter, double dLat, double dLon) {
        return ((dLat * 0.7 < Math.abs(mapCenter.c() - mLastMapCenter.c())) || (dLon * 0.7 < Math.abs(mapCenter.d() - mLastMapCenter.d())));
    }

    private void onDrawPopup(Canvas canvas, int i, Point point) {
        ResponseFootprintDetail mark = mFootPrints.get(i);
        ImageView imageView = mPopupView.findViewById(com.belvivex.circlelib.R.id.cover);
        TextView textView = mPopupView.findViewById(R.id.description);
        long footprintId = mark.id;
        String coverUrl = mark.gallery_url;

        // A hit needs the single cached entry to belong to this footprint; otherwise the
        // placeholder shows and another load starts on each draw until one arrives.
        Bitmap bitmap = bitmapCacheArray.get(footprintId);
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageResource(R.drawable.default_photo);
            asyncLoadBitmap(imageView, footprintId, coverUrl);
        } else {
            imageView.setImageBitmap(bitmap);
        }

        textView.setText(mark.title);
        // Zero specs are MeasureSpec.UNSPECIFIED, so the popup takes its own wrapped size.
        mPopupView.measure(0, 0);
        mPopupView.layout(0, 0, mPopupView.getMeasuredWidth(), mPopupView.getMeasuredHeight());
        canvas.save();
        // Centres the popup on the point and puts its bottom one marker height above it; point
        // (500,800), popup 300x200, marker 60 tall gives an offset of (350,540).
        canvas.translate(point.x - mPopupView.getMeasuredWidth() / 2, point.y - mMarkerHeight - mPopupView.getMeasuredHeight());
        mPopupView.draw(canvas);
        canvas.restore();
    }

    private void onDrawItem(Canvas canvas, int i, Point point) {
        // The marker's bottom centre sits on the point; 40x60 at (500,800) gives bounds
        // 480,740,520,800.
        int left = point.x - (mMarkerWidth / 2);
        int right = mMarkerWidth + left;
        int top = point.y - mMarkerHeight;
        int bottom = top + mMarkerHeight;
        marker.setBounds(left, top, right, bottom);
        marker.draw(canvas);
    }

    private void onDrawSelectedItem(Canvas canvas, Point point) {
        int left = point.x - (mMarkerWidth / 2);
        int right = mMarkerWidth + left;
        int top = point.y - mMarkerHeight;
        int bottom = top + mMarkerHeight;
        markerSelected.setBounds(left, top, right, bottom);
        markerSelected.draw(canvas);
    }

    /**
     * Scans from the last item down so the marker drawn on top wins where markers overlap,
     * projecting with the map bearing. The padding xy is density times zero, so the hit rectangle
     * equals the drawn bounds. Returns -9999 on a miss or when there is no list.
     */
    private int getMarkerAtPoint(int x, int y, TileView view) {
        if (mFootPrints != null) {
            TileView.a_2 projection = view.getProjection();
            Rect rect = new Rect();
            Point point = new Point();
            for (int i = mFootPrints.size() - 1; i >= 0; i--) {
                projection.a(getGeoPoint(mFootPrints.get(i)), view.getBearing(), point);
                int xy = (int) (this.mDensity * 0.0f);
                int left = (point.x - (mMarkerWidth / 2)) - xy;
                int right = (left + mMarkerWidth) + xy;
                int top = (point.y - mMarkerHeight) - xy;
                rect.set(left, top, right, (top + mMarkerHeight) + xy);
                if (rect.contains(x, y)) {
                    return i;
                }
            }
        }
        return -9999;
    }

    public boolean showForward() {
        return true;
    }

    public boolean showNext() {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e, TileView mapView) {
        int marker = getMarkerAtPoint((int) e.getX(), (int) e.getY(), mapView);
        if (marker > NO_TAP) {
            mTapId = marker;//mTapId是其索引值
            if (popupViewListener != null)
                popupViewListener.onShowFootprintPopupView(marker);
            centerMapViewByFootprint(mapView, marker);
        } else {
            // The hide callback fires only if something was selected, so repeated taps on empty
            // map notify once.
            if (mTapId != NO_TAP && popupViewListener != null) {
                popupViewListener.onHideFootprintPopupView(0);
            }
            mTapId = NO_TAP;
        }
        // Always passes the event on to the parent and returns its result.
        return super.onSingleTapUp(e, mapView);
    }

    /**
     * Centres on the footprint, then makes the point 20% down the view the new centre, which moves
     * the footprint to 80% of the height to leave room for the popup; a 1000 px tall view puts it
     * at y=800. The second projection must be read after the first recentre.
     */
    private void centerMapViewByFootprint(TileView mapView, int mTapId) {
        mapView.setMapCenter(getGeoPoint(mFootPrints.get(mTapId)));
        TileView.a_2 pj = mapView.getProjection();
        org.b.a.a.b_2 newGeoPoint = pj.a(mapView.getWidth() / 2, mapView.getHeight() * 0.2f);
        mapView.setMapCenter(newGeoPoint);
    }

    // listener
    @Override
    public void onChange(RealmResults<RMFootprintTable> element) {
        invalidateMap();
    }

    /**
     * Needs a prior draw to have captured the map view and an index valid for the current list.
     */
    public void setTapId(int id) {
        mTapId = id;
        centerMapViewByFootprint(mOsmv, mTapId);
        invalidateMap();
    }

    /**
     * Toggles: the same id clears the selection, another id selects it; the result is false in
     * both cases.
     */
    protected boolean isSameTap(int tapId, int prevX, int prevY) {
        if (mTapId == tapId)
            mTapId = -9999;
        else
            mTapId = tapId;
        return false;
    }

    /**
     * The branch on mOsmv.a() picks the conversion; the second builds an integer point in
     * millionths of a degree, e.g. latitude 31.2304 becomes 31230400 after truncation.
     */
    private org.b.a.a.b_2 getGeoPoint(ResponseFootprintDetail data) {
        if (mOsmv == null) {
            throw new NullPointerException("mOsmv can not be null");
        }
        if (mOsmv.a()) {
            return h.a(data.latitude, data.longitude);
        } else {
            return new org.b.a.a.b_2((int) (data.latitude * 1E6), (int) (data.longitude * 1E6));
        }
    }

    /**
     * The argument is used as a list index, not matched against ids; removal shifts later items,
     * so the selection is reset. Synchronizing on the list needs setFootPrints to have run first.
     */
    public void deleteFootprintById(long forkId) {
        synchronized (mFootPrints) {
            mFootPrints.remove((int) forkId);
            mTapId = NO_TAP;
            if (mOsmv != null)
                mOsmv.postInvalidate();
        }
    }

    /**
     * Removes by the stored index; the guard keeps the sentinel from being used as an index.
     */
    public void deleteTapedFootprint() {
        if (mFootPrints == null || mFootPrints.size() == 0 || mTapId == -9999)
            return;
        mFootPrints.remove(mTapId);
        mTapId = -9999;
        if (mOsmv != null)
            mOsmv.postInvalidate();
    }

    public void updateTapedFootprint(String nameFootprint) {
        if (mFootPrints == null || mFootPrints.size() == 0)
            return;
        int mLastTapId = mTapId;
        return;
    }

    public void addNewFootprint(RMFootprintTable newFootprint) {

    }


    private void asyncLoadFootprints() {
    }

    private void showCurrentPosition(int position) {
    }


    /**
     * defer runs the blocking Glide call on an io thread at subscription and delivers the bitmap
     * on the main thread. A null result makes just fail, which lands in the empty onError, so the
     * placeholder stays and a later draw retries.
     */
    private void asyncLoadBitmap(ImageView imageView, long footprintId, String coverUrl) {
        Observable
                .defer(() -> Observable.just(loadThumbBitmap(imageView.getContext(), coverUrl)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Clearing first keeps one entry; the old bitmap is dropped without being
                        // recycled.
                        bitmapCacheArray.clear();
                        mCachedBitmapKey = footprintId;
                        bitmapCacheArray.put(mCachedBitmapKey, bitmap);
                        // Redraws so the next onDrawPopup finds the bitmap in the cache.
                        invalidateMap();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Blocks until Glide delivers the thumbnail; an interrupt or failed load is printed and gives
     * null.
     */
    private Bitmap loadThumbBitmap(Context context, String coverUrl) {
        try {
            Bitmap bitmap = GlideApp
                    .with(context)
                    .asBitmap()
                    .load(coverUrl)
                    .miniThumb(MAX_PHOTO_SIZE, MAX_PHOTO_SIZE)
                    .submit()
                    .get();
            return bitmap;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Marks the list for reload on the next draw and asks the map to redraw.
     */
    public void needRefresh() {
        mNeedUpdateList = true;
        invalidateMap();
    }

    public interface OnItemTapListener<PoiPoint> {
        public boolean onItemTap(int position, PoiPoint item);
    }

    public interface OnItemLongPressListener<PoiPoint> {
        public boolean onItemLongPress(int position, PoiPoint item);
    }

    public void clearFootprints() {
        needShowReferenceFootprint = false;
    }

    public void setNeedShowReferenceFootprint(boolean needShowReferenceFootprint) {
        this.needShowReferenceFootprint = needShowReferenceFootprint;
    }

    public boolean isDisplayFootprint() {
        return displayFootprint;
    }

    /**
     * Does not redraw; the change shows on the next draw, which also starts a reload.
     */
    public void setDisplayFootprint(boolean displayFootprint) {
        this.displayFootprint = displayFootprint;
        mNeedUpdateList = true;
    }

    private void invalidateMap() {
        if (mOsmv != null) mOsmv.invalidate();
    }

    /**
     * Recycles every live cached bitmap, then empties the map, so no recycled bitmap is left for
     * onDrawPopup to find.
     */
    private void clearBitmapCache() {
        for (Map.Entry<Long, Bitmap> entry : bitmapCacheArray.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isRecycled())
                entry.getValue().recycle();
        }
        bitmapCacheArray.clear();
    }

    @Override
    public void Free() {
        super.Free();
        clearBitmapCache();
    }
}
