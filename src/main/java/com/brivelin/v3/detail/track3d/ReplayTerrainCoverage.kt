package com.brivelin.v3.detail.track3d

/** Which imagery sources cover a terrain tile. */
data class ReplayTerrainCoverage(
    val fallback: Boolean = false,
    val preferred: Boolean = false,
    val composite: Boolean = false
) {
    /**
     * Composite coverage counts here although aggregate never sets it.
     */
    fun hasAnyCoverage(): Boolean = fallback || preferred || composite

    /** Acceptable when nothing is covered, or when fallback terrain is accepted and there is no preferred coverage. */
    fun isAcceptable(fallbackTerrainAccepted: Boolean): Boolean =
        !hasAnyCoverage() || fallbackTerrainAccepted && !preferred

    /**
     * isFallbackOnly is true for an empty list because all is vacuously true, unlike aggregate and
     * allCovered.
     */
    companion object {
        /**
         * composite stays false, and an empty list yields no coverage.
         */
        fun aggregate(tiles: List<ReplayTerrainCoverage>): ReplayTerrainCoverage =
            ReplayTerrainCoverage(
                fallback = tiles.isNotEmpty() && tiles.all { it.fallback },
                preferred = tiles.isNotEmpty() && tiles.all { it.preferred }
            )

        fun allCovered(tiles: List<ReplayTerrainCoverage>): Boolean =
            tiles.isNotEmpty() && tiles.all { it.hasAnyCoverage() }

        /** True when every tile has preferred coverage, or every tile has only fallback coverage. */
        fun isFallbackOnly(tiles: List<ReplayTerrainCoverage>): Boolean =
            tiles.all { it.preferred } ||
                tiles.all { it.fallback && !it.preferred }
    }
}
