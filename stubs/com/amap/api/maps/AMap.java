// Stand-in for AMap's com.amap.api.maps.AMap (AMap 3D map SDK, not served here; the real one
// draws with a native OpenGL renderer). This map draws nothing: it keeps what the code adds
// (markers, lines, polygons, circles, texts, ground and tile overlays), its camera with zoom
// limits, a Web Mercator projection for the view's size, the UI settings, and calls the
// listeners the code sets when the matching event happens on its MapView (load after the first
// layout, camera moves, taps on the map, a marker or a line, long presses, gestures).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float DEFAULT_MIN_ZOOM = 3f;
    private static final float DEFAULT_MAX_ZOOM = 20f;
    private static final long DEFAULT_ANIMATION_MS = 250L;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Everything added and not removed, in the order added. */
    private final List<Object> overlays = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<OnCameraChangeListener> cameraListeners = new CopyOnWriteArrayList<>();

    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private float minZoom = DEFAULT_MIN_ZOOM;
    private float maxZoom = DEFAULT_MAX_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private boolean touchPoiEnable = true;
    private boolean mapTextShown = true;
    private Point pointToCenter;

    private boolean loaded;
    private CameraUpdate pendingSizedUpdate;
    private CancelableCallback pendingCallback;
    private Runnable pendingFinish;
    private boolean cameraNotifyPosted;

    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnPOIClickListener poiClickListener;
    private AMapGestureListener gestureListener;

    AMap(View view) {
        this.view = view;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, overlays);
        overlays.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, overlays);
        overlays.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, overlays);
        overlays.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, overlays);
        overlays.add(circle);
        return circle;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options, overlays);
        overlays.add(overlay);
        return overlay;
    }

    public Text addText(TextOptions options) {
        Text text = new Text(options, overlays);
        overlays.add(text);
        return text;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, overlays);
        overlays.add(overlay);
        return overlay;
    }

    /** Removes everything the code added. */
    public void clear() {
        overlays.clear();
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = Math.max(DEFAULT_MIN_ZOOM, Math.min(DEFAULT_MAX_ZOOM, zoom));
        if (minZoom > maxZoom) minZoom = maxZoom;
        clampCamera();
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = Math.max(DEFAULT_MIN_ZOOM, Math.min(DEFAULT_MAX_ZOOM, zoom));
        if (maxZoom < minZoom) maxZoom = minZoom;
        clampCamera();
    }

    private void clampCamera() {
        float zoom = Math.max(minZoom, Math.min(maxZoom, camera.zoom));
        if (zoom != camera.zoom) {
            setCamera(new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing));
        }
    }

    public void moveCamera(CameraUpdate update) {
        cancelPendingAnimation();
        apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MS, callback);
    }

    /**
     * Nothing is drawn in between, so the camera takes the end position at once; the callback's
     * onFinish follows after the duration unless another camera change cancels it first.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        cancelPendingAnimation();
        apply(update);
        if (callback != null) {
            pendingCallback = callback;
            pendingFinish = () -> {
                if (pendingCallback == callback) {
                    pendingCallback = null;
                    pendingFinish = null;
                    callback.onFinish();
                }
            };
            handler.postDelayed(pendingFinish, Math.max(0L, durationMs));
        }
    }

    public void stopAnimation() {
        cancelPendingAnimation();
    }

    private void cancelPendingAnimation() {
        final CancelableCallback callback = pendingCallback;
        if (callback != null) {
            handler.removeCallbacks(pendingFinish);
            pendingCallback = null;
            pendingFinish = null;
            handler.post(callback::onCancel);
        }
    }

    private void apply(CameraUpdate update) {
        if (update == null) return;
        if (update.needsSize && (viewWidth() <= 0 || viewHeight() <= 0)) {
            // Worked out once the view has a size, as the library does.
            pendingSizedUpdate = update;
            return;
        }
        pendingSizedUpdate = null;
        CameraPosition next = update.change.apply(camera, viewWidth(), viewHeight(), minZoom, maxZoom);
        if (next == null || next.target == null) return;
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        float bearing = ((next.bearing % 360f) + 360f) % 360f;
        float tilt = Math.max(0f, Math.min(60f, next.tilt));
        setCamera(new CameraPosition(next.target, zoom, tilt, bearing));
    }

    private void setCamera(CameraPosition next) {
        if (next.equals(camera)) return;
        camera = next;
        // Moves made before this posted runnable runs give one onCameraChange and one
        // onCameraChangeFinish, both with the latest position, while AMap reports onCameraChange
        // repeatedly as the camera moves and onCameraChangeFinish once it stops.
        if (!cameraNotifyPosted) {
            cameraNotifyPosted = true;
            handler.post(() -> {
                cameraNotifyPosted = false;
                CameraPosition now = camera;
                for (OnCameraChangeListener l : cameraListeners()) l.onCameraChange(now);
                for (OnCameraChangeListener l : cameraListeners()) l.onCameraChangeFinish(now);
            });
        }
    }

    private List<OnCameraChangeListener> cameraListeners() {
        List<OnCameraChangeListener> all = new ArrayList<>(cameraListeners);
        if (cameraListener != null) all.add(0, cameraListener);
        return all;
    }

    public Projection getProjection() {
        return projection;
    }

    /** Metres per screen pixel at the camera target. */
    public float getScalePerPixel() {
        double size = Projection.TILE_SIZE * Math.pow(2, camera.zoom);
        double circumference = 2 * Math.PI * 6378137.0;
        return (float) (Math.cos(Math.toRadians(camera.target.latitude)) * circumference / size);
    }

    /** Puts the camera target at this screen point instead of the view's centre. */
    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    double centerX() {
        return pointToCenter != null ? pointToCenter.x : viewWidth() / 2.0;
    }

    double centerY() {
        return pointToCenter != null ? pointToCenter.y : viewHeight() / 2.0;
    }

    // ---- settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** The map's own location layer's last fix: none unless the layer is on. */
    public Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        try {
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public boolean isTouchPoiEnable() {
        return touchPoiEnable;
    }

    public void setTouchPoiEnable(boolean enable) {
        touchPoiEnable = enable;
    }

    public void showMapText(boolean show) {
        mapTextShown = show;
    }

    /** Reloads map data; the stand-in holds none. */
    public void reloadMap() {
    }

    // ---- listeners ----

    /** Called once the view has been laid out; set later, it is called right after. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            handler.post(() -> {
                if (mapLoadedListener == listener) listener.onMapLoaded();
            });
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        if (listener != null && !cameraListeners.contains(listener)) cameraListeners.add(listener);
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListeners.remove(listener);
        if (cameraListener == listener) cameraListener = null;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** The stand-in has no base map and so no POIs: this listener is kept but never called. */
    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    /** Hands a bitmap of the map view to the listener (status 1: the frame is complete). */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        if (listener == null) return;
        // View.draw captures only what the view itself draws, so this bitmap holds no map tiles or
        // overlays, unlike AMap's render of the map frame. An unsized view gives a null bitmap and
        // status 0.
        handler.post(() -> {
            Bitmap bitmap = null;
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            }
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
        });
    }

    // ---- events from the MapView ----

    void onViewLaidOut() {
        if (viewWidth() <= 0 || viewHeight() <= 0) return;
        if (pendingSizedUpdate != null) {
            apply(pendingSizedUpdate);
        }
        if (!loaded) {
            loaded = true;
            handler.post(() -> {
                OnMapLoadedListener l = mapLoadedListener;
                if (l != null) l.onMapLoaded();
            });
        }
    }

    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
    }

    void onDown(float x, float y) {
        if (gestureListener != null) gestureListener.onDown(x, y);
    }

    void onUp(float x, float y) {
        if (gestureListener != null) {
            gestureListener.onUp(x, y);
            // onMapStable follows each finger lift at once, even after a fling, whereas AMap sends
            // it once the map has stopped moving.
            gestureListener.onMapStable();
        }
    }

    void onScroll(float distanceX, float distanceY) {
        if (gestureListener != null) gestureListener.onScroll(distanceX, distanceY);
        if (!uiSettings.scrollGesturesEnabled) return;
        LatLng target = projection.fromScreenLocation(new Point(
                (int) Math.round(centerX() + distanceX), (int) Math.round(centerY() + distanceY)));
        moveCamera(CameraUpdateFactory.newLatLng(target));
    }

    void onFling(float velocityX, float velocityY) {
        // A fling is only reported to the gesture listener; the camera does not glide on as it
        // does in AMap.
        if (gestureListener != null) gestureListener.onFling(velocityX, velocityY);
    }

    void onDoubleTap(float x, float y) {
        if (gestureListener != null) gestureListener.onDoubleTap(x, y);
        if (uiSettings.zoomGesturesEnabled) {
            moveCamera(CameraUpdateFactory.zoomTo(camera.zoom + 1f));
        }
    }

    void onLongPress(float x, float y) {
        if (gestureListener != null) gestureListener.onLongPress(x, y);
    }

    void onSingleTap(float x, float y) {
        if (gestureListener != null) gestureListener.onSingleTap(x, y);
        Marker marker = markerAt(x, y);
        if (marker != null && markerClickListener != null) {
            // The listener's boolean result is ignored and nothing further happens on a marker
            // tap, whereas AMap goes on to its default marker handling when the listener returns
            // false.
            markerClickListener.onMarkerClick(marker);
            return;
        }
        Polyline polyline = polylineClickListener != null ? polylineAt(x, y) : null;
        if (polyline != null) {
            polylineClickListener.onPolylineClick(polyline);
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** The visible marker with the highest z-index whose icon covers the point. */
    private Marker markerAt(float x, float y) {
        // Hits are tested against a box the size of the first icon in pixels (48 by 48 when
        // unknown), placed by the anchor and ignoring rotation, tilt and any info window, rather
        // than against the icon AMap draws.
        Marker best = null;
        for (Object o : overlays) {
            if (!(o instanceof Marker)) continue;
            Marker m = (Marker) o;
            if (!m.isVisible() || m.getPosition() == null) continue;
            BitmapDescriptor icon = m.getIcons().isEmpty() ? null : m.getIcons().get(0);
            int w = icon != null && icon.getWidth() > 0 ? icon.getWidth() : 48;
            int h = icon != null && icon.getHeight() > 0 ? icon.getHeight() : 48;
            Point p = projection.toScreenLocation(m.getPosition());
            float left = p.x - m.getAnchorU() * w;
            float top = p.y - m.getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                if (best == null || m.getZIndex() >= best.getZIndex()) best = m;
            }
        }
        return best;
    }

    /** The visible line with the highest z-index passing within its half width (at least 10 px). */
    private Polyline polylineAt(float x, float y) {
        Polyline best = null;
        for (Object o : overlays) {
            if (!(o instanceof Polyline)) continue;
            Polyline line = (Polyline) o;
            if (!line.isVisible()) continue;
            double tolerance = Math.max(10.0, line.getWidth() / 2.0);
            List<LatLng> points = line.getPoints();
            Point prev = null;
            for (LatLng ll : points) {
                Point p = projection.toScreenLocation(ll);
                if (prev != null && distanceToSegment(x, y, prev, p) <= tolerance) {
                    if (best == null || line.getZIndex() >= best.getZIndex()) best = line;
                    break;
                }
                prev = p;
            }
        }
        return best;
    }

    private static double distanceToSegment(float x, float y, Point a, Point b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
        double px = a.x + t * dx - x;
        double py = a.y + t * dy - y;
        return Math.sqrt(px * px + py * py);
    }
}
