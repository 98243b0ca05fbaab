// Stand-in for AMap's com.autonavi.base.amap.api.mapcore.IGLSurfaceView (AMap 3D map SDK, not
// served here): the map's drawing surface, to which work can be queued for its render thread.
package com.autonavi.base.amap.api.mapcore;

public interface IGLSurfaceView {
    void queueEvent(Runnable event);
}
