/*
 * Callback that receives the map GeoPoint where the user tapped.
 */
package com.brivelin.sixfootPro.map.overlays;

import org.velrolor.osm.util.GeoPoint;

public interface IOnTapedPointListener {
    /**
     * 点击地图中一点的时候回调
     *
     * @param p 屏幕上点击的位置
     */
    void onTapedPoint(GeoPoint p);
}
