/*
 * Converts display-grid coordinates into the WGS84 grid used by the elevation source. Single
 * points go through a GCJ-02 to WGS84 conversion. Sectors are converted corner by corner and
 * rebuilt as a bounding rectangle. With convertEnabled false, both paths return their input
 * unchanged.
 */
package com.brivelin.v3.detail.track3d

import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import earth.worldwind.geom.Sector
import kotlin.math.abs
import kotlin.math.min

/**
 * 把地图显示网格转换到真实地形高程源所使用的 WGS84 网格。
 */
class RouteElevationCoordinateMapper(
    private val convertEnabled: Boolean,
    private val forceConvert: Boolean,
) {
    /**
     * 转换单个高程采样点，未开启转换或无需转换时原样返回。
     */
    fun toWgs84(latitude: Double, longitude: Double): Pair<Double, Double> {
        // Points outside China are left unconverted unless forceConvert is set.
        return if (convertEnabled && (forceConvert || !GPSPositionConvertUtils.outOfChina(latitude, longitude))) {
            OverlayUtil.gcj02ToGps84(latitude, longitude)
        } else {
            latitude to longitude
        }
    }

    /**
     * 转换显示扇区的两个对角，并用转换后边界的最小矩形近似覆盖目标 WGS84 扇区。
     */
    fun convertSector(display: Sector): Sector {
        if (!convertEnabled) {
            return display
        }

        val southwest = toWgs84(display.minLatitude.inDegrees, display.minLongitude.inDegrees)
        val northeast = toWgs84(display.maxLatitude.inDegrees, display.maxLongitude.inDegrees)
        val minLatitude = min(southwest.first, northeast.first)
        val minLongitude = min(southwest.second, northeast.second)
        // abs keeps the spans positive if the converted corners come out in reversed order.
        // Because only two corners are converted, the result only approximates the true converted
        // area.
        val latitudeSpan = abs(northeast.first - southwest.first)
        val longitudeSpan = abs(northeast.second - southwest.second)
        return Sector.fromDegrees(minLatitude, minLongitude, latitudeSpan, longitudeSpan)
    }
}
