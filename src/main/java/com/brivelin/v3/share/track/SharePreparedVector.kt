/*
 * Holds a small set of 2D points with an explicit bounding box, checks that it is usable, maps it
 * onto a screen area, and round-trips it through a versioned JSON string. fromPoints builds one
 * from raw points by dropping non-finite values, padding the bounds and thinning the list with
 * ShareGeometrySimplifier. fromJson parses and rebuilds one. Both factories return null unless
 * isValid passes, and toJson throws on an invalid instance, so the same rule guards every path:
 * finite, positive-span bounds and 2 to 120 points inside them.
 */
package com.brivelin.v3.share.track

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.math.max
import kotlin.math.min

internal class SharePreparedVector(
    points: List<Pair<Double, Double>>,
    val minX: Double,
    val maxX: Double,
    val minY: Double,
    val maxY: Double
) {
    /**
     * A copy of the constructor list, and the points getter hands out another copy, so callers
     * cannot change the stored points.
     */
    private val storedPoints = points.toList()
    val points: List<Pair<Double, Double>> get() = storedPoints.toList()

    /**
     * Positive, finite spans keep the later divisions by the span finite; the 2..120 count matches
     * fromJson and the default maxPoints.
     */
    fun isValid(): Boolean = minX.isFinite() && maxX.isFinite() && minY.isFinite() && maxY.isFinite() &&
        maxX > minX && maxY > minY && (maxX - minX).isFinite() && (maxY - minY).isFinite() &&
        storedPoints.size in 2..120 && storedPoints.all { (x, y) ->
            x.isFinite() && y.isFinite() && x in minX..maxX && y in minY..maxY
        }

    fun toScreenPoints(width: Int, height: Int): List<Pair<Float, Float>> {
        // A canvas under 4 pixels either way, or invalid data, gives an empty list instead of an
        // exception.
        if (width < 4 || height < 4 || !isValid()) return emptyList()
        val w = width.toDouble()
        val h = height.toDouble()
        // One scale for both axes keeps the aspect ratio, and the tighter axis decides it: 300x100
        // px with spans 2 and 1 gives min(150, 100) = 100.
        val scale = min(w / (maxX - minX), h / (maxY - minY))
        // Centers the unused space; in that example left = (300 - 200) / 2 = 50 and top = 0.
        val left = (w - (maxX - minX) * scale) / 2.0
        val top = (h - (maxY - minY) * scale) / 2.0
        // Y is measured down from maxY, so larger y values land nearer the top of the screen.
        return storedPoints.map { (x, y) ->
            ((((x - minX) * scale + left).toFloat()) to ((((maxY - y) * scale + top).toFloat())))
        }
    }

    fun toJson(): String {
        require(isValid())
        return JsonObject().apply {
            addProperty("version", VERSION)
            addProperty("minX", minX)
            addProperty("maxX", maxX)
            addProperty("minY", minY)
            addProperty("maxY", maxY)
            add("points", storedPoints.fold(JsonArray()) { array, point ->
                array.add(JsonArray().apply { add(point.first); add(point.second) })
                // fold needs the accumulator returned on each step.
                array
            })
        }.toString()
    }

    companion object {
        const val VERSION = "share-vector-v1"
        const val MAX_LENGTH = 32 * 1024

        fun fromJson(value: String?): SharePreparedVector? {
            // Null, blank or over-32-KiB input is rejected before any parsing.
            if (value.isNullOrBlank() || value.length > MAX_LENGTH) return null
            // Any parse, cast, missing-field or require failure turns into null through getOrNull.
            return runCatching {
                val root = JsonParser.parseString(value).asJsonObject
                require(root.get("version").asString == VERSION)
                val pointsArray = root.getAsJsonArray("points")
                require(pointsArray.size() in 2..120)
                SharePreparedVector(
                    points = pointsArray.map {
                        val pair = it.asJsonArray
                        require(pair.size() == 2)
                        pair[0].asDouble to pair[1].asDouble
                    },
                    minX = root.get("minX").asDouble,
                    maxX = root.get("maxX").asDouble,
                    minY = root.get("minY").asDouble,
                    maxY = root.get("maxY").asDouble
                ).takeIf { it.isValid() }
            }.getOrNull()
        }

        fun fromPoints(points: List<Pair<Double, Double>>, maxPoints: Int = 120): SharePreparedVector? {
            // Non-finite points are dropped silently; fewer than two left means no vector.
            val finite = points.filter { it.first.isFinite() && it.second.isFinite() }
            if (finite.size < 2) return null
            val minX = finite.minOf { it.first }
            val maxX = finite.maxOf { it.first }
            val minY = finite.minOf { it.second }
            val maxY = finite.maxOf { it.second }
            // Pad the bounds by 8% of the span, but never less than 0.0112.
            val marginX = max((maxX - minX) * 0.08, 0.0112)
            // The minimum margin keeps the span positive even when every point shares one x or one
            // y.
            val marginY = max((maxY - minY) * 0.08, 0.0112)
            // Bounds come from all finite points before thinning, so the box still covers points
            // that selection leaves out.
            val selected = ShareGeometrySimplifier.selectIndices(finite, maxPoints)
                .map { finite[it] }
            return SharePreparedVector(
                points = selected,
                minX = minX - marginX,
                maxX = maxX + marginX,
                minY = minY - marginY,
                maxY = maxY + marginY
            ).takeIf { it.isValid() }
        }
    }
}
