// Stand-in for AMap's com.amap.api.maps.CameraUpdate (AMap 3D map SDK, not served here):
// one camera change, worked out against the camera and the view size when the map applies it.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        /** The new camera; width/height are the view's size in pixels. */
        CameraPosition apply(CameraPosition current, int width, int height, float minZoom, float maxZoom);
    }

    final Change change;
    /** True when the change can only be worked out once the view has a size. */
    final boolean needsSize;

    CameraUpdate(Change change, boolean needsSize) {
        this.change = change;
        this.needsSize = needsSize;
    }
}
