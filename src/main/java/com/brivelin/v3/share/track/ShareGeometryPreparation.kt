/*
 * Turns a caller-supplied sequence of rows into a SharePreparedGeometry that carries a versioned
 * SHA-256 fingerprint of every row, plus the rows that pass isValidRow, gathered in a
 * BoundedGeometryWorkset built with worksetCapacity. projectToMercator separately maps a latitude
 * and longitude pair to planar Mercator coordinates.
 */
package com.brivelin.v3.share.track

import java.security.MessageDigest
import kotlin.math.ln
import kotlin.math.tan

internal object ShareGeometryPreparation {
    const val geometryVersion = "share-geometry-v2"
    const val worksetCapacity = 800

    fun buildGeometry(
        sourceIdentity: String,
        rowCount: Int,
        rowAt: (Int) -> DoubleArray?,
        checkCancellation: () -> Unit = {},
    ): SharePreparedGeometry {
        require(rowCount >= 0)
        val digest = MessageDigest.getInstance("SHA-256")
        // Prefixing the version and the source identity means identical rows give a different
        // fingerprint under another version or another source.
        digest.update("$geometryVersion:$sourceIdentity:".toByteArray(Charsets.UTF_8))
        val long = ByteArray(Long.SIZE_BYTES)
        // Feeds the value to the digest as little-endian bytes.
        fun updateLong(value: Long) {
            for (index in long.indices) long[index] = (value ushr (index * Byte.SIZE_BITS)).toByte()
            digest.update(long)
        }
        updateLong(rowCount.toLong())
        val workset = BoundedGeometryWorkset(worksetCapacity)
        // The fingerprint covers every row, including rows rejected from the workset.
        for (index in 0 until rowCount) {
            // Cancellation is polled at indices 0, 256, 512 and so on, so 1000 rows poll it four
            // times in the loop and once more after it.
            if (index % 256 == 0) checkCancellation()
            val row = rowAt(index)
            // A null row or one with fewer than three values hashes as a single -1 marker. A
            // usable row hashes a 3 marker followed by the bit patterns of its first three values,
            // which keeps missing rows distinct from present ones.
            updateLong(if (row != null && row.size >= 3) 3L else -1L)
            if (row != null && row.size >= 3) {
                for (component in 0 until 3) updateLong(row[component].toBits())
                if (isValidRow(row)) {
                    // Only the first three values are copied, so any extra columns are dropped.
                    workset.add(index, doubleArrayOf(row[0], row[1], row[2]))
                }
            }
        }
        checkCancellation()
        // Each of the 32 digest bytes becomes two lowercase hex digits, which gives a 64-character
        // string.
        val fingerprint = digest.digest().joinToString("") { byte -> "%02x".format(byte.toInt() and 0xff) }
        return SharePreparedGeometry(
            "$geometryVersion:$fingerprint",
            rowCount,
            workset.toRows(),
        )
    }

    /**
     * Index 0 only has to be finite. Index 1 must lie in -90..90 and index 2 in -180..180, and
     * both bounds are inclusive.
     */
    fun isValidRow(row: DoubleArray): Boolean =
        row.size >= 3 &&
            row[0].isFinite() &&
            row[1].isFinite() &&
            row[2].isFinite() &&
            row[1] in -90.0..90.0 &&
            row[2] in -180.0..180.0

    /**
     * Returns x as the longitude in radians and y as ln(tan(pi/4 + lat/2)). For example, latitude
     * 0 gives y = ln(1) = 0, and longitude 180 gives x = pi.
     */
    fun projectToMercator(latitude: Double, longitude: Double): Pair<Double, Double> {
        // Clamping keeps y finite, because tan grows without bound as the latitude nears 90.
        val clampedLatitude = latitude.coerceIn(-MaxMercatorLatitude, MaxMercatorLatitude)
        val radians = clampedLatitude * Math.PI / 180.0
        return longitude * Math.PI / 180.0 to ln(tan(Math.PI / 4.0 + radians / 2.0))
    }

    private const val MaxMercatorLatitude = 85.05112878
}
