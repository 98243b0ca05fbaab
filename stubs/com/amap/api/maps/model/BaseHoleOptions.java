// Stand-in for AMap's com.amap.api.maps.model.BaseHoleOptions (AMap 3D map SDK, not served here):
// the common type of the holes cut out of a polygon.
package com.amap.api.maps.model;

public abstract class BaseHoleOptions {
}
