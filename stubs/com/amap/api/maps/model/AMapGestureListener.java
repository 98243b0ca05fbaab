// Stand-in for AMap's com.amap.api.maps.model.AMapGestureListener (AMap 3D map SDK, not served here):
// the gestures the map view reports (screen pixels; scroll distances, fling velocities).
package com.amap.api.maps.model;

public interface AMapGestureListener {
    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float velocityX, float velocityY);

    void onScroll(float distanceX, float distanceY);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    void onMapStable();
}
