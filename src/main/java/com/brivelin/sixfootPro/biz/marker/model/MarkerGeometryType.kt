/*
 * Whether a marker's geometry is a single point or a polygon.
 */
package com.brivelin.sixfootPro.biz.marker.model

enum class MarkerGeometryType {
    POINT,
    POLYGON
}
