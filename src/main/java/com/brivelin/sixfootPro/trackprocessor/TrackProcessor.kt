/*
 * Turns a list of track input points into flat primitive arrays, passes them to
 * TrackProcessorNative, and rebuilds typed points, segments and a summary from the arrays it
 * returns. Each input point fills one entry in the index, timestamp and line-type arrays, plus six
 * doubles and four booleans. On the way back each point takes nine doubles and five ints, each
 * segment four ints and five doubles, and the summary sixteen doubles and six flags.
 * fromNativeArrays checks every element type and length before reading and throws
 * IllegalArgumentException on any mismatch. preserveOrder chooses which native entry point runs,
 * and process always passes false.
 */
package com.brivelin.sixfootPro.trackprocessor

object TrackProcessor {
    /**
     * Slot widths of the flat arrays; each must equal the count the native side reads or writes
     * per point or segment, or every later slot is shifted.
     */
    private const val inputDoublesPerPoint = 6
    private const val inputFlagsPerPoint = 4
    private const val resultDoublesPerPoint = 9
    private const val resultIntsPerPoint = 5
    private const val segmentIntsPerSegment = 4
    private const val segmentDoublesPerSegment = 5
    /**
     * Offset added to the structure and count indices; at 0, reads start at the first element.
     */
    private const val baseIndex = 0

    fun process(points: List<TrackProcessorInputPoint>): TrackProcessorResult {
        return processWithOrdering(points, preserveOrder = false)
    }

    fun processWithOrdering(
        points: List<TrackProcessorInputPoint>,
        preserveOrder: Boolean
    ): TrackProcessorResult {
        // Fewer than two points throws IllegalArgumentException before any array is built or
        // native call is made.
        require(points.size >= 2) { "轨迹点不足" }
        // Every array is sized from points.size, so position i in each refers to the same point;
        // three points give 18 doubles and 12 flags.
        val originalIndices = IntArray(points.size)
        val timestamps = LongArray(points.size)
        val inputDoubles = DoubleArray(points.size * inputDoublesPerPoint)
        val inputFlags = BooleanArray(points.size * inputFlagsPerPoint)
        val lineTypes = IntArray(points.size)
        val incomingLineTypes = IntArray(points.size)
        points.forEachIndexed { index, point ->
            originalIndices[index] = point.originalIndex
            timestamps[index] = point.time
            // Fields sit at fixed offsets within each six-double slot, in the point's declared
            // order. Reordering these writes would silently swap values on the native side.
            val doubleOffset = index * inputDoublesPerPoint
            inputDoubles[doubleOffset + 0] = point.rawLatitude
            inputDoubles[doubleOffset + 1] = point.rawLongitude
            inputDoubles[doubleOffset + 2] = point.rawSpeedMetersPerSecond
            inputDoubles[doubleOffset + 3] = point.rawElevationMeters
            inputDoubles[doubleOffset + 4] = point.latitude
            inputDoubles[doubleOffset + 5] = point.longitude
            // Flag order is hasRawSpeed, hasRawElevation, locationValid, isElevationInterpolated.
            val flagOffset = index * inputFlagsPerPoint
            inputFlags[flagOffset + 0] = point.hasRawSpeed
            inputFlags[flagOffset + 1] = point.hasRawElevation
            inputFlags[flagOffset + 2] = point.locationValid
            inputFlags[flagOffset + 3] = point.isElevationInterpolated
            lineTypes[index] = point.lineType
            // processingFlags is stored in the array that is passed to native as
            // incomingLineTypes.
            incomingLineTypes[index] = point.processingFlags
        }
        // Both branches take the same six arrays; only the native function differs.
        val result = if (preserveOrder) {
            TrackProcessorNative.processInInputOrder(
                originalIndices,
                timestamps,
                inputDoubles,
                inputFlags,
                lineTypes,
                incomingLineTypes
            )
        } else {
            TrackProcessorNative.process(
                originalIndices,
                timestamps,
                inputDoubles,
                inputFlags,
                lineTypes,
                incomingLineTypes
            )
        }
        return fromNativeArrays(result)
    }

    // Native result layout: point indices, timestamps, point doubles, point ints,
    // segment ints, segment doubles, summary doubles, summary flags, [pointCount, segmentCount].
    private fun fromNativeArrays(structure: Array<Any>): TrackProcessorResult {
        // Native must return exactly nine entries in the order listed above.
        require(structure.size == 9) { "轨迹处理结果结构无效" }
        // A wrong element type makes as? yield null, and the elvis turns that into an exception
        // instead of a ClassCastException.
        val indexItems = structure[baseIndex] as? IntArray ?: throwInvalidStructure()
        val timestamps = structure[baseIndex + 1] as? LongArray ?: throwInvalidStructure()
        val pointDoubles = structure[baseIndex + 2] as? DoubleArray ?: throwInvalidStructure()
        val pointFlags = structure[baseIndex + 3] as? IntArray ?: throwInvalidStructure()
        val segmentInts = structure[baseIndex + 4] as? IntArray ?: throwInvalidStructure()
        val segmentDoubles = structure[baseIndex + 5] as? DoubleArray ?: throwInvalidStructure()
        val summaryDoubles = structure[baseIndex + 6] as? DoubleArray ?: throwInvalidStructure()
        val summaryFlags = structure[baseIndex + 7] as? BooleanArray ?: throwInvalidStructure()
        val countItems = structure[baseIndex + 8] as? IntArray ?: throwInvalidStructure()
        require(countItems.size == 2) { "轨迹处理结果计数无效" }
        val pointCount = countItems[baseIndex]
        val segmentCount = countItems[baseIndex + 1]
        // Every length is checked against the returned counts before any indexing, so the loops
        // below cannot run past an array; pointCount 3 needs 27 point doubles and 15 point ints.
        require(
            indexItems.size == pointCount &&
                timestamps.size == pointCount &&
                pointDoubles.size == pointCount * resultDoublesPerPoint &&
                pointFlags.size == pointCount * resultIntsPerPoint &&
                segmentInts.size == segmentCount * segmentIntsPerSegment &&
                segmentDoubles.size == segmentCount * segmentDoublesPerSegment &&
                summaryDoubles.size == 16 &&
                summaryFlags.size == 6
        ) { "轨迹处理结果长度无效" }
        val points = ArrayList<TrackProcessorPoint>(pointCount)
        val segments = ArrayList<TrackProcessorSegment>(segmentCount)
        // Point i reads doubles from i*9 to i*9+8 and ints from i*5 to i*5+4; index 2 starts at
        // double 18 and int 10.
        for (index in 0 until pointCount) {
            val doubleBase = index * resultDoublesPerPoint
            val flagBase = index * resultIntsPerPoint
            // The first three ints become booleans by testing for nonzero, while lineType and
            // processingFlags are copied as plain ints.
            points.add(
                TrackProcessorPoint(
                    originalIndex = indexItems[index],
                    timestampMilliseconds = timestamps[index],
                    originalLatitude = pointDoubles[doubleBase + 0],
                    originalLongitude = pointDoubles[doubleBase + 1],
                    filteredLatitude = pointDoubles[doubleBase + 2],
                    filteredLongitude = pointDoubles[doubleBase + 3],
                    rawSpeedMetersPerSecond = pointDoubles[doubleBase + 4],
                    filteredSpeedMetersPerSecond = pointDoubles[doubleBase + 5],
                    rawElevationMeters = pointDoubles[doubleBase + 6],
                    filteredElevationMeters = pointDoubles[doubleBase + 7],
                    distanceFromStartMeters = pointDoubles[doubleBase + 8],
                    hasRawSpeed = pointFlags[flagBase + 0] != 0,
                    hasRawElevation = pointFlags[flagBase + 1] != 0,
                    isElevationInterpolated = pointFlags[flagBase + 2] != 0,
                    lineType = pointFlags[flagBase + 3],
                    processingFlags = pointFlags[flagBase + 4]
                )
            )
        }
        // Each segment takes 4 ints (index, elapsed and move seconds, pace) and 5 doubles (start,
        // end, distance, ascent, descent).
        for (index in 0 until segmentCount) {
            val intBase = index * segmentIntsPerSegment
            val doubleBase = index * segmentDoublesPerSegment
            // The arguments are positional and interleave the two arrays as int 0, doubles 0 to 2,
            // ints 1 to 3, then doubles 3 and 4, so they must follow the constructor's parameter
            // order.
            segments.add(
                TrackProcessorSegment(
                    segmentInts[intBase + 0],
                    segmentDoubles[doubleBase + 0],
                    segmentDoubles[doubleBase + 1],
                    segmentDoubles[doubleBase + 2],
                    segmentInts[intBase + 1],
                    segmentInts[intBase + 2],
                    segmentInts[intBase + 3],
                    segmentDoubles[doubleBase + 3],
                    segmentDoubles[doubleBase + 4]
                )
            )
        }
        // Summary values are read by fixed position, 0 to 15 for doubles and 0 to 5 for flags,
        // matching the lengths checked above.
        val summaryItem = TrackProcessorSummary(
            totalDistanceMeters = summaryDoubles[0],
            totalDurationSeconds = summaryDoubles[1],
            moveDurationSeconds = summaryDoubles[2],
            restDurationSeconds = summaryDoubles[3],
            maximumSpeedKilometersPerHour = summaryDoubles[4],
            movingAverageSpeedKilometersPerHour = summaryDoubles[5],
            totalAverageSpeedKilometersPerHour = summaryDoubles[6],
            maximumAltitudeMeters = summaryDoubles[7],
            minimumAltitudeMeters = summaryDoubles[8],
            ascentMeters = summaryDoubles[9],
            descentMeters = summaryDoubles[10],
            climbDistanceMeters = summaryDoubles[11],
            descentDistanceMeters = summaryDoubles[12],
            flatDistanceMeters = summaryDoubles[13],
            averagePaceSecondsPerKilometer = summaryDoubles[14],
            fastestPaceSecondsPerKilometer = summaryDoubles[15],
            hasAltitude = summaryFlags[0],
            hasMaximumSpeed = summaryFlags[1],
            hasMovingAverageSpeed = summaryFlags[2],
            hasTotalAverageSpeed = summaryFlags[3],
            hasAveragePace = summaryFlags[4],
            hasFastestPace = summaryFlags[5]
        )
        return TrackProcessorResult(points = points, segments = segments, summary = summaryItem)
    }

    /**
     * Returning Nothing lets this call sit on the right of an elvis operator in the casts above.
     */
    private fun throwInvalidStructure(): Nothing {
        throw IllegalArgumentException("轨迹处理结果结构无效")
    }
}
