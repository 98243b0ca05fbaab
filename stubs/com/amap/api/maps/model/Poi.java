// Stand-in for AMap's com.amap.api.maps.model.Poi (AMap 3D map SDK, not served here):
// a point of interest of the base map (name, position, id); the stand-in map has no base map,
// so none is ever reported.
package com.amap.api.maps.model;

public final class Poi {
    private final String name;
    private final LatLng coordinate;
    private final String poiId;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
