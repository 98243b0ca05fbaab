// Stand-in for AMap's com.amap.api.maps.model.TileOverlay (AMap 3D map SDK, not served here):
// a tile layer the map keeps (provider, z-index, visibility) until removed; no tiles are drawn.
package com.amap.api.maps.model;

import java.util.Collection;

public final class TileOverlay {
    private final Collection<Object> holder;
    private final TileOverlayOptions options;

    /** Made by the map's addTileOverlay; holder is the map's overlay list. */
    public TileOverlay(TileOverlayOptions options, Collection<Object> holder) {
        this.holder = holder;
        this.options = options;
    }

    public void remove() {
        if (holder != null) {
            synchronized (holder) {
                holder.remove(this);
            }
        }
    }

    /** Nothing is cached by the stand-in, so there is nothing to clear. */
    public void clearTileCache() {
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public TileProvider getTileProvider() {
        return options.getTileProvider();
    }
}
