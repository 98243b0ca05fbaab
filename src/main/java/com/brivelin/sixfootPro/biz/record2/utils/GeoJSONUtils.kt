/*
 * Parses GeoJSON contour data and turns it into AMap overlays in one of two ways. The first builds
 * lists of polyline and text render operations straight from the JSON. The second is a
 * TileProvider that draws features parsed beforehand into 256-pixel PNG tiles. parseFeatures
 * produces GeoJSONFeature objects (points, elevation, bounds, index-curve flag), and
 * GeoJSONTileProvider filters them per tile and projects them with Web Mercator; buildRenderOps
 * instead parses the JSON again on every call. Both paths use computeDisplayStrategy to decide by
 * zoom level which curves and labels appear, and isMultipleOf to classify elevations. Coordinates
 * can be shifted from WGS-84 to GCJ-02 before drawing, and the shifted points are cached on each
 * feature.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TextOptions
import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sinh
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

/**
 * GeoJSON 工具类：处理等高线 GeoJSON 数据的解析与渲染。
 */
object GeoJSONUtils {

    /**
     * Tag for the debug log that computeDisplayStrategy writes on every call.
     */
    private const val TAG = "GeoJSONUtils"

    // ==========================================
    // 常量
    // ==========================================

    /** 每段 PolylineOptions 的最大点数限制 */
    const val MAX_POLYLINE_POINTS = 10_000

    /** 解析阶段的点数上限 */
    const val MAX_PARSE_POINTS = 100_000

    /**
     * Width and height in pixels of every tile, and also the unit for turning tile indices into
     * world pixels (worldSize = 2^zoom × 256).
     */
    private const val TILE_SIZE = 256

    // WGS-84 转火星坐标系 (GCJ-02) 所需的常量
    private const val PI = 3.14159265358979324
    /**
     * Ellipsoid parameters that transformToGcj02 uses to scale its polynomial offsets into degrees
     * of latitude and longitude.
     */
    private const val KRASOVSKY_SEMI_MAJOR_AXIS = 6378245.0
    private const val ECCENTRICITY_SQUARED = 0.00669342162296594323

    /**
     * 显示策略数据类：定义不同缩放级别下的显示规则。
     */
    data class DisplayStrategy(
        val minIndexCurveInterval: Double,
        val minInterCurveInterval: Double,
        val showIndexLabels: Boolean,
        val labelInterval: Double,
        val showInterLabels: Boolean
    )

    /**
     * GeoJSON 特征数据类
     */
    data class GeoJSONFeature(
        val points: List<LatLng>,
        val elev: Double,
        val bounds: LatLngBounds,
        val isIndexCurve: Boolean,
        var pointsGCJ02: List<LatLng>? = null,
        var boundsGCJ02: LatLngBounds? = null
    )

    // ==========================================
    // 显示策略
    // ==========================================

    /**
     * 定义不同缩放级别下的显示策略。
     */
    private fun computeDisplayStrategy(zoom: Float): DisplayStrategy {
        /**
         * Thresholds are checked in ascending order, so each branch covers a half-open range. For
         * example, zoom 12.5 fails `< 11` and matches `< 13`, which gives index curves (interval
         * 500) with no labels and no intermediate curves. In buildRenderOps the interval fields
         * only act as on/off flags (> 0), while the tile provider also requires the elevation to
         * be a multiple of them.
         */
        val strategy = when {
            // Below zoom 11 both intervals are 0, which makes the tile provider return NO_TILE.
            zoom < 11 -> DisplayStrategy(0.0, 0.0, false, 0.0, false)
            zoom < 13 -> DisplayStrategy(500.0, 0.0, false, 0.0, false)
            // Index curves get labels from zoom 13, but with labelInterval 500 only elevations
            // such as 1500 or 2000 get text; from zoom 14 every index curve qualifies.
            zoom < 14 -> DisplayStrategy(100.0, 0.0, true, 500.0, false)
            zoom < 15 -> DisplayStrategy(100.0, 0.0, true, 100.0, false)
            // Intermediate curves appear from zoom 15, and in the tile provider only at multiples
            // of 20; their labels come only from zoom 17, in the else branch.
            zoom < 17 -> DisplayStrategy(100.0, 20.0, true, 100.0, false)
            else -> DisplayStrategy(100.0, 20.0, true, 100.0, true)
        }

        /**
         * Logged on every call, which means once per tile request and once per feature in
         * buildRenderOps.
         */
        Log.d(TAG, "getDisplayStrategy: zoom=$zoom, strategy=$strategy")
        return strategy
    }

    /**
     * 检查浮点数 elev 是否是 interval 的倍数（取整后比较）。
     */
    private fun isMultipleOf(elev: Double, interval: Double): Boolean {
        // Zero, negative and near-zero intervals never count as having multiples.
        if (interval <= 0.001) return false
        // Both values are rounded first, so 1500.4 counts as a multiple of 100 (1500 % 100 == 0)
        // while 1549.6 does not (1550 % 100 == 50). The sentinel −9999 is never a multiple of 100,
        // since its remainder is −99.
        val elevInt = elev.roundToInt()
        val intervalInt = interval.roundToInt()
        // Catches intervals such as 0.3 that pass the first check but round to 0, so the modulo
        // below never divides by zero.
        if (intervalInt == 0) return false
        return elevInt % intervalInt == 0
    }

    // ==========================================
    // 边界解析
    // ==========================================

    /**
     * 从 InputStream 读取 GeoJSON 并只提取边界 (BoundingBox)。
     */
    fun parseBoundsFromStream(inputStream: InputStream): LatLngBounds? {
        // Reads the whole stream into one string, and `use` closes the reader; any I/O or parse
        // failure is printed and becomes a null result.
        return try {
            val reader = inputStream.bufferedReader()
            val jsonString = reader.use { it.readText() }
            parseBoundsFromJson(jsonString)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 从 GeoJSON 字符串解析边界。
     */
    fun parseBoundsFromJson(jsonString: String): LatLngBounds? {
        return try {
            // Does the same as parseBoundsFromStream for text already in memory; malformed JSON
            // yields null.
            val root = JSONObject(jsonString)
            parseBoundsFromJsonObject(root)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 从 JSONObject 直接解析边界。
     */
    private fun parseBoundsFromJsonObject(root: JSONObject): LatLngBounds? {
        try {
            val type = root.optString("type", "")
            val boundsBuilder = LatLngBounds.builder()

            if (type == "FeatureCollection") {
                // A FeatureCollection with no features array returns the empty builder's result
                // instead of null, unlike a Feature without geometry below.
                val features = root.optJSONArray("features") ?: return boundsBuilder.build()
                // Only the first 100 features add to the bounds, so for larger collections the
                // result can be smaller than the true extent. Features without geometry are
                // skipped.
                val featureCount = minOf(features.length(), 100)

                for (i in 0 until featureCount) {
                    val feature = features.getJSONObject(i)
                    val geometry = feature.optJSONObject("geometry") ?: continue
                    includeGeometryBounds(boundsBuilder, geometry)
                }
            } else if (type == "Feature") {
                val geometry = root.optJSONObject("geometry") ?: return null
                includeGeometryBounds(boundsBuilder, geometry)
            } else {
                // Any other type is treated as a bare geometry object; an unrecognised geometry
                // type adds nothing.
                includeGeometryBounds(boundsBuilder, root)
            }

            return boundsBuilder.build()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 对几何对象中的所有坐标点进行包含操作。
     */
    private fun includeGeometryBounds(builder: LatLngBounds.Builder, geometry: JSONObject) {
        // A missing type or missing coordinates leave the builder untouched, and MultiPoint has no
        // branch, so it contributes nothing.
        val geometryType = geometry.optString("type", "")
        val coordinates = geometry.optJSONArray("coordinates")

        when (geometryType) {
            "Point" -> {
                if (coordinates != null) {
                    parseLatLng(coordinates)?.let { builder.include(it) }
                }
            }
            "LineString" -> {
                if (coordinates != null) {
                    // parseLatLngListCapped reads at most MAX_PARSE_POINTS positions per line.
                    for (latLng in parseLatLngListCapped(coordinates)) {
                        builder.include(latLng)
                    }
                }
            }
            "Polygon" -> {
                if (coordinates != null) {
                    // parsePolygonRings parses every ring with no cap. The MAX_PARSE_POINTS limit
                    // applies only to how many of the flattened points (outer ring first, then
                    // holes) are included.
                    parsePolygonRings(coordinates).flatten().take(MAX_PARSE_POINTS).forEach {
                        builder.include(it)
                    }
                }
            }
            "MultiLineString" -> {
                if (coordinates != null) {
                    // Multi-part geometries are limited to their first 100 parts, and each part is
                    // then capped as in the single-part case.
                    val count = minOf(coordinates.length(), 100)
                    for (i in 0 until count) {
                        val lineCoords = coordinates.getJSONArray(i)
                        for (latLng in parseLatLngListCapped(lineCoords)) {
                            builder.include(latLng)
                        }
                    }
                }
            }
            "MultiPolygon" -> {
                if (coordinates != null) {
                    val count = minOf(coordinates.length(), 100)
                    for (i in 0 until count) {
                        val polygonCoords = coordinates.getJSONArray(i)
                        parsePolygonRings(polygonCoords).flatten().take(MAX_PARSE_POINTS).forEach {
                            builder.include(it)
                        }
                    }
                }
            }
        }
    }

    // ==========================================
    // 特征解析
    // ==========================================

    /**
     * 解析 GeoJSON 输入流，返回包含边界和高程信息的特征列表。
     */
    fun parseFeatures(inputStream: InputStream): List<GeoJSONFeature> {
        // Errors are printed and swallowed. A failure partway through returns the features
        // collected so far, and an unreadable stream returns an empty list.
        val result = mutableListOf<GeoJSONFeature>()

        try {
            val reader = inputStream.bufferedReader()
            val jsonText = reader.use { it.readText() }

            val root = JSONObject(jsonText)
            collectFeatures(root, result)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 递归收集所有特征
     */
    private fun collectFeatures(root: JSONObject, result: MutableList<GeoJSONFeature>) {
        val type = root.optString("type", "")

        // Nested FeatureCollections are walked recursively. Bare geometries at the root are
        // ignored, so only Feature objects ever produce results.
        if (type == "FeatureCollection") {
            val featuresArray = root.optJSONArray("features")
            featuresArray?.let { features ->
                for (i in 0 until features.length()) {
                    collectFeatures(features.getJSONObject(i), result)
                }
            }
        } else if (type == "Feature") {
            val geometry = root.optJSONObject("geometry")
            val properties = root.optJSONObject("properties")

            if (geometry != null) {
                // The elevation comes from the ELEV property; a missing properties object, a
                // missing key or a non-numeric value all give NaN.
                val elev = properties?.optDouble("ELEV", Double.NaN) ?: Double.NaN
                // Index curves are elevations that round to a multiple of 100: 1200 and 1199.6
                // qualify, 1250 does not.
                val isIndexCurve = if (elev.isNaN()) false else isMultipleOf(elev, 100.0)
                // NaN is replaced by −9999 so the curve can still be drawn; GeoJSONTileProvider
                // checks `elev > -9999` to keep such curves unlabelled.
                val elevValue = if (elev.isNaN()) -9999.0 else elev
                val geometryType = geometry.optString("type")
                val coordinates = geometry.optJSONArray("coordinates")

                when {
                    // Only LineString and MultiLineString become features; all other geometry
                    // types are dropped silently.
                    geometryType == "LineString" && coordinates != null -> {
                        val points = parseLatLngListCapped(coordinates)
                        // Lines with no parseable point are skipped, so no bounds are ever built
                        // from an empty builder.
                        if (points.isNotEmpty()) {
                            val builder = LatLngBounds.builder()
                            points.forEach { builder.include(it) }
                            result.add(
                                GeoJSONFeature(points, elevValue, builder.build(), isIndexCurve)
                            )
                        }
                    }
                    // Each part of a MultiLineString becomes its own GeoJSONFeature with its own
                    // bounds, and all parts share the same elevation and index flag. This lets the
                    // tile provider skip parts that do not touch a tile.
                    geometryType == "MultiLineString" && coordinates != null -> {
                        coordinates.let { multiCoords ->
                            for (i in 0 until multiCoords.length()) {
                                val lineCoords = multiCoords.getJSONArray(i)
                                val points = parseLatLngListCapped(lineCoords)
                                if (points.isNotEmpty()) {
                                    val builder = LatLngBounds.builder()
                                    points.forEach { builder.include(it) }
                                    result.add(
                                        GeoJSONFeature(points, elevValue, builder.build(), isIndexCurve)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // ==========================================
    // 渲染操作构建
    // ==========================================

    /**
     * GeoJSON 渲染操作数据类
     */
    data class RenderOp(
        val type: Int,
        val polylineOptions: PolylineOptions? = null,
        val textOptions: TextOptions? = null
    )

    /**
     * 构建 GeoJSON 渲染操作列表（根据缩放级别动态调整）。
     */
    fun buildRenderOps(
        inputStream: InputStream,
        zoom: Float,
        color: Int = Color.parseColor("#FF5722"),
        width: Float = 8f
    ): List<RenderOp> {
        /**
         * As in parseFeatures, failures are printed and the operations built so far are returned.
         * The JSON is parsed again on every call, so a new zoom needs a fresh stream of the same
         * data.
         */
        val ops = mutableListOf<RenderOp>()

        try {
            val jsonText = inputStream.bufferedReader().use { it.readText() }
            val root = JSONObject(jsonText)
            collectRenderOps(root, zoom, color, width, ops)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ops
    }

    /**
     * 按类型收集渲染操作
     */
    private fun collectRenderOps(
        root: JSONObject,
        zoom: Float,
        color: Int,
        width: Float,
        ops: MutableList<RenderOp>
    ) {
        // The color and width arguments reach only bare geometries at the root; features get fixed
        // colours and widths chosen in addFeatureOps.
        when (root.optString("type", "")) {
            "FeatureCollection" -> {
                val features = root.optJSONArray("features") ?: return
                for (i in 0 until features.length()) {
                    // getJSONObject throws on a non-object entry, which ends the whole collection
                    // through the catch in buildRenderOps.
                    addFeatureOps(features.getJSONObject(i), zoom, color, width, ops)
                }
            }
            "Feature" -> {
                addFeatureOps(root, zoom, color, width, ops)
            }
            "Point", "LineString", "Polygon", "MultiPolygon", "MultiLineString", "MultiPoint" -> {
                addGeometryOps(root, color, width, ops)
            }
        }
    }

    /**
     * 添加单个特征的渲染操作。
     */
    private fun addFeatureOps(
        feature: JSONObject,
        zoom: Float,
        color: Int,
        width: Float,
        ops: MutableList<RenderOp>
    ) {
        val geometry = feature.optJSONObject("geometry") ?: return

        // Nothing is emitted below zoom 12, even though computeDisplayStrategy already enables
        // index curves from zoom 11.
        if (zoom < 12) return

        val strategy = computeDisplayStrategy(zoom)

        val properties = feature.optJSONObject("properties")
        val elevRaw = properties?.optDouble("ELEV", Double.NaN) ?: Double.NaN
        // A missing elevation becomes 0 here, not −9999 as in collectFeatures, and it is never an
        // index curve.
        val elev = if (elevRaw.isNaN()) 0.0 else elevRaw
        val isIndexCurve = if (elevRaw.isNaN()) false else isMultipleOf(elev, 100.0)

        // Unlike the tile provider, this only checks whether the category is enabled at this zoom,
        // not whether the elevation is a multiple of the interval. At zoom 15 every intermediate
        // curve is emitted; at zoom 12 none are.
        val shouldShow = if (isIndexCurve) {
            strategy.minIndexCurveInterval > 0
        } else {
            strategy.minInterCurveInterval > 0
        }

        if (!shouldShow) return

        // Labels on index curves also need the elevation to be a multiple of labelInterval.
        // Intermediate curves get labels whenever showInterLabels is true, which is from zoom 17.
        val shouldShowLabel = when {
            isIndexCurve -> strategy.showIndexLabels &&
                            strategy.labelInterval > 0 &&
                            isMultipleOf(elev, strategy.labelInterval)
            else -> strategy.showInterLabels
        }

        // Index curves use alpha 204 (about 80% opaque) and width 1.0; intermediate curves use
        // alpha 128 and width 0.6.
        addGeometryOps(
            geometry,
            if (isIndexCurve) Color.argb(204, 139, 69, 19) else Color.argb(128, 160, 82, 45),
            if (isIndexCurve) 1.0f else 0.6f,
            ops
        )

        if (shouldShowLabel) {
            // Label positions come from the raw coordinate array, so the MAX_PARSE_POINTS cap does
            // not apply here.
            val coordinates = geometry.optJSONArray("coordinates") ?: return
            if (coordinates.length() > 0) {
                val labelColor = if (isIndexCurve) {
                    Color.argb(204, 139, 69, 19)
                } else {
                    Color.argb(128, 160, 82, 45)
                }

                val totalPoints = coordinates.length()
                val indicesToLabel = mutableListOf<Int>()

                // Spreads the labels evenly along the line. 16 points give indices 2, 6, 10 and
                // 14; 5 points give 1, 2 and 3; 3 points give 1; a single point gets no label.
                // Every index stays below totalPoints.
                when {
                    totalPoints >= 8 -> {
                        indicesToLabel.add(totalPoints / 8)
                        indicesToLabel.add(totalPoints * 3 / 8)
                        indicesToLabel.add(totalPoints * 5 / 8)
                        indicesToLabel.add(totalPoints * 7 / 8)
                    }
                    totalPoints >= 4 -> {
                        indicesToLabel.add(totalPoints / 4)
                        indicesToLabel.add(totalPoints / 2)
                        indicesToLabel.add(totalPoints * 3 / 4)
                    }
                    totalPoints >= 2 -> {
                        indicesToLabel.add(totalPoints / 2)
                    }
                }

                for (i in indicesToLabel) {
                    val pt = coordinates.getJSONArray(i)
                    // GeoJSON stores [longitude, latitude]. Entries that are not a single point
                    // get no label.
                    parseLatLng(pt)?.let {
                        addElevationLabel(it.latitude, it.longitude, elev, labelColor, ops)
                    }
                }
            }
        }
    }

    /**
     * 添加几何体渲染操作（含多部件处理 + 点数限制）。
     */
    private fun addGeometryOps(feature: JSONObject, color: Int, width: Float, ops: MutableList<RenderOp>) {
        // Handles a bare geometry object. MultiPoint passes the filter in collectRenderOps but has
        // no branch here, so it produces nothing.
        val type = feature.optString("type", "")
        val coordinates = feature.optJSONArray("coordinates")

        when (type) {
            "Point" -> {
                if (coordinates != null) {
                    // A Point becomes a one-vertex polyline that carries its position in a type 0
                    // operation.
                    parseLatLng(coordinates)?.let { latLng ->
                        ops.add(RenderOp(
                            type = 0,
                            polylineOptions = PolylineOptions()
                                .add(latLng)
                                .color(color)
                                .width(width)
                        ))
                    }
                }
            }
            "LineString" -> {
                if (coordinates != null) {
                    addPolylineOps(parseLatLngListCapped(coordinates), color, width, ops)
                }
            }
            "Polygon" -> {
                if (coordinates != null) {
                    // Each ring, outer boundary and holes alike, becomes its own polyline, cut to
                    // its first MAX_POLYLINE_POINTS points rather than split. The ring is closed
                    // only if the data repeats the first point.
                    parsePolygonRings(coordinates).forEach { ring ->
                        val ringPoints = ring.take(MAX_POLYLINE_POINTS)
                        if (ringPoints.isNotEmpty()) {
                            ops.add(RenderOp(
                                type = 0,
                                polylineOptions = PolylineOptions()
                                    .addAll(ringPoints)
                                    .color(color)
                                    .width(width)
                            ))
                        }
                    }
                }
            }
            "MultiPolygon" -> {
                if (coordinates != null) {
                    for (i in 0 until coordinates.length()) {
                        val polygonCoords = coordinates.getJSONArray(i)
                        // MultiPolygon 需遍历其中的每个 Polygon
                        parsePolygonRings(polygonCoords).forEach { ring ->
                            // 限制单个 PolylineOptions 的点数
                            val ringPoints = ring.take(MAX_POLYLINE_POINTS)
                            if (ringPoints.isNotEmpty()) {
                                ops.add(RenderOp(
                                    type = 0,
                                    polylineOptions = PolylineOptions()
                                        .addAll(ringPoints)
                                        .color(color)
                                        .width(width)
                                ))
                            }
                        }
                    }
                }
            }
            "MultiLineString" -> {
                if (coordinates != null) {
                    // No limit on the number of parts here, unlike the bounds scan, which stops at
                    // 100.
                    for (i in 0 until coordinates.length()) {
                        val lineCoords = coordinates.getJSONArray(i)
                        addPolylineOps(parseLatLngListCapped(lineCoords), color, width, ops)
                    }
                }
            }
        }
    }

    /**
     * 受限制的 PolylineOptions 添加：每段最多 MAX_POLYLINE_POINTS 个点。
     */
    private fun addPolylineOps(
        points: List<LatLng>,
        color: Int,
        width: Float,
        ops: MutableList<RenderOp>
    ) {
        // Long lines are split rather than truncated: 25,000 points give three operations of
        // 10,000, 10,000 and 5,000 points.
        if (points.isEmpty()) return

        for (chunk in points.chunked(MAX_POLYLINE_POINTS)) {
            ops.add(RenderOp(
                type = 0,
                polylineOptions = PolylineOptions()
                    .addAll(chunk)
                    .color(color)
                    .width(width)
            ))
        }
    }

    /**
     * 添加高程文字标注。
     */
    private fun addElevationLabel(
        lat: Double,
        lng: Double,
        elev: Double,
        color: Int,
        ops: MutableList<RenderOp>
    ) {
        // The alpha channel is dropped, so the label text is fully opaque even when the line
        // colour is translucent.
        val solidColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color))

        // toInt truncates toward zero, so 1234.7 shows as "1234m"; the high zIndex places the text
        // above the lines.
        val textOptions = TextOptions()
            .text("${elev.toInt()}m")
            .position(LatLng(lat, lng))
            .fontSize(32)
            .fontColor(solidColor)
            .backgroundColor(Color.WHITE)
            .zIndex(1000f)
            .rotate(0f)

        // Type 1 marks a text operation; every polyline operation in this object uses type 0.
        ops.add(RenderOp(
            type = 1,
            textOptions = textOptions
        ))
    }

    // ==========================================
    // 坐标解析
    // ==========================================

    /** 解析单个坐标点 [longitude, latitude] */
    private fun parseLatLng(array: JSONArray): LatLng? {
        // GeoJSON positions are [longitude, latitude], and extra members such as altitude are
        // ignored. A short array or a non-numeric value yields null instead of throwing.
        return try {
            if (array.length() >= 2) {
                val lng = array.getDouble(0)
                val lat = array.getDouble(1)
                LatLng(lat, lng)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /** 解析坐标点列表（无上限） */
    private fun parseLatLngList(array: JSONArray): List<LatLng> {
        val list = mutableListOf<LatLng>()
        try {
            // An entry that is not an array throws from getJSONArray, which stops the loop and
            // returns the points parsed so far. Entries too short to be a position are simply
            // skipped.
            for (i in 0 until array.length()) {
                val point = array.getJSONArray(i)
                parseLatLng(point)?.let { list.add(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /** 解析坐标点列表并限制上限 */
    private fun parseLatLngListCapped(array: JSONArray): List<LatLng> {
        val list = mutableListOf<LatLng>()
        try {
            // Reading stops after MAX_PARSE_POINTS positions, and any later points of the line are
            // dropped, not split off.
            val count = minOf(array.length(), MAX_PARSE_POINTS)
            for (i in 0 until count) {
                val point = array.getJSONArray(i)
                parseLatLng(point)?.let { list.add(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /** 解析 Polygon 的嵌套坐标结构 */
    private fun parsePolygonRings(array: JSONArray): List<List<LatLng>> {
        val rings = mutableListOf<List<LatLng>>()
        try {
            // Each ring is parsed without the MAX_PARSE_POINTS cap; the callers decide how many of
            // its points to use.
            for (i in 0 until array.length()) {
                val ringPoints = array.getJSONArray(i)
                rings.add(parseLatLngList(ringPoints))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rings
    }

    // ==========================================
    // 坐标系转换 (WGS-84 → GCJ-02)
    // ==========================================

    private fun transformLat(x: Double, y: Double): Double {
        // Offset in the latitude direction, computed from coordinates relative to (105°E, 35°N) as
        // transformToGcj02 passes them.
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        // Offset in the longitude direction, computed from the same relative coordinates as
        // transformLat.
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }

    private fun transformToGcj02(lat: Double, lng: Double): LatLng {
        // Points outside the rectangle in isOutsideChina come back unchanged, so data elsewhere
        // draws the same with useGcj02 on or off.
        if (isOutsideChina(lat, lng)) return LatLng(lat, lng)
        // The raw offsets are computed relative to 105°E, 35°N. The next lines scale them into
        // degrees using the meridian and parallel radii of curvature at this latitude.
        var dLat = transformLat(lng - 105.0, lat - 35.0)
        var dLng = transformLng(lng - 105.0, lat - 35.0)
        val radLat = lat / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = (dLat * 180.0) / ((KRASOVSKY_SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI)
        dLng = (dLng * 180.0) / (KRASOVSKY_SEMI_MAJOR_AXIS / sqrtMagic * cos(radLat) * PI)
        return LatLng(lat + dLat, lng + dLng)
    }

    private fun isOutsideChina(lat: Double, lng: Double): Boolean {
        // A coarse rectangle, not a border; a point exactly on one of its edges counts as inside.
        return lng !in 72.004..137.8347 || lat < 0.8293 || lat > 55.8271
    }

    // ==========================================
    // Tile Provider 版本
    // ==========================================

    /**
     * GeoJSON 瓦片提供者
     */
    class GeoJSONTileProvider(
        private val features: List<GeoJSONFeature>,
        private val strokeWidth: Float,
        var color: Int = Color.argb(255, 139, 69, 19),
        var useGcj02: Boolean = false,
        private val applyDisplayStrategy: Boolean = true
    ) : TileProvider {

        /**
         * A template paint: getTile copies it and sets colour and width per feature on the copy,
         * so this instance never changes after construction.
         */
        private val strokePaint: Paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        private val textPaint: Paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            // Holds the colour as it was at construction; getTile applies the current color to its
            // copy, so later changes to the color property still reach the labels.
            color = this@GeoJSONTileProvider.color
        }

        override fun getTileWidth(): Int = TILE_SIZE
        override fun getTileHeight(): Int = TILE_SIZE

        override fun getTile(x: Int, y: Int, zoom: Int): Tile {
            // Zoom arrives as an integer, so only the integer thresholds of computeDisplayStrategy
            // matter here.
            val displayStrategy = computeDisplayStrategy(zoom.toFloat())

            // Below zoom 11 nothing is drawn while the strategy is in force; with
            // applyDisplayStrategy false, every zoom goes on to draw.
            if (applyDisplayStrategy &&
                displayStrategy.minIndexCurveInterval <= 0 &&
                displayStrategy.minInterCurveInterval <= 0) {
                return TileProvider.NO_TILE
            }

            // The bounding-box test is coarse. A feature whose box touches the tile is drawn even
            // if its line misses the tile, and whatever falls outside the 256-pixel bitmap is not
            // kept.
            val tileBounds = getTileBounds(x, y, zoom)

            val relevantFeatures = if (useGcj02) {
                // feature.bounds comes from the unshifted WGS-84 points. With GCJ-02 on, the tile
                // box is widened by 0.01° on every side before the test, so features whose shifted
                // line crosses the tile are kept.
                features.filter { feature ->
                    val expandedBounds = LatLngBounds(
                        LatLng(tileBounds.southwest.latitude - 0.01,
                               tileBounds.southwest.longitude - 0.01),
                        LatLng(tileBounds.northeast.latitude + 0.01,
                               tileBounds.northeast.longitude + 0.01)
                    )
                    expandedBounds.intersects(feature.bounds)
                }
            } else {
                features.filter { feature ->
                    tileBounds.intersects(feature.bounds)
                }
            }

            // NO_TILE means no bitmap is made or encoded for a tile with nothing in it.
            if (relevantFeatures.isEmpty()) {
                return TileProvider.NO_TILE
            }

            // A new ARGB_8888 bitmap starts fully transparent, so only the drawn strokes and text
            // cover the base map.
            val bitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint(strokePaint)
            val labelPaint = Paint(textPaint).apply {
                color = this@GeoJSONTileProvider.color
            }

            // These give this tile's pixel origin in world coordinates. At zoom 2 the world is
            // 1024 pixels wide, and tile (1, 2) starts at (256, 512). Points are projected with
            // worldSize and then shifted by this origin, so points inside the tile land in 0..256.
            val tileLeft = x * TILE_SIZE.toDouble()
            val tileTop = y * TILE_SIZE.toDouble()
            val worldSize = (1 shl zoom) * TILE_SIZE.toDouble()

            for (feature in relevantFeatures) {
                val elev = feature.elev
                val isIndexCurve = feature.isIndexCurve

                // 根据显示策略决定是否绘制
                if (applyDisplayStrategy) {
                    // Here the elevation must also be a multiple of the interval. At zoom 12 only
                    // index curves at multiples of 500 are drawn, and from zoom 13 all index
                    // curves. Intermediate curves appear from zoom 15 only at multiples of 20,
                    // e.g. 1240 but not 1250.
                    val shouldShow = if (isIndexCurve) {
                        displayStrategy.minIndexCurveInterval > 0 &&
                        isMultipleOf(elev, displayStrategy.minIndexCurveInterval)
                    } else {
                        displayStrategy.minInterCurveInterval > 0 &&
                        isMultipleOf(elev, displayStrategy.minInterCurveInterval)
                    }

                    if (!shouldShow) continue
                }

                // Both branches set the same colour and differ only in width. Index widths with
                // strokeWidth 4: 2.0 at zoom 12; 3.2 at zoom 13 for multiples of 500, else 1.6;
                // 2.8 at 14; 4.0 or 2.4 at 15 by the same test; 3.2 from 16.
                if (isIndexCurve) {
                    paint.color = this@GeoJSONTileProvider.color
                    when {
                        zoom < 13 -> paint.strokeWidth = strokeWidth * 0.5f
                        zoom < 14 -> paint.strokeWidth = if (isMultipleOf(elev, 500.0)) strokeWidth * 0.8f else strokeWidth * 0.4f
                        zoom < 15 -> paint.strokeWidth = strokeWidth * 0.7f
                        zoom < 16 -> paint.strokeWidth = if (isMultipleOf(elev, 500.0)) strokeWidth * 1.0f else strokeWidth * 0.6f
                        else -> paint.strokeWidth = strokeWidth * 0.8f
                    }
                } else {
                    paint.color = this@GeoJSONTileProvider.color
                    // Intermediate widths with strokeWidth 4: 0.6 below zoom 14, 1.6 at 14, 1.4 at
                    // 15 (the else branch), and 2.0 from 16.
                    when {
                        zoom < 14 -> paint.strokeWidth = strokeWidth * 0.15f
                        zoom < 15 -> paint.strokeWidth = strokeWidth * 0.4f
                        zoom >= 16 -> paint.strokeWidth = strokeWidth * 0.5f
                        else -> paint.strokeWidth = strokeWidth * 0.35f
                    }
                }

                // Without the strategy, every feature is drawn at double the base width regardless
                // of zoom or index flag.
                if (!applyDisplayStrategy) {
                    paint.strokeWidth = strokeWidth * 2.0f
                }

                val path = Path()
                // The GCJ-02 points are computed once per feature and stored on the
                // GeoJSONFeature, so later tiles and the label code below reuse them. This changes
                // the feature objects that were passed in.
                val pointsToUse = if (useGcj02) {
                    if (feature.pointsGCJ02 == null) {
                        feature.pointsGCJ02 = feature.points.map { point ->
                            transformToGcj02(point.latitude, point.longitude)
                        }
                    }
                    feature.pointsGCJ02!!
                } else {
                    feature.points
                }

                // The first point starts the path and each later point joins it with a straight
                // segment; a one-point feature gives a path with no segments.
                var first = true
                for (point in pointsToUse) {
                    // Points are projected in double precision and turned into float only after
                    // the tile origin is subtracted, which keeps the float values small.
                    val px = (lngToMercatorX(point.longitude, worldSize) - tileLeft).toFloat()
                    val py = (latToMercatorY(point.latitude, worldSize) - tileTop).toFloat()
                    if (first) { path.moveTo(px, py); first = false }
                    else path.lineTo(px, py)
                }

                canvas.drawPath(path, paint)

                // Same label rule as addFeatureOps. At zoom 13 only index curves at multiples of
                // 500 get labels, from 14 every index curve does, and intermediate curves get none
                // below 17.
                val shouldShowLabel = if (isIndexCurve) {
                    displayStrategy.showIndexLabels &&
                    displayStrategy.labelInterval > 0 &&
                    isMultipleOf(elev, displayStrategy.labelInterval)
                } else {
                    displayStrategy.showInterLabels
                }

                // Features whose elevation was missing carry −9999 and never get a label.
                if (applyDisplayStrategy && shouldShowLabel && feature.elev > -9999) {
                    // Text size scales with strokeWidth; strokeWidth 4 gives 20, 22 and 24 pixels.
                    val textSize = when {
                        zoom < 15 -> strokeWidth * 5f
                        zoom < 16 -> strokeWidth * 5.5f
                        else -> strokeWidth * 6f
                    }
                    labelPaint.textSize = textSize

                    val totalPoints = feature.points.size
                    if (totalPoints > 2) {
                        // Labels go every 40 points below zoom 14, otherwise every 20, skipping
                        // index 0, so 100 points at zoom 14 give indices 20, 40, 60 and 80. A
                        // 30-point line at zoom 13 has no multiple of 40 below 30, so it falls
                        // back to 15. Having only that one index and more than 10 points, it then
                        // also gets 10 and 20. An 8-point line gets only index 4.
                        val step = if (zoom < 14) 40 else 20
                        val indicesToLabel = mutableListOf<Int>()
                        for (i in step until totalPoints step step) {
                            indicesToLabel.add(i)
                        }
                        if (indicesToLabel.isEmpty()) {
                            indicesToLabel.add(totalPoints / 2)
                        }
                        if (indicesToLabel.size == 1 && totalPoints > 10) {
                            indicesToLabel.add(totalPoints / 3)
                            indicesToLabel.add(totalPoints * 2 / 3)
                        }
                        for (idx in indicesToLabel) {
                            if (idx < feature.points.size) {
                                val point = if (useGcj02) {
                                    if (feature.pointsGCJ02 == null) {
                                        feature.pointsGCJ02 = feature.points.map { p ->
                                            transformToGcj02(p.latitude, p.longitude)
                                        }
                                    }
                                    feature.pointsGCJ02!![idx]
                                } else {
                                    feature.points[idx]
                                }
                                val px = (lngToMercatorX(point.longitude, worldSize) - tileLeft).toFloat()
                                val py = (latToMercatorY(point.latitude, worldSize) - tileTop).toFloat()
                                // The text is the truncated integer elevation with no unit, unlike
                                // the "m" suffix in addElevationLabel.
                                val text = "${feature.elev.toInt()}"
                                val halfWidth = labelPaint.measureText(text) / 2
                                val fontMetrics = labelPaint.fontMetrics
                                // A label is drawn only if its whole text box fits in this tile. A
                                // label that straddles a tile edge fails this check in both tiles,
                                // so it is dropped rather than cut in half.
                                if (px - halfWidth >= 0 && px + halfWidth <= TILE_SIZE &&
                                    py + fontMetrics.ascent >= 0 && py + fontMetrics.descent <= TILE_SIZE) {
                                    canvas.drawText(text, px, py, labelPaint)
                                }
                            }
                        }
                    }
                }
            }

            // PNG ignores the quality argument; it is lossless and keeps the transparency.
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            return Tile(TILE_SIZE, TILE_SIZE, stream.toByteArray())
        }

        /**
         * tileToLat(y) is the tile's northern edge and tileToLat(y + 1) its southern edge. So the
         * southwest corner gets the y + 1 latitude and the northeast corner the y latitude,
         * whatever the variable names say.
         */
        private fun getTileBounds(x: Int, y: Int, zoom: Int): LatLngBounds {
            // At zoom 1 (n = 2), tile (0, 0) spans longitudes −180 to 0 and latitudes 0 to about
            // 85.05.
            val n = 1 shl zoom
            val minLat = tileToLat(y, n)
            val maxLat = tileToLat(y + 1, n)
            val minLng = tileToLng(x, n)
            val maxLng = tileToLng(x + 1, n)
            return LatLngBounds(LatLng(maxLat, minLng), LatLng(minLat, maxLng))
        }

        private fun lngToMercatorX(lng: Double, worldSize: Double): Double {
            // Linear in longitude: −180 maps to 0, 0 maps to worldSize/2, and 180 maps to
            // worldSize.
            return (lng + 180.0) / 360.0 * worldSize
        }

        private fun latToMercatorY(lat: Double, worldSize: Double): Double {
            val latRad = lat * PI / 180.0
            // Web Mercator y, with 0 at the northern limit and growing southward; latitude 0 gives
            // worldSize/2. The log grows without bound toward the poles, and exactly ±90° gives an
            // infinite value.
            val mercY = 0.5 - ln((1 + sin(latRad)) / (1 - sin(latRad))) / (4 * PI)
            return mercY * worldSize
        }

        private fun tileToLng(x: Int, n: Int): Double {
            // x = 0 gives −180 and x = n gives 180.
            return x.toDouble() / n * 360.0 - 180.0
        }

        private fun tileToLat(y: Int, n: Int): Double {
            // The inverse of the Mercator y at tile edges: y = 0 gives about 85.05°, y = n/2 gives
            // 0°, and y = n gives about −85.05°.
            val latRad = atan(sinh(PI - y * (2 * PI) / n))
            return Math.toDegrees(latRad)
        }
    }
}
