// Stand-in for AMap's com.amap.api.maps.model.PolygonHoleOptions (AMap 3D map SDK, not served here):
// the ring of points of one hole in a polygon.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonHoleOptions extends BaseHoleOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolygonHoleOptions addAll(Iterable<LatLng> more) {
        if (more != null) {
            for (LatLng p : more) points.add(p);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
