/*
 * Draws the reference tracks listed in Realm over a TileView map, each as a colored line with
 * white direction arrows and a green start dot and red end dot. onDraw drives everything: when the
 * zoom changed or a refresh was requested, it captures the view's projection, may recentre and
 * zoom the map onto one chosen track, and starts drawPaths on an RxJava io thread. drawPaths
 * rebuilds pixel paths in that projection into parallel lists. Later frames replay those paths,
 * shifted and scaled to the current projection, and the isDrawing flag keeps onDraw away from the
 * lists while they are rebuilt.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.utils.Ut;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.utils.PathUtils;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMRemotePointTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrolor.osm.util.GeoPoint;

/**
 * 某条轨迹的路线
 */
public class ReferenceTrackOverlay extends TileViewOverlay {

    /**
     * Starts true so the first onDraw rebuilds the paths. setNeedRefresh, onResume, onRefresh and
     * onMapIdChanged set it again, and onDraw clears it when it starts a rebuild.
     */
    protected boolean needRefresh = true;
    private boolean showRoutes = true;

    Canvas canvas;

    /**
     * Set on the main thread by asyncDrawPaths and cleared in its onError or onComplete. While it
     * is true, onDraw draws nothing and no second rebuild starts.
     */
    private volatile boolean isDrawing = false;  //防止连续绘制


    /**
     * First zoom tried by autoZoomLevelAndPosition; each run resets it to 22 and lowers it until
     * the track fits.
     */
    private int zoomLevel = 22;
    private boolean needBaseZoom = false;
    /**
     * -1 never matches a view zoom, so the first onDraw always takes the rebuild branch.
     */
    private int mLastZoom = -1; // для перерисовки при изменении масштаба
    /**
     * Projection captured at the last rebuild. Every stored path and coordinate is in its pixel
     * space, and Free releases it.
     */
    private TileView.OpenStreetMapViewProjection mBasePj = null;
    private TileView mOsmv = null;

    /**
     * Parallel lists: for every track it keeps, drawPaths appends one entry to each of these five,
     * so index i refers to the same track in all of them and their sizes stay equal.
     */
    private List<Integer> mColors = new ArrayList<>();
    private List<GeoPoint> mBaseLocations = new ArrayList<>();
    private List<Path> mPaths = new ArrayList<>();
    private List<Point> mStartCoords = new ArrayList<>();
    private List<Point> mEndCoords = new ArrayList<>();
    private Map<Long, List<GeoPoint>> cacheLocalGeoPoints = new HashMap<>();
    private Map<Long, List<GeoPoint>> cacheRemoteGeoPoints = new HashMap<>();


    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintArrow;
    private Paint mPaintStart;
    private Paint mPaintEnd;
    private Paint mPaintWhite;
    private int defaultColor;
    /**
     * Created once in the constructor; each subscription runs drawPaths again, emits its result
     * and completes.
     */
    private Observable<Boolean> observable;
    private Observer<Boolean> observer;


    /**
     * Target of the recentre: with isLocal the id is matched against trackId of local GPS points,
     * otherwise against webTrackId of remote points.
     */
    boolean isLocal; // 当前重点轨道是本地还是远程
    private long referenceTripId;  // 当前轨迹的 id
    /**
     * Centre of the target track in degrees times 1E6, computed by autoZoomLevelAndPosition; 0
     * there means no recentre.
     */
    int mCenterLatitudeE6;
    int mCenterLongitudeE6;
    private boolean useElevationGradientColor;

    private final int startEndRadius;
    private final int startEndBorderRadius;

    public ReferenceTrackOverlay() {
        super();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeMiter(1f);
        mPaint.setAlpha(180);
        defaultColor = Color.parseColor("#FF0000") ;
        mPaint.setColor(defaultColor);
        // Line width and both dot radii are pixel sizes read from app resources.
        int dimension = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_line_width);
        startEndRadius =  SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
        startEndBorderRadius =  SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
        mPaint.setStrokeWidth(dimension);

        // Copy of the line paint, so the arrow layer keeps its stroke width, caps and joins. The
        // effect stamps the PathUtils arrow shape every 500 px along each path and bends it to
        // follow curves (MORPH).
        mPaintArrow = new Paint(mPaint);
        mPaintArrow.setColor(Color.WHITE);
        mPaintArrow.setPathEffect(new PathDashPathEffect(PathUtils.createArrowPath(), 500, 0, PathDashPathEffect.Style.MORPH));

        mPaintStart = new Paint(mPaint);
        mPaintStart.setColor(Color.GREEN);
        mPaintStart.setStyle(Paint.Style.FILL);
        mPaintEnd = new Paint(mPaint);
        mPaintEnd.setColor(Color.RED);
        mPaintEnd.setStyle(Paint.Style.FILL);

            mPaintWhite = new Paint(mPaint);
            mPaintWhite.setColor(Color.WHITE);
            mPaintWhite.setStyle(Paint.Style.FILL);

        observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Observable.create routes any exception thrown by drawPaths to the observer's
                // onError, which clears isDrawing.
                e.onNext(drawPaths());
                e.onComplete();
            }
        });

    }

    @Override
    public void Free() {
        // Releases the projection kept from the last rebuild before the base cleanup.
        if (mBasePj != null)
            mBasePj.release();
        super.Free();
    }

    public void destroy() {
        cacheRemoteGeoPoints.clear();
        cacheLocalGeoPoints.clear();
    }

    private Observable<Boolean> getObservableDrawPaths() {
        // Defers drawPaths until subscription, the same work the observable field does.
        return Observable.defer(() -> Observable.just(drawPaths()));
    }

    public void asyncDrawPaths() {
        // Only one rebuild at a time; a call made while one runs is ignored.
        if (isDrawing) return;
        isDrawing = true;
        // drawPaths runs on an io thread, and the callbacks run on the main thread, where
        // isDrawing is cleared and the view invalidated.
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        isDrawing = false;
                    }

                    @Override
                    public void onComplete() {
                        // Clearing the flag before invalidating lets the next onDraw paint the new
                        // paths instead of returning early.
                        isDrawing = false;
                        if (mOsmv != null) {
                            mOsmv.invalidate();
                        }
                    }
                });

    }



    /**
     * Rebuilds all lists from Realm on the calling thread using mBasePj, so onDraw must have set
     * it first. Returns false with empty lists when no reference rows exist, otherwise true even
     * if no track was kept.
     */
    private boolean drawPaths() {
        Ut.log("TrackThread start");
        long now = System.currentTimeMillis();
        // Clearing first means a track removed from Realm disappears on the next rebuild.
        mPaths.clear();
        mColors.clear();
        mStartCoords.clear();
        mEndCoords.clear();
        mBaseLocations.clear();
        // This Realm instance is opened on the thread running drawPaths and closed on both return
        // paths.
        Realm realm = SixfootRealm.getInstance().getRealm();
        RealmResults<RMReferenceTrackTable> referenceTracks = realm.where(RMReferenceTrackTable.class).findAll();
        if (CollectionUtils.isEmpty(referenceTracks)) {
            realm.close();
            return false;
        }
        RealmResults<RMGpsPointTable> localPoints;
        RealmResults<RMRemotePointTable> remotePoints;
        List<GeoPoint> geoPoints;
        for (RMReferenceTrackTable referenceTrack : referenceTracks) {
            // A positive trackId marks a local track; webTrackId is tried only otherwise, and rows
            // with neither are skipped.
            if (referenceTrack.getTrackId() > 0) {
                geoPoints = new ArrayList<>();
                // Sorting by time keeps the path in recording order.
                localPoints = realm.where(RMGpsPointTable.class).equalTo("trackId", referenceTrack.getTrackId()).findAll().sort("time");
                for (RMGpsPointTable point : localPoints) {
                    GeoPoint g = GeoPoint.fromDouble(point.getLatitude(), point.getLongitude());
                    g.setAccuracy(point.getAccuracy());
                    g.setBearing(point.getBearing());
                    g.setSpeed(point.getSpeed());
                    g.setAltitude(point.getAltitude());
                    g.setTime(point.getTime());
                    geoPoints.add(g);
                }
                RMTrackTable localTrack = realm.where(RMTrackTable.class).equalTo("trackId", referenceTrack.getTrackId()).findFirst();
                // Without its track row the track is skipped, even though its points were already
                // read, so nothing is appended and the lists stay aligned.
                if (localTrack == null) continue;

                GeoPoint basePoint = new GeoPoint(0, 0);
                Point startCoord = new Point();
                Point endCoord = new Point();
                // toPixelsPath also fills startCoord, endCoord and basePoint as out parameters,
                // all in mBasePj's pixels.
                Path p = mBasePj.toPixelsPath(geoPoints, startCoord, endCoord, basePoint);
                int localColor = localTrack.getTrackLineColor();
                // A stored color of 0 falls back to the red default.
                if(localColor != 0) {
                    mColors.add(localColor);
                } else {
                    mColors.add(defaultColor);
                }
                mBaseLocations.add(basePoint);
                mPaths.add(p);
                mStartCoords.add(startCoord);
                mEndCoords.add(endCoord);
            } else if (referenceTrack.getWebTrackId() > 0) {
                // Same steps as the local branch, keyed by webTrackId against remote points and
                // the remote track row.
                remotePoints = realm.where(RMRemotePointTable.class).equalTo("webTrackId", referenceTrack.getWebTrackId()).findAll().sort("time");
                List<GeoPoint> geoRemotePoints = new ArrayList<>();
                for (RMRemotePointTable remotePoint : remotePoints) {
                    GeoPoint g = GeoPoint.fromDouble(remotePoint.getLatitude(), remotePoint.getLongitude());
                    g.setAccuracy(remotePoint.getAccuracy());
                    g.setBearing(remotePoint.getBearing());
                    g.setSpeed(remotePoint.getSpeed());
                    g.setAltitude(remotePoint.getAltitude());
                    g.setTime(remotePoint.getTime());
                    geoRemotePoints.add(g);
                }
                RMRemoteTrackTable remoteTrack = realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", referenceTrack.getWebTrackId()).findFirst();
                if (remoteTrack == null) continue;

                GeoPoint basePoint = new GeoPoint(0, 0);
                Point startCoord = new Point();
                Point endCoord = new Point();
                Path p = mBasePj.toPixelsPath(geoRemotePoints, startCoord, endCoord, basePoint);
                int remoteColor = remoteTrack.getTrackLineColor();
                if(remoteColor != 0) {
                    mColors.add(remoteColor);
                } else {
                    mColors.add(defaultColor);
                }
                mBaseLocations.add(basePoint);
                mPaths.add(p);
                mStartCoords.add(startCoord);
                mEndCoords.add(endCoord);

            }

        }
        LogUtils.log("TrackThread finish wast = " + (System.currentTimeMillis() - now));
        realm.close();
        return true;
    }

    public void setNeedRefresh(boolean refresh) {
        // Besides forcing a rebuild, this also arms the recentre, so the map returns to the track
        // last passed to setNeedBaseZoom.
        needRefresh = refresh;
        needBaseZoom = true;
        if (mOsmv != null) {
            mOsmv.invalidate();
        }
    }

    public boolean isShowRoutes() {
        return this.showRoutes;
    }

    public void setShowRoutes(boolean show) {
        this.showRoutes = show;
        // When hidden, the invalidated frame draws nothing because onDraw returns early; showing
        // again forces a rebuild and recentre.
        setNeedRefresh(true);
    }

    @Override
    protected void onDraw(Canvas canvas, TileView osmv) {
        this.canvas = canvas;
        // Nothing is drawn during a rebuild, since drawPaths is changing the lists on another
        // thread.
        if (isDrawing || !showRoutes) return;
        // A zoom change makes the stored pixel paths stale, so this frame only starts a rebuild
        // and draws nothing; the finished rebuild invalidates the view to paint it.
        if (mLastZoom != osmv.getZoomLevel() || needRefresh) {
            mOsmv = osmv;
            mLastZoom = mOsmv.getZoomLevel();

            // drawPaths builds against the projection taken here.
            mBasePj = mOsmv.getProjection();
            needRefresh = false;
            // Applies a recentre and zoom requested through setNeedBaseZoom or setNeedRefresh on
            // the main thread; otherwise it does nothing.
            autoZoomLevelAndPosition();
            asyncDrawPaths();
            return;
        }

        if (mPaths.size() == 0) {
            return;
        }

        canvas.save();

        if (mStartCoords != null && mStartCoords.size() > 0) {
            TileView.OpenStreetMapViewProjection pj = osmv.getProjection();
            Point current = new Point();
            Point firstPath = mStartCoords.get(0);
            pj.toPixels(mBaseLocations.get(0), current);
            // Panning since the rebuild is applied as one transform: firstPath lands where the
            // first base location projects now. For example, current (500, 300) and firstPath
            // (420, 310) shift everything by (80, -10). The same transform serves every track,
            // since all share mBasePj's pixel space.
            canvas.translate(current.x - firstPath.x, current.y - firstPath.y);
            // Scaling by tileScale pivots on firstPath, so that point stays at current.
            canvas.scale((float) osmv.tileScale, (float) osmv.tileScale, firstPath.x, firstPath.y);

            for (int index = 0; index < mStartCoords.size(); index++) {
                Path path = mPaths.get(index);
                // Only mPaint is recolored per track; the arrow and dot paints keep fixed colors.
                mPaint.setColor(mColors.get(index));

                //画线
                canvas.drawPath(path, mPaint);
                // Arrows are drawn over the colored line.
                canvas.drawPath(path, mPaintArrow);
                Point firstPoint = mStartCoords.get(index);

                //画起始点
                canvas.drawCircle(firstPoint.x, firstPoint.y, startEndBorderRadius, mPaintWhite);
                canvas.drawCircle(firstPoint.x, firstPoint.y, startEndRadius, mPaintStart);

                //画终点
                Point endPoint = mEndCoords.get(index);
                canvas.drawCircle(endPoint.x, endPoint.y, startEndBorderRadius, mPaintWhite);
                canvas.drawCircle(endPoint.x, endPoint.y, startEndRadius, mPaintEnd);

            }
        }

        // Undoes the translate and scale so later drawing uses plain view coordinates.
        canvas.restore();
    }



    public void onResume() {
        needRefresh = true;
        if (mOsmv != null) {
            // postInvalidate may be called from any thread; the next onDraw rebuilds because
            // needRefresh is set.
            mOsmv.postInvalidate();
        }
    }

    public void onPause() {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Unlike setNeedRefresh, this does not arm the recentre.
        needRefresh = true;
    }

    @Override
    public void onMapIdChanged() {
        super.onMapIdChanged();
        // Also forces only a rebuild, without a recentre.
        needRefresh = true;
    }

    /**
     * Only records the target. The recentre happens before the next rebuild started by onDraw.
     */
    public void setNeedBaseZoom(long referenceTripId, boolean isLocal) {
        this.referenceTripId = referenceTripId;
        this.isLocal = isLocal;
        needBaseZoom = true;
    }

    /**
     * Runs on the main thread from onDraw, after mOsmv is set. It reads the bounding box of the
     * chosen track's points, centres the map on it and lowers the zoom from 22 until both box
     * corners are on screen.
     */
    private void autoZoomLevelAndPosition() {
        if (!needBaseZoom) return;

        needBaseZoom = false;
        zoomLevel = 22;

        int west = 0;
        int north = 0;
        int east = 0;
        int south = 0;
        if (isLocal) {
            Realm realm = SixfootRealm.getInstance().getRealm();
            RealmQuery<RMGpsPointTable> result = realm.where(RMGpsPointTable.class).equalTo("trackId", this.referenceTripId);

            // When no row matches, Realm's max and min give null. Only nNorth is checked, and in
            // that case all bounds stay 0.
            Number nNorth = result.max("latitude");
            Number nEast = result.max("longitude");
            Number nSouth = result.min("latitude");
            Number nWest = result.min("longitude");

            if (nNorth != null) {
                // The names cross: north gets the smallest latitude, east the smallest longitude,
                // south the largest latitude and west the largest longitude. The corners (north,
                // east) and (south, west) are still opposite corners of the box. Example:
                // latitudes 10.0 to 10.5 give north 10000000 and south 10500000, so the centre is
                // 10250000.
                north = (int) (nSouth.floatValue() * 1E6);
                east = (int) (nWest.floatValue() * 1E6);
                south = (int) (nNorth.floatValue() * 1E6);
                west = (int) (nEast.floatValue() * 1E6);
            }
            realm.close();
        } else {
            Realm realm = SixfootRealm.getInstance().getRealm();
            RealmQuery<RMRemotePointTable> result = realm.where(RMRemotePointTable.class).equalTo("webTrackId", this.referenceTripId);
            Number nNorth = result.max("latitude");
            Number nEast = result.max("longitude");
            Number nSouth = result.min("latitude");
            Number nWest = result.min("longitude");
            if (nNorth != null) {
                // Same bounds logic for remote points.
                north = (int) (nSouth.floatValue() * 1E6);
                east = (int) (nWest.floatValue() * 1E6);
                south = (int) (nNorth.floatValue() * 1E6);
                west = (int) (nEast.floatValue() * 1E6);
            }
            realm.close();
        }

        // Integer midpoint of the box in E6 units.
        mCenterLatitudeE6 = (north + south) / 2;
        mCenterLongitudeE6 = (west + east) / 2;

        if (mOsmv.isGpsOffsetEnabled()) {
            // With the GPS offset on, the centre and both corners are converted in degrees and
            // read back as E6 values, so the view fits the converted positions.
            GeoPoint center = GPSPositionConvertUtils.convertGeoPoint(mCenterLatitudeE6 / 1E6, mCenterLongitudeE6 / 1E6);
            GeoPoint nw = GPSPositionConvertUtils.convertGeoPoint(north / 1E6, east / 1E6);
            GeoPoint se = GPSPositionConvertUtils.convertGeoPoint(south / 1E6, west / 1E6);

            mCenterLatitudeE6 = center.getLatitudeE6();
            mCenterLongitudeE6 = center.getLongitudeE6();

            north = nw.getLatitudeE6();
            east = nw.getLongitudeE6();
            south = se.getLatitudeE6();
            west = se.getLongitudeE6();
        }

        // The tile source zoom is set to 22 even when no points were found and the map is not
        // moved.
        mOsmv.getTileSource().setZoom((float) zoomLevel);

        // A centre latitude of 0 is taken as no data, so the recentre and zoom steps are skipped.
        if (mCenterLatitudeE6 != 0)
            mOsmv.setMapCenter(mCenterLatitudeE6, mCenterLongitudeE6);

        if (mCenterLatitudeE6 != 0)
            mOsmv.setZoomLevel(zoomLevel);

        if (mCenterLatitudeE6 != 0) {
            // zoom out until both corners of the track fit into the view, or zoom 0 is reached
            while (zoomLevel > 0) {
                // Each pass takes a fresh projection because setZoomLevel changed it.
                Point nwP = mOsmv.getProjection().toPixels(new GeoPoint(north, east));
                Point seP = mOsmv.getProjection().toPixels(new GeoPoint(south, west));

                // Fitting means both corners lie within 0..width and 0..height inclusive. A corner
                // at x = -30 drops one zoom level and the test repeats; once zoom reaches 0 the
                // loop ends without testing.
                if ((nwP.x < 0) || (nwP.y < 0) || (nwP.x > mOsmv.getWidth()) || (nwP.y > mOsmv.getHeight())
                        || (seP.x < 0) || (seP.y < 0) || (seP.x > mOsmv.getWidth()) || (seP.y > mOsmv.getHeight())) {
                    zoomLevel--;

                    mOsmv.setZoomLevel(zoomLevel);
                } else
                    break;
            }
        }
    }

    @Override
    protected void onDrawFinished(Canvas c, TileView osmv) {
    }

}
