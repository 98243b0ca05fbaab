/*
 * Splits track points into segments for GPX export and way-point display, using rows with flag 2.0
 * as segment boundaries, large time jumps, or explicit start indices. For local tracks it checks
 * the current database rows against an order cache parsed from segmentedTrackGeoJson. It then
 * either proves the row order matches, remaps the rows into cached order, or throws
 * IllegalArgumentException. Normal recorded tracks are then split again at duplicated checkpoint
 * pairs. sourceElevations and sourceSpeeds read per-point values from the same JSON, aligned to
 * the segments they are given, and return null instead of throwing on any inconsistency.
 */
package com.brivelin.sixfootPro.gpx

import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.biz.marker.importer.SpatialTrackOrderCodec
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.TrackSource

internal object TrackExportSegmentUtils {
    @JvmStatic
    fun gapSegmentStarts(
        data: List<DoubleArray>,
        expectedGaps: Int?,
        featureStarts: List<Int> = emptyList(),
    ): List<Int> {
        // Index 0 is excluded here because it is always added as the first start. Out-of-range and
        // duplicate feature starts are dropped.
        val validImportedGapStarts = featureStarts
            .filter { it in 1 until data.size }
            .toSet()
            .sorted()

        if (data.isEmpty()) return emptyList()
        // Imported starts are used only when they account for exactly expectedGaps - 1 boundaries.
        // For example, expectedGaps 3 with starts [40, 90] returns [0, 40, 90].
        if (expectedGaps != null && expectedGaps > 1 && validImportedGapStarts.size == expectedGaps - 1) {
            return buildList {
                add(0)
                addAll(validImportedGapStarts)
            }
        }
        // An expectedGaps of zero, one or less means a single segment, so no starts are returned.
        if (expectedGaps != null && expectedGaps <= 1) return emptyList()

        // Element 0 of each row is compared as a time value, and pairs missing it are skipped. A
        // jump back of 3600 or more, or forward of 21600 or more, is a candidate; for example,
        // 1000 followed by 30000 gives 29000. Candidates are ranked by jump size (ties go to the
        // earlier index), trimmed to expectedGaps - 1 when that is given, and then put back in
        // index order.
        val gapStarts = (1 until data.size).mapNotNull { index ->
            val previousEpoch = data[index - 1].getOrNull(0) ?: return@mapNotNull null
            val currentEpoch = data[index].getOrNull(0) ?: return@mapNotNull null
            val delta = currentEpoch - previousEpoch
            if (delta <= -3600.0 || delta >= 6.0 * 3600.0) {
                index to kotlin.math.abs(delta)
            } else {
                null
            }
        }.sortedWith(compareByDescending<Pair<Int, Double>> { it.second }.thenBy { it.first })
            .let { candidates ->
                if (expectedGaps == null) candidates else candidates.take((expectedGaps - 1).coerceAtLeast(0))
            }.map { it.first }
            .sorted()

        // A non-empty result always holds 0 plus at least one gap, so callers can test for size >
        // 1.
        return if (gapStarts.isEmpty()) emptyList() else listOf(0) + gapStarts
    }

    fun <T> splitAtStarts(
        data: List<T>,
        starts: List<Int>,
    ): List<List<T>> {
        // For size 10 and starts [4, 4, 12], this gives [0, 4], so the result is rows 0..3 and
        // 4..9 as subList views backed by data.
        val normalizedStarts = (listOf(0) + starts)
            .filter { it in data.indices }
            .toSet()
            .sorted()
        // With only start 0, the whole list is one segment.
        if (normalizedStarts.size <= 1) return if (data.isEmpty()) emptyList() else listOf(data)
        return normalizedStarts.mapIndexedNotNull { index, start ->
            data.subList(start, normalizedStarts.getOrNull(index + 1) ?: data.size)
                .takeIf { it.isNotEmpty() }
        }
    }

    fun <T> splitOnMarkers(
        data: List<T>,
        isBoundary: (T) -> Boolean,
    ): List<List<T>> {
        // Boundary items are dropped. Leading, trailing or repeated boundaries produce no empty
        // segments.
        if (data.isEmpty()) return emptyList()
        val segments = mutableListOf<List<T>>()
        var current = mutableListOf<T>()
        data.forEach { point ->
            if (isBoundary(point)) {
                if (current.isNotEmpty()) segments.add(current)
                // A fresh list is needed because the previous one is now held in segments.
                current = mutableListOf()
            } else {
                current.add(point)
            }
        }
        if (current.isNotEmpty()) segments.add(current)
        return segments
    }

    /**
     * Uses the lenient cache check and discards the validation flag.
     */
    fun exportSegments(track: RMTrackTable?, points: List<RMGpsPointTable>): List<List<RMGpsPointTable>> {
        return cachedExportPoints(track, points).segments
    }

    /**
     * Strict counterpart of cachedExportPoints: every mismatch throws IllegalArgumentException
     * instead of falling back.
     */
    fun localGpxExportPoints(track: RMTrackTable, points: List<RMGpsPointTable>): LocalExportPoints {
        require(points.isNotEmpty() && points.all { it.trackId == track.trackId }) {
            "GPX current point identity is invalid"
        }
        // Checks the boundary shape of the live rows before the cache is consulted.
        val nativeSegments = strictGpxSegments(points)
        val cachedPoints = SpatialTrackOrderCodec.parseTrackPoints(
            track.segmentedTrackGeoJson, track.trackId,
        )
        // With no parsed cache, raw JSON is tolerated only if it is an object without
        // spatialImportOrderVersion. A versioned document that failed to parse is treated as
        // malformed.
        if (cachedPoints == null) {
            val raw = track.segmentedTrackGeoJson
            if (!raw.isNullOrBlank()) {
                val root = JsonParser.parseString(raw)
                require(root.isJsonObject && !root.asJsonObject.has("spatialImportOrderVersion")) {
                    "GPX order cache is malformed"
                }
            }
            // Without a cache, only normal tracks with source 1 can be exported.
            require(track.source == 1 && TrackSource.isNormal(track.source, track.sportType, track.name)) {
                "GPX current import order cannot be proven without an order cache"
            }
            // Order is by time, with a boundary placed before other rows at the same time.
            // sortedWith is stable.
            val expected = points.sortedWith(
                compareBy<RMGpsPointTable> { it.time }.thenBy { if (it.flag == 2.0) 0 else 1 },
            )
            // The comparison uses identity (===), so the rows must already be in this order.
            require(points.indices.all { expected[it] === points[it] }) {
                "GPX established local order differs from current native row order"
            }
            return LocalExportPoints(splitRecordingGaps(track, nativeSegments), hasValidatedImportOrder = false)
        }
        val cachedSegments = strictGpxSegments(cachedPoints)
        // Segment lengths must agree one by one; for example, native [3, 5] against cached [3, 5].
        cachedSegments.map { it.size }
            .takeIf { it == nativeSegments.map { segment -> segment.size } }
            ?: throw IllegalArgumentException("GPX cached boundaries differ from current native boundaries")
        // Fast path: every row matches its cached counterpart by key and by boundary role at the
        // same position.
        if (
            points.size == cachedPoints.size && points.indices.all {
                rawPointKey(points[it]) == rawPointKey(cachedPoints[it]) &&
                    isGpxBoundary(points[it]) == isGpxBoundary(cachedPoints[it])
            }
        ) {
            return LocalExportPoints(splitRecordingGaps(track, nativeSegments), hasValidatedImportOrder = true)
        }
        val nativeBoundaries = points.filter(::isGpxBoundary).map(::rawPointKey)
        val cachedBoundaries = cachedPoints.filter(::isGpxBoundary).map(::rawPointKey)
        // Boundary rows must match in key and order even when geometry order differs.
        require(nativeBoundaries == cachedBoundaries) {
            "GPX cached boundary identity cannot be mapped to current rows"
        }
        // Each cached point is looked up by key within its own segment. The result keeps the
        // native row objects but uses the cached order, so keys must be unique on both sides.
        val mapped = nativeSegments.zip(cachedSegments).map { (nativeSegment, cachedSegment) ->
            val nativeMap = nativeSegment.associateBy { rawPointKey(it) }
            require(nativeMap.size == nativeSegment.size &&
                cachedSegment.map { rawPointKey(it) }.toSet().size == cachedSegment.size
            ) { "GPX cached order requires an ambiguous repeated-point mapping" }
            cachedSegment.map {
                nativeMap[rawPointKey(it)]
                    ?: throw IllegalArgumentException("GPX cached geometry differs from current rows")
            }
        }
        return LocalExportPoints(splitRecordingGaps(track, mapped), hasValidatedImportOrder = true)
    }

    /**
     * toRawBits keeps distinct NaN payloads apart. Like geometryKey, it also keeps 0.0 and -0.0
     * distinct.
     */
    private fun rawPointKey(point: RMGpsPointTable): PointKey = PointKey(
        point.longitude.toRawBits(),
        point.latitude.toRawBits(),
        point.altitude.toRawBits(),
        point.time,
    )

    private fun isGpxBoundary(point: RMGpsPointTable): Boolean = point.flag == 2.0

    /**
     * Any exception or geometry mismatch falls back to time-sorted local rows. When the cache is
     * accepted, its own row objects are returned.
     */
    fun cachedExportPoints(track: RMTrackTable?, points: List<RMGpsPointTable>): LocalExportPoints {
        val cachedPoints = runCatching {
            track?.let { table ->
                table.segmentedTrackGeoJson
                    ?.let { SpatialTrackOrderCodec.parseTrackPoints(it, table.trackId) }
            }
                ?.takeIf { cached ->
                    val cachedGeometry = cached.filter { it.flag != 2.0 }
                    val localGeometry = points.filter { it.flag != 2.0 }
                    // Only the multiset of non-boundary points is compared, not their order.
                    cachedGeometry.size == localGeometry.size && sameGeometry(localGeometry, cachedGeometry)
                }
                ?.let { cached -> splitOnMarkers(cached) { it.flag == 2.0 } }
        }.getOrNull()

        // An empty cached split also falls back.
        return if (cachedPoints.isNullOrEmpty()) {
            LocalExportPoints(splitLocal(points), hasValidatedImportOrder = false)
        } else {
            LocalExportPoints(cachedPoints, hasValidatedImportOrder = true)
        }
    }

    fun splitLocal(points: List<RMGpsPointTable>): List<List<RMGpsPointTable>> {
        // At equal times, a boundary sorts before points, so it closes the earlier segment.
        val sortedPoints = points.sortedWith(compareBy<RMGpsPointTable> { it.time }.thenBy { if (it.flag == 2.0) 0 else 1 })
        return splitOnMarkers(sortedPoints) { it.flag == 2.0 }
    }

    /**
     * Returns null when there is no JSON, the preserve flag is not true, the feature count differs
     * from the segment count, any feature lacks values, a count differs, or a value is not finite.
     * runCatching turns every throw into null.
     */
    fun sourceElevations(
        track: RMTrackTable?,
        segments: List<List<RMGpsPointTable>>,
    ): List<List<Double?>>? = runCatching {
        val raw = track?.segmentedTrackGeoJson ?: return@runCatching null
        val root = JsonParser.parseString(raw).asJsonObject
        if (root.get("spatialImportPreservesSource")?.asBoolean != true) return@runCatching null
        // Feature i supplies the values for segment i.
        val features = root.getAsJsonArray("features")?.takeIf { it.size() == segments.size } ?: return@runCatching null
        features.mapIndexed { index, feature ->
            val values = feature.asJsonObject.getAsJsonObject("properties").getAsJsonArray("sourceElevation")
                ?: return@mapIndexed null
            require(values.size() == segments[index].size) { "Source elevation slot count differs" }
            values.map { element ->
                if (element is JsonNull || element.isJsonNull) {
                    null
                } else {
                    element.asNumber.toDouble().also { value -> require(value.isFinite()) { "Source elevation slot is invalid" } }
                }
            }
        }.takeIf { rows -> rows.all { it != null } }?.map { requireNotNull(it) }
            ?: throw IllegalArgumentException("Source elevation cache is incomplete")
    }.getOrNull()

    fun sourceSpeeds(track: RMTrackTable?, segments: List<List<RMGpsPointTable>>): List<List<Float?>>? = runCatching {
        val raw = track?.segmentedTrackGeoJson ?: return@runCatching null
        val root = JsonParser.parseString(raw).asJsonObject
        if (root.get("spatialImportPreservesSource")?.asBoolean != true) return@runCatching null
        val features = root.getAsJsonArray("features")?.takeIf { it.size() == segments.size } ?: return@runCatching null
        features.mapIndexed { index, feature ->
            val values = feature.asJsonObject.getAsJsonObject("properties").run {
                // Falls back to the speed key. Negative or non-finite speeds invalidate the whole
                // result.
                getAsJsonArray("sourceSpeed") ?: getAsJsonArray("speed")
            } ?: return@mapIndexed null
            require(values.size() == segments[index].size) { "Source speed slot count differs" }
            values.map { element ->
                if (element is JsonNull || element.isJsonNull) {
                    null
                } else {
                    element.asNumber.toFloat().also { value ->
                        require(value.isFinite() && value >= 0f) { "Source speed slot is invalid" }
                    }
                }
            }
        }
            .takeIf { rows -> rows.all { it != null } }?.map { requireNotNull(it) }
            ?: throw IllegalArgumentException("Source speed cache is incomplete")
    }.getOrNull()

    private fun strictGpxSegments(points: List<RMGpsPointTable>): List<List<RMGpsPointTable>> {
        // Rejecting boundaries at either end and adjacent boundaries guarantees that
        // splitOnMarkers yields no empty segments.
        require(points.isNotEmpty() && !isGpxBoundary(points.first()) && !isGpxBoundary(points.last())) {
            "GPX cannot preserve empty boundary segments"
        }
        require(points.zipWithNext().none { (previous, next) -> isGpxBoundary(previous) && isGpxBoundary(next) }) {
            "GPX cannot preserve repeated empty boundary segments"
        }
        val segments = splitOnMarkers(points, ::isGpxBoundary)
        // Allows 1 to 10000 segments and at most 1,000,000,000 points, and at least one segment
        // must have two points.
        require(
            segments.size in 1..10000 && segments.all { it.isNotEmpty() } &&
                segments.any { it.size >= 2 } &&
                segments.sumOf { it.size.toLong() } <= 1_000_000_000L,
        ) { "GPX snapshot requires bounded nonempty segments and at least one line segment" }
        return segments
    }

    fun splitRecordingGaps(track: RMTrackTable, segments: List<List<RMGpsPointTable>>): List<List<RMGpsPointTable>> {
        // Only normal recorded tracks are split at recording gaps; other tracks keep their segmentation.
        if (track.source != 1 || !TrackSource.isNormal(track.source, track.sportType, track.name)) return segments
        // A gap is a pair of equal-flag rows (1.0 or 3.0) between rows with flag 0.0. The split
        // falls after the first row of the pair. For flags [0,0,1,1,0,0], index 2 matches, giving
        // rows 0..2 and 3..5.
        return segments.flatMap { segment ->
            var start = 0
            buildList {
                // The loop stops early so that index + 2 stays in range. Segments of four or fewer
                // points are never split.
                for (index in 1 until segment.lastIndex - 1) {
                    val checkpoint = segment[index]
                    val representative = segment[index + 1]
                    val isDuplicateGap = (checkpoint.flag == 1.0 || checkpoint.flag == 3.0) &&
                        checkpoint.flag == representative.flag &&
                        segment[index - 1].flag == 0.0 &&
                        segment[index + 2].flag == 0.0

                    if (isDuplicateGap) {
                        add(segment.subList(start, index + 1))
                        start = index + 1
                    }
                }
                add(segment.subList(start, segment.size))
            }
        }.also {
            // The limit applies to the total after splitting.
            require(it.size <= 10000) { "GPX recording gap segment count exceeds limit" }
        }
    }

    /**
     * Priority is explicit start indices (more than one), then time gaps, then rows whose element
     * 6 equals 2.0.
     */
    fun segmentsFromWayPoints(rawData: ResponseWayPoints?): List<List<DoubleArray>> {
        val data = rawData?.data ?: emptyList()
        val startIndices = rawData?.segmentStartIndices ?: emptyList()
        return when {
            startIndices.size > 1 -> splitAtStarts(data, startIndices)
            gapSegmentStarts(data, null).size > 1 -> splitAtStarts(data, gapSegmentStarts(data, null))
            else -> splitOnMarkers(data) { it.getOrNull(6) == 2.0 }
        }
    }

    /**
     * hasValidatedImportOrder is true only when the segments come from, or were checked against,
     * the order cache.
     */
    data class LocalExportPoints(
        val segments: List<List<RMGpsPointTable>>,
        val hasValidatedImportOrder: Boolean,
    )

    data class PointKey(
        val longitude: Long,
        val latitude: Long,
        val altitude: Long,
        val time: Long,
    )

    /**
     * toBits folds all NaN values into one, so NaN coordinates compare equal here.
     */
    private fun geometryKey(point: RMGpsPointTable): PointKey =
        PointKey(
            point.longitude.toBits(),
            point.latitude.toBits(),
            point.altitude.toBits(),
            point.time,
        )

    private fun sameGeometry(left: List<RMGpsPointTable>, right: List<RMGpsPointTable>): Boolean {
        /**
         * Compares point counts per key, so order does not matter but repeated points must repeat
         * equally often.
         */
        return left.groupingBy(::geometryKey).eachCount() == right.groupingBy(::geometryKey).eachCount()
    }

}
