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
 * publishes aggregate coverage flags after each k call.
 */
private class ReplayTessellator(
    private val elevationCoverages: List<FrameTrackedElevationCoverage>,
    private val coordinateMapper: RouteElevationCoordinateMapper,
    private val occlusionEnabled: Boolean,
    private val previewArea: ReplayPreviewTerrainArea?
) : BasicTessellator() {
    private val revision = ReplayTerrainRevision()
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

    fun getRevision(): Long = revision.get()

    fun resetRevision() {
        revision.bump()
    }

    fun summarize(): String {
        // The casts hold because i() creates every tile as a TrackedTile.
        val tiles = r().map { it as TrackedTile }
        val coverages = tiles.map { it.resolvedCoverage }
        val focusCoverages = tiles.filter { isInFocus(it.n()) }.map { it.ownCoverage }
        return buildString {
            append("selected=")
            append(coverages.size)
            append(" missing=")
            append(coverages.count { !it.hasAnyCoverage() })
            append(" focus=")
            append(focusCoverages.size)
            append(" preferred=")
            append(focusCoverages.count { it.isPreferred })
            append(" fallbackOnly=")
            append(focusCoverages.count { it.isFallback && !it.isPreferred })
            append(" clippedGrids=")
            append(
                tiles.count {
                    !it.ownCoverage.hasAnyCoverage() && it.resolvedCoverage.hasAnyCoverage()
                }
            )
            append(" missingTiles=[")
            append(
                tiles.filter { !it.resolvedCoverage.hasAnyCoverage() }
                    .take(3)
                    .joinToString { tile -> "level=${tile.A().b()} ${tile.debugText}" }
            )
            append(']')
        }
    }

    fun isInFocus(sector: Sector): Boolean {
        val area = focusArea ?: return false
        return area.overlapsSector(sector) &&
            TerrainRgbElevationMath.coverageSector.g(coordinateMapper.convertSector(sector))
    }

    override fun k(rc: RenderContext): Terrain {
        val terrain = super.k(rc)
        // Occlusion is built only if some tile lacks its own coverage, because resolveCoverage
        // uses it for just those tiles.
        val occlusion = if (occlusionEnabled && !rc.q().z() &&
            r().any { !(it as TrackedTile).ownCoverage.hasAnyCoverage() }
        ) {
            ReplayGlobeOcclusion.create(
                rc.g(),
                rc.q().p(),
                rc.q().s(),
                r().minOf { (it as TrackedTile).minElevation } * rc.O(),
                r().maxOf { tile ->
                    hypot(
                        tile.n().o().b0() / (tile.A().i() - 1),
                        tile.n().p().b0() / (tile.A().j() - 1)
                    )
                }
            )
        } else {
            null
        }
        val globalCoverages = r().map { (it as TrackedTile).resolveCoverage(rc, occlusion) }
        val globalCoverage = ReplayTerrainCoverage.aggregate(globalCoverages)
        val localCoverages = if (previewArea != null) {
            r().mapNotNull { (it as TrackedTile).computeLocalCoverage() }
        } else {
            emptyList()
        }
        val localCoverage = ReplayTerrainCoverage.aggregate(localCoverages)
        // The composite flag comes from allCovered over the local tiles, replacing the aggregate's
        // own value.
        compositeCoverage = localCoverage.copy(composite = ReplayTerrainCoverage.allCovered(localCoverages))
        // With a preview area, the published flags follow local coverage; otherwise they follow
        // global coverage.
        isFallback = if (previewArea != null) compositeCoverage.isFallback else globalCoverage.isFallback
        isPreferred = if (previewArea != null) compositeCoverage.isPreferred else globalCoverage.isPreferred
        statusText = "selected=${globalCoverages.size} local=${localCoverages.size} " +
            "localMissing=${localCoverages.count { !it.hasAnyCoverage() }} preferred=$isPreferred " +
            "fallback=$isFallback composite=${compositeCoverage.isComposite} " +
            "globalMissing=${globalCoverages.count { !it.hasAnyCoverage() }}"
        // Complete only when every tile is globally covered and the focus tiles' own coverages
        // pass isFallbackOnly.
        isComplete = ReplayTerrainCoverage.allCovered(globalCoverages) &&
            ReplayTerrainCoverage.isFallbackOnly(
                r()
                    .filter { isInFocus(it.n()) }
                    .map { (it as TrackedTile).ownCoverage }
            )
        revision.update(
            frameTimestamp = rc.o(),
            verticalExaggeration = rc.O(),
            tilePaths = r().mapTo(mutableSetOf()) { it.C() }
        )
        return terrain
    }

    fun reset() {
        F()
        isPreferred = false
        isFallback = false
        isComplete = false
        compositeCoverage = ReplayTerrainCoverage()
        statusText = "selected=0 local=0"
        // Bumping here makes any revision read before reset differ afterwards.
        resetRevision()
    }

    override fun i(sector: Sector, level: Level, row: Int, column: Int): TerrainTile =
        TrackedTile(sector, level, row, column)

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
        // The mask is built once per tile on first use and stays null without a preview area.
        val visibleCells: BitSet? by lazy {
            previewArea?.buildCoverageMask(sector, level.j(), level.i())
        }
        private val retry = ReplayTerrainRetry()

        override fun Y(rc: RenderContext) {
            // Focus tiles demand more only while the terrain is incomplete; once isComplete is set
            // they are judged like any other tile.
            val missingFocus = !ownCoverage.isAcceptable(!isComplete && isInFocus(n()))
            if (retry.shouldRetry(missingFocus, SystemClock.uptimeMillis())) {
                // Invalidate the tile so its heights are rebuilt
                b0(java.lang.Long.MIN_VALUE)
                // Bumping the revision makes any value read from getRevision before the
                // invalidation differ from the next one.
                revision.bump()
            }
            // When N() equals rc.o(), super.Y runs without the start/stop/reset bracket, so
            // coverage, samples and debugText keep their earlier values.
            if (N() == rc.o()) {
                super.Y(rc)
                return
            }
            elevationCoverages.forEach { coverage ->
                coverage.start()
                coverage.stop()
            }
            try {
                super.Y(rc)
            } finally {
                elevationCoverages.forEach { coverage -> coverage.reset() }
            }
            // Index 0 is read as the fallback coverage and index 1 as the preferred one, so the
            // list needs at least two entries or this throws.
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

        fun resolveCoverage(
            rc: RenderContext,
            occlusion: ReplayGlobeOcclusion?
        ): ReplayTerrainCoverage {
            resolvedCoverage = ownCoverage
            // Uncovered tiles outside the focus count as composite-covered when fallback and
            // preferred samples together cover every visible cell.
            if (occlusionEnabled && !ownCoverage.hasAnyCoverage() && !isInFocus(n())) {
                val visibleCells = ReplayVisibleTerrain.computeVisibleCells(
                    S(),
                    A().j(),
                    A().i(),
                    Q(),
                    rc.p(),
                    rc.g(),
                    occlusion
                )
                if (fallbackSamples.coversRequiredWith(preferredSamples, visibleCells)) {
                    resolvedCoverage = ownCoverage.copy(composite = true)
                }
                debugText = "fallbackCells=${fallbackSamples.missingCount()}/${fallbackSamples.frameCount} " +
                    "preferredCells=${preferredSamples.missingCount()}/${preferredSamples.frameCount} " +
                    "visibleCells=${visibleCells.cardinality()}"
            }
            return resolvedCoverage
        }

        // Falls back to 0.0 when M() is empty.
        val minElevation: Double
            get() = M().firstOrNull()?.toDouble() ?: 0.0

        fun computeLocalCoverage(): ReplayTerrainCoverage? {
            val visible = visibleCells
            // Null drops the tile from local coverage through mapNotNull, as does an empty mask.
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
