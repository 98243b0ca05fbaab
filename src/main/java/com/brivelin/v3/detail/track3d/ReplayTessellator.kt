/*
 * Extends a globe terrain tessellator so each tile records which of two elevation coverages
 * supplied its heights, then condenses those records after every tessellate call into preferred,
 * fallback, complete and composite flags plus status text. tessellate runs the base tessellation,
 * optionally builds a globe occlusion, resolves each tile's coverage, aggregates the tiles inside
 * the preview area when one exists, and finally updates a revision. Tiles read the outer
 * instance's coverages, focus area and isComplete. prepare therefore sees the isComplete from the
 * previous tessellate call. Index 0 of elevationCoverages is used as the fallback and index 1 as
 * the preferred coverage, so the list needs at least two entries.
 */
package com.brivelin.v3.detail.track3d

import android.os.SystemClock
import earth.worldwind.geom.Sector
import earth.worldwind.globe.terrain.BasicTessellator
import earth.worldwind.globe.terrain.Terrain
import earth.worldwind.globe.terrain.TerrainTile
import earth.worldwind.render.RenderContext
import earth.worldwind.util.Level
import java.util.BitSet
import kotlin.math.hypot

/**
 * Tessellator whose tiles record how far two elevation coverages filled their heights, and which
 * publishes aggregate coverage flags after each tessellate call.
 */
private class ReplayTessellator(
    private val elevationCoverages: List<FrameTrackedElevationCoverage>,
    private val coordinateMapper: RouteElevationCoordinateMapper,
    private val occlusionEnabled: Boolean,
    private val previewArea: ReplayPreviewTerrainArea?
) : BasicTessellator() {
    /**
     * Bumped when a tile forces a height rebuild or on reset, and updated at the end of every
     * tessellate call; getRevision exposes its counter.
     */
    private val revision = ReplayTerrainRevision()
    /**
     * While null, isInFocus returns false for every sector, so no tile counts as in focus.
     */
    var focusArea: ReplayFocusArea? = null
    var isPreferred: Boolean = false
        private set
    var isFallback: Boolean = false
        private set
    var isComplete: Boolean = false
        private set
    var compositeCoverage: ReplayTerrainCoverage = ReplayTerrainCoverage()
        private set
    var statusText: String = "selected=0 local=0"
        private set

    fun getRevision(): Long = revision.revision

    fun resetRevision() {
        revision.bumpRevision()
    }

    /**
     * Builds a debug line from the current tiles. Focus counts use each tile's own coverage, while
     * selected and missing counts use the occlusion-resolved coverage. missingTiles lists at most
     * three tiles.
     */
    fun summarize(): String {
        // The casts hold because createTile() creates every tile as a TrackedTile.
        val tiles = currentTiles.map { it as TrackedTile }
        val coverages = tiles.map { it.resolvedCoverage }
        val focusCoverages = tiles.filter { isInFocus(it.sector) }.map { it.ownCoverage }
        return buildString {
            append("selected=")
            append(coverages.size)
            append(" missing=")
            append(coverages.count { !it.hasAnyCoverage() })
            append(" focus=")
            append(focusCoverages.size)
            append(" preferred=")
            append(focusCoverages.count { it.preferred })
            append(" fallbackOnly=")
            append(focusCoverages.count { it.fallback && !it.preferred })
            append(" clippedGrids=")
            append(
                tiles.count {
                    // Counts tiles whose own coverage had nothing but whose resolved coverage was
                    // promoted in resolveCoverage by the visible-cell check.
                    !it.ownCoverage.hasAnyCoverage() && it.resolvedCoverage.hasAnyCoverage()
                }
            )
            append(" missingTiles=[")
            append(
                tiles.filter { !it.resolvedCoverage.hasAnyCoverage() }
                    .take(3)
                    .joinToString { tile -> "level=${tile.level.levelNumber} ${tile.debugText}" }
            )
            append(']')
        }
    }

    /**
     * A sector is in focus only if it overlaps the focus area and its converted sector also
     * intersects the coverage sector of TerrainRgbElevationMath.
     */
    fun isInFocus(sector: Sector): Boolean {
        val area = focusArea ?: return false
        return area.overlapsSector(sector) &&
            TerrainRgbElevationMath.coverageSector().intersects(coordinateMapper.convertSector(sector))
    }

    override fun tessellate(rc: RenderContext): Terrain {
        val terrain = super.tessellate(rc)
        // The occlusion is only built when it can be used: occlusion enabled, a 3D globe, and at
        // least one tile with no own coverage, since resolveCoverage consults it only for such
        // tiles.
        val occlusion = if (occlusionEnabled && !rc.globe.is2D &&
            currentTiles.any { !(it as TrackedTile).ownCoverage.hasAnyCoverage() }
        ) {
            ReplayGlobeOcclusion.create(
                rc.cameraPoint,
                rc.globe.equatorialRadius,
                rc.globe.polarRadius,
                currentTiles.minOf { (it as TrackedTile).minElevation } * rc.verticalExaggeration,
                currentTiles.maxOf { tile ->
                    hypot(
                        tile.sector.deltaLatitude.inRadians / (tile.level.tileHeight - 1),
                        tile.sector.deltaLongitude.inRadians / (tile.level.tileWidth - 1)
                    )
                }
            )
        } else {
            null
        }
        // resolveCoverage also stores the result on the tile, which summarize later reads.
        val globalCoverages = currentTiles.map { (it as TrackedTile).resolveCoverage(rc, occlusion) }
        val globalCoverage = ReplayTerrainCoverage.aggregate(globalCoverages)
        val localCoverages = if (previewArea != null) {
            // Tiles with no preview mask or an empty one return null and are dropped here.
            currentTiles.mapNotNull { (it as TrackedTile).computeLocalCoverage() }
        } else {
            emptyList()
        }
        val localCoverage = ReplayTerrainCoverage.aggregate(localCoverages)
        // Keeps the aggregated fields but replaces composite with the allCovered result over the
        // local coverages.
        compositeCoverage = localCoverage.copy(composite = ReplayTerrainCoverage.allCovered(localCoverages))
        // With a preview area the public flags follow the local composite, otherwise the global
        // aggregate.
        isFallback = if (previewArea != null) compositeCoverage.fallback else globalCoverage.fallback
        isPreferred = if (previewArea != null) compositeCoverage.preferred else globalCoverage.preferred
        statusText = "selected=${globalCoverages.size} local=${localCoverages.size} " +
            "localMissing=${localCoverages.count { !it.hasAnyCoverage() }} preferred=$isPreferred " +
            "fallback=$isFallback composite=${compositeCoverage.composite} " +
            "globalMissing=${globalCoverages.count { !it.hasAnyCoverage() }}"
        // Read by each tile's next prepare call to decide whether a missing in-focus tile should
        // be retried.
        isComplete = ReplayTerrainCoverage.allCovered(globalCoverages) &&
            ReplayTerrainCoverage.isFallbackOnly(
                currentTiles
                    .filter { isInFocus(it.sector) }
                    .map { (it as TrackedTile).ownCoverage }
            )
        // The revision is fed the elevation timestamp, the exaggeration and the set of current
        // tile keys.
        revision.update(
            sourceStamp = rc.elevationModelTimestamp,
            scale = rc.verticalExaggeration,
            tiles = currentTiles.mapTo(mutableSetOf()) { it.tileKey }
        )
        return terrain
    }

    /**
     * Clears the tiles, restores every published value to its initial state and bumps the
     * revision.
     */
    fun reset() {
        clear()
        isPreferred = false
        isFallback = false
        isComplete = false
        compositeCoverage = ReplayTerrainCoverage()
        statusText = "selected=0 local=0"
        resetRevision()
    }

    override fun createTile(sector: Sector, level: Level, row: Int, column: Int): TerrainTile =
        TrackedTile(sector, level, row, column)

    /**
     * Inner class so tiles can reach the shared coverages, focus test, revision and isComplete.
     */
    inner class TrackedTile(
        sector: Sector,
        level: Level,
        row: Int,
        column: Int
    ) : TerrainTile(sector, level, row, column) {
        var ownCoverage: ReplayTerrainCoverage = ReplayTerrainCoverage()
        var resolvedCoverage: ReplayTerrainCoverage = ReplayTerrainCoverage()
        var debugText: String = ""
        var fallbackSamples: FrameElevationSamples = FrameElevationSamples(0, BitSet())
        var preferredSamples: FrameElevationSamples = FrameElevationSamples(0, BitSet())
        // Computed once per tile from the preview area; it stays null when there is no preview
        // area.
        val visibleCells: BitSet? by lazy {
            previewArea?.buildCoverageMask(sector, level.tileWidth, level.tileHeight)
        }
        private val retry = ReplayTerrainRetry()

        override fun prepare(rc: RenderContext) {
            // The acceptability check is told whether the tile is in focus while the terrain is
            // still incomplete.
            val missingFocus = !ownCoverage.isAcceptable(!isComplete && isInFocus(sector))
            if (retry.shouldRetry(missingFocus, SystemClock.uptimeMillis())) {
                // Invalidate the tile so its heights are rebuilt
                heightTimestamp = java.lang.Long.MIN_VALUE
                // Bumping here lets observers of getRevision notice the forced rebuild.
                revision.bumpRevision()
            }
            // When heightTimestamp equals rc.elevationModelTimestamp, super.prepare runs without the start/stop/reset bracket, so
            // coverage, samples and debugText keep their earlier values.
            if (heightTimestamp == rc.elevationModelTimestamp) {
                super.prepare(rc)
                return
            }
            elevationCoverages.forEach { coverage ->
                coverage.start()
                coverage.stop()
            }
            // reset runs in finally, so every coverage is reset even if the base prepare throws.
            try {
                super.prepare(rc)
            } finally {
                elevationCoverages.forEach { coverage -> coverage.reset() }
            }
            // Index 0 supplies the fallback samples and index 1 the preferred samples.
            fallbackSamples = elevationCoverages[0].samples
            preferredSamples = elevationCoverages[1].samples
            ownCoverage = ReplayTerrainCoverage(
                fallback = elevationCoverages[0].isReady && elevationCoverages[0].isFinished,
                preferred = elevationCoverages[1].isReady && elevationCoverages[1].isFinished,
                composite = fallbackSamples.completesWith(preferredSamples)
            )
            debugText = "fallbackCells=${fallbackSamples.missingCount()}/${fallbackSamples.frameCount} " +
                "preferredCells=${preferredSamples.missingCount()}/${preferredSamples.frameCount}"
        }

        // Starts from the tile's own coverage. Only out-of-focus tiles with no coverage of their
        // own are rechecked. Their cells visible through the frustum and occlusion are computed,
        // and if the fallback and preferred samples together cover those cells, the result is
        // marked composite.
        fun resolveCoverage(
            rc: RenderContext,
            occlusion: ReplayGlobeOcclusion?
        ): ReplayTerrainCoverage {
            resolvedCoverage = ownCoverage
            if (occlusionEnabled && !ownCoverage.hasAnyCoverage() && !isInFocus(sector)) {
                val visibleCells = ReplayVisibleTerrain.computeVisibleCells(
                    points,
                    level.tileWidth,
                    level.tileHeight,
                    origin,
                    rc.frustum,
                    rc.cameraPoint,
                    occlusion
                )
                if (fallbackSamples.coversRequiredWith(preferredSamples, visibleCells)) {
                    resolvedCoverage = ownCoverage.copy(composite = true)
                }
                // Replaces the debugText set in prepare, adding the number of visible cells.
                debugText = "fallbackCells=${fallbackSamples.missingCount()}/${fallbackSamples.frameCount} " +
                    "preferredCells=${preferredSamples.missingCount()}/${preferredSamples.frameCount} " +
                    "visibleCells=${visibleCells.cardinality()}"
            }
            return resolvedCoverage
        }

        // Falls back to 0.0 when heightLimits is empty.
        val minElevation: Double
            get() = heightLimits.firstOrNull()?.toDouble() ?: 0.0

        // Judges fallback, preferred and combined coverage only over the preview-mask cells of
        // this tile.
        fun computeLocalCoverage(): ReplayTerrainCoverage? {
            val visible = visibleCells
            if (visible == null || visible.isEmpty) {
                return null
            }
            return ReplayTerrainCoverage(
                fallback = fallbackSamples.coversRequired(visible),
                preferred = preferredSamples.coversRequired(visible),
                composite = fallbackSamples.coversRequiredWith(preferredSamples, visible)
            )
        }
    }
}
