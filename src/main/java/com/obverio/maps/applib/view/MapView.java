package com.obverio.maps.applib.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obverio.maps.applib.tileprovider.TileSource;

import java.util.List;

import org.velrolor.osm.util.GeoPoint;

/**
 * The tile map as a layout element: a {@link TileView} filling it, a controller for centre and
 * zoom, and the map source by id. It starts on the map source last selected (the "selected_map_id"
 * setting the map-source utilities keep), else the default satellite source.
 */
public class MapView extends FrameLayout {

    private static final String TAG = "Map_MapView";
    private static final String DEFAULT_MAP_ID = "mapgaode_satellite";
    /** Centre shown before the first fix (Beijing). */
    public static final GeoPoint DEFAULT_CENTER = GeoPoint.fromDouble(39.9042, 116.4074);

    private final TileView tileView;
    private final MapController controller = new MapController();
    private String mapId;
    private boolean touchEnabled = true;

    public MapView(final Context context) {
        this(context, null);
    }

    public MapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        tileView = new TileView(context);
        addView(tileView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tileView.setMapCenter(DEFAULT_CENTER);
        final String saved = getSharedPreferences().getString("selected_map_id", null);
        if (saved != null) setTileSource(saved);
        if (mapId == null) setTileSource(DEFAULT_MAP_ID);
    }

    public TileView getTileView() {
        return tileView;
    }

    public List<TileViewOverlay> getOverlays() {
        return tileView.getOverlays();
    }

    public MapController getController() {
        return controller;
    }

    public int getZoomLevel() {
        return tileView.getZoomLevel();
    }

    public GeoPoint getMapCenter() {
        return tileView.getMapCenter();
    }

    public TileSource getTileSource() {
        return tileView.getTileSource();
    }

    public String getMapId() {
        return mapId;
    }

    /** Shows the map source with this id (from the map-source configuration). */
    public void setTileSource(final String id) {
        try {
            final TileSource source = new TileSource(getContext(), id, false, true);
            mapId = id;
            tileView.setTileSource(source);
        } catch (final Exception e) {
            Log.w(TAG, "map source " + id + ": " + e.getMessage());
        }
    }

    /** Same as {@link #setTileSource(String)}: the preview names its source as the map type. */
    public void setMapType(final String id) {
        setTileSource(id);
    }

    /** Reloads the current source (after its settings changed). */
    public void refreshMap() {
        if (mapId != null) setTileSource(mapId);
    }

    /** The screen went to the background: the shown source stops fetching tiles. */
    public void onPause() {
        final TileSource source = tileView.getTileSource();
        if (source != null) source.shutdown();
    }

    /** The screen is back: reloads the shown source (its settings may have changed meanwhile). */
    public void onResume() {
        refreshMap();
    }

    /** Whether drags, zooms and taps reach the map (off while the screen shows it as a small preview). */
    public void setTouchEnabled(final boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return touchEnabled && super.dispatchTouchEvent(event);
    }

    /** The map settings (the selected source and the map screens' switches). */
    public SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences("sixfoot", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getPreferenceEditor() {
        return getSharedPreferences().edit();
    }

    /** Id of the source the tile view shows (null when none could be loaded). */
    public String getID() {
        final TileSource source = tileView.getTileSource();
        return source != null ? source.id : null;
    }

    public void setMoveListener(final IMoveListener listener) {
        tileView.setMoveListener(listener);
    }

    /** Frees the overlays and the tile source (the screen is going away). */
    public void release() {
        for (final TileViewOverlay overlay : getOverlays()) overlay.Free();
        final TileSource source = tileView.getTileSource();
        if (source != null) source.shutdown();
    }

    /** Centre and zoom of the map. */
    public class MapController {

        public void setCenter(final GeoPoint point) {
            tileView.setMapCenter(point);
        }

        public void setZoom(final int zoom) {
            tileView.setZoomLevel(zoom);
        }

        public void zoomIn() {
            tileView.setZoomLevel(tileView.getZoomLevel() + 1);
        }

        public void zoomOut() {
            tileView.setZoomLevel(tileView.getZoomLevel() - 1);
        }
    }
}
