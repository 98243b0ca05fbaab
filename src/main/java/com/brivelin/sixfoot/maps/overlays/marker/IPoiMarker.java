package com.brivelin.sixfoot.maps.overlays.marker;

/**
 *	特殊地点的接口
 */
public interface IPoiMarker {
}
