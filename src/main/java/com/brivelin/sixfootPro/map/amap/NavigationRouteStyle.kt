/*
 * Builds AMap polyline options for a navigation route. sourceLines reads a flag from the fifth
 * value of each addrs row and lets ReferenceTrackStyle split the points into ranges that share a
 * flag. It draws each range with a coloured line, and adds an arrow-textured line only where the
 * flag is 0. lineColor maps 0 and the legacy default to the current default colour.
 */
package com.brivelin.sixfootPro.map.amap

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfoot.R

object NavigationRouteStyle {

    private const val legacyDefaultColor = 0xFF5CE695.toInt()
    private const val defaultColor = 0xFFFF6B36.toInt()
    val dashedLineColor = 0xB34DBF7C.toInt()
    const val LINE_WIDTH_PX = 12f
    const val DASHED_LINE_WIDTH_PX = 6f

    private val arrowDescriptor by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.arrow_right)
    }

    fun lineColor(color: Int): Int {
        return when (color) {
            0, legacyDefaultColor -> defaultColor
            else -> color
        }
    }

    fun sourceLines(
        lineLatLngs: List<LatLng>,
        addrs: List<List<Double>>,
        zIndex: Float,
        lineColor: Int
    ): List<PolylineOptions> {
        val resolvedColor = lineColor(lineColor)
        // Rows with fewer than five values count as flag 0, so those points get arrows.
        val flags = addrs.map { row -> row.getOrNull(4) ?: 0.0 }
        val result = mutableListOf<PolylineOptions>()

        ReferenceTrackStyle.segmentRanges(lineLatLngs.size, flags).forEach { range ->
            val segmentStyle = ReferenceTrackStyle.segmentStyle(range.flag, resolvedColor)
            // subList takes an exclusive end, so untilIndex is the first point outside the range.
            val segmentPoints = lineLatLngs.subList(range.fromIndex, range.untilIndex)
            val polyList = mutableListOf<PolylineOptions>()
            val coloredLine = PolylineOptions()
                .addAll(segmentPoints)
                .color(segmentStyle.color)
                .width(LINE_WIDTH_PX)
                .zIndex(zIndex)
                .setDottedLine(segmentStyle.isDotted)
            polyList.add(coloredLine)

            if (range.flag == 0.toDouble()) {
                // The arrow line sits half a z-step above the coloured line so it draws on top.
                val arrowLine = arrowLine(segmentPoints, zIndex + 0.5f)
                polyList.add(arrowLine)
            }

            result.addAll(polyList)
        }

        return result
    }

    fun arrowLine(lineLatLngs: List<LatLng>, zIndex: Float): PolylineOptions {
        // There is one entry per gap between points, which is size minus one. Every eighth entry
        // uses texture 0 and the others get -1. For 17 points that gives 16 entries with arrows at
        // 0 and 8. coerceAtLeast keeps an empty list from asking for size -1.
        val customTextureIndexList = List(lineLatLngs.lastIndex.coerceAtLeast(0)) { index ->
            if (index % 8 == 0) 0 else -1
        }
        return PolylineOptions().addAll(lineLatLngs)
            .width(20f)
            .zIndex(zIndex)
            .setCustomTextureList(listOf(arrowDescriptor))
            .setCustomTextureIndex(customTextureIndexList)
            .setUseTexture(true)
            .color(0)
    }
}
