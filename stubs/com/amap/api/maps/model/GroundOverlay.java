// Stand-in for AMap's com.amap.api.maps.model.GroundOverlay (AMap 3D map SDK, not served here):
// a ground image the map keeps (image, box, z-index) until removed.
package com.amap.api.maps.model;

import java.util.Collection;

public final class GroundOverlay {
    private final Collection<Object> holder;
    private final GroundOverlayOptions options;

    /** Made by the map's addGroundOverlay; holder is the map's overlay list. */
    public GroundOverlay(GroundOverlayOptions options, Collection<Object> holder) {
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

    public void setImage(BitmapDescriptor image) {
        options.image(image);
    }

    public void setPositionFromBounds(LatLngBounds bounds) {
        options.positionFromBounds(bounds);
    }

    public LatLngBounds getBounds() {
        return options.getBounds();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    public boolean isVisible() {
        return options.isVisible();
    }
}
