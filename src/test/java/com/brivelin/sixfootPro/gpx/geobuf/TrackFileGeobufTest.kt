/*
 * Checks the Geobuf track file in both directions. The first test splits points into segments with
 * TrackSegmentSplitter, encodes and decodes them, and expects one feature per segment, in order,
 * with coordinates, whole-second timestamps and elevations intact. The second builds a geometry by
 * hand from protobuf varints and checks that the decoder restarts coordinate deltas at each line.
 */
package com.brivelin.sixfootPro.gpx.geobuf

import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Opening a cloud track's detail: the track file a recording is uploaded as (GeobufEncoder) is
 * what the detail decodes its points from (GeobufDecoder). Points, times, elevations and the
 * pause split must come back as recorded.
 */
@RunWith(RobolectricTestRunner::class)
class TrackFileGeobufTest {

    /**
     * Each step i moves the point 10 s later, 0.001 degrees north and 0.002 degrees east; flag
     * marks paused points.
     */
    private fun point(i: Int, flag: Double) = RMGpsPointTable().apply {
        trackId = 7L
        time = 1_700_000_000_000L + i * 10_000L
        latitude = 39.9 + i * 0.001
        longitude = 116.3 + i * 0.002
        altitude = 50.0 + i
        speed = 1.5f
        distance = i * 150f
        this.flag = flag
    }

    @Test
    fun recordedPointsComeBackFromTheTrackFile() {
        // Four moving points, then two recorded while paused (flag 1).
        val points = (0 until 4).map { point(it, 0.0) } + (4 until 6).map { point(it, 1.0) }
        val track = RMTrackTable().apply { trackId = 7L; name = "晨跑" }

        val bytes = GeobufEncoder().encode(TrackSegmentSplitter.splitSegments(points), track)
        val result = GeobufDecoder().decode(bytes)

        assertEquals(listOf("normal", "user_pause"), result.featureList.map { it.lineType })
        val decoded = result.featureList.flatMap { feature ->
            feature.coordinates.indices.map { i ->
                listOf(feature.coordinates[i].lat, feature.coordinates[i].lng, feature.timestamps[i].toDouble(), feature.elevations[i])
            }
        }
        assertEquals(6, decoded.size)
        points.forEachIndexed { i, p ->
            assertEquals(p.latitude, decoded[i][0], 1e-6)
            assertEquals(p.longitude, decoded[i][1], 1e-6)
            // Times come back in whole seconds, so 1_700_000_010_000 ms decodes as 1_700_000_010.
            assertEquals((p.time / 1000).toDouble(), decoded[i][2], 0.0)
            assertEquals(p.altitude, decoded[i][3], 0.01)
        }
    }

    /**
     * Protobuf varint: seven bits per byte, lowest group first, with the high bit set on every
     * byte but the last. For example, 300 becomes 0xAC, 0x02.
     */
    private fun varint(value: Long): List<Byte> {
        var v = value
        val out = mutableListOf<Byte>()
        while (v >= 0x80) { out.add(((v and 0x7F) or 0x80).toByte()); v = v ushr 7 }
        return out + v.toByte()
    }

    /**
     * Length-delimited field: the tag byte, then the body's length as a varint, then the body.
     */
    private fun field(tag: Int, body: List<Byte>) = listOf(tag.toByte()) + varint(body.size.toLong()) + body

    @Test
    fun eachLineOfASplitTrackKeepsItsOwnPlace() {
        // A MultiLineString of two 2-point lines (lengths [2, 2]); each line's deltas start from 0.
        val deltas = listOf(116_300_000L, 39_900_000L, 1_000L, 1_000L, 116_400_000L, 40_000_000L, 1_000L, 1_000L)
        // Tags follow the protobuf rule field << 3 | wire type: 0x08 is field 1 as a varint, while
        // 0x12 is field 2 and 0x1a is field 3, both length-delimited. Deltas are zigzag-encoded,
        // so 1_000 is written as 2_000.
        val geometry = listOf<Byte>(0x08, 3) + field(0x12, varint(2) + varint(2)) +
            field(0x1a, deltas.flatMap { varint((it shl 1) xor (it shr 63)) })

        val points = GeobufDecoder().decode(field(0x1a, geometry).toByteArray()).featureList.single().coordinates

        assertEquals(4, points.size)
        // A lng of 116.4 for the third point shows that the second line's deltas start from 0.
        // Carried on from the first line's 116.301, it would be 232.701. The fourth point adds
        // 1_000, which is 0.001 degrees at this scale.
        assertEquals(116.4, points[2].lng, 1e-6)
        assertEquals(40.0, points[2].lat, 1e-6)
        assertEquals(116.401, points[3].lng, 1e-6)
    }
}
