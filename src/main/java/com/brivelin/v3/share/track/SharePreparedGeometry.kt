/*
 * Prepared map geometry for one key, validated in init; the rows are copied on construction and on
 * every read, so outside arrays cannot change the stored coordinates.
 */
package com.brivelin.v3.share.track

internal class SharePreparedGeometry internal constructor(
    val key: String,
    val rowCount: Int,
    mapRows: List<DoubleArray>,
    val vector: SharePreparedVector? = null
) {
    private val storedRows: List<DoubleArray> = mapRows.map(DoubleArray::copyOf)

    /**
     * Counts the stored rows without copying them.
     */
    val mapRowCount: Int
        get() = storedRows.size

    /**
     * Returns defensive copies of the row coordinates.
     */
    val mapRows: List<DoubleArray>
        get() = storedRows.map(DoubleArray::copyOf)

    init {
        require(key.isNotEmpty())
        // rowCount may exceed the number of map rows, which is capped at 800, and every row must
        // pass isValidRow; any failed check throws IllegalArgumentException.
        require(rowCount >= mapRows.size)
        require(mapRows.size <= 800)
        require(mapRows.all(ShareGeometryPreparation::isValidRow))
        require(vector == null || vector.isValid())
    }

    /**
     * Builds a new instance from the stored rows, so the init checks run again for the new vector.
     */
    fun withVector(vector: SharePreparedVector?): SharePreparedGeometry =
        SharePreparedGeometry(
            key = key,
            rowCount = rowCount,
            mapRows = storedRows,
            vector = vector
        )
}
