package com.brivelin.v3.detail.track3d

import android.os.SystemClock
import android.util.Log

import earth.worldwind.WorldWind
import earth.worldwind.layer.mercator.MercatorTiledSurfaceImage
import earth.worldwind.render.RenderContext
import earth.worldwind.render.Texture
import earth.worldwind.render.image.ImageTile
import earth.worldwind.util.LevelSet
import earth.worldwind.util.TileFactory

/**
 * Tiled surface image that records tile readiness for every frame and checks the selected tile
 * count against the tile budget of its imagery detail.
 */
internal class ReplayTiledSurfaceImage(
    factory: TileFactory,
    levels: LevelSet,
    val primaryView: Boolean = false,
    private val imageryDetail: ReplayImageryDetail? = null,
) : MercatorTiledSurfaceImage(factory, levels) {
    val readiness = ReplayTileReadiness(primaryView)
    /** Whether the tile selection of the last frame fit within the imagery detail's budget. */
    var selected = true
        private set
    private var suppressTiles = false
    private var suppressedCount = 0
    private var lastLogMillis = 0L

    var focusArea: ReplayFocusArea? = null
        set(value) {
            field = value
            imageryDetail?.focusArea = value
        }

    override fun getTexture(rc: RenderContext, tile: ImageTile, ignoreExpiration: Boolean): Texture? {
        // While suppressed, no texture is returned, so the dry run requests nothing.
        if (suppressTiles) return null
        return super.getTexture(rc, tile, ignoreExpiration)
    }

    override fun addTile(rc: RenderContext, tile: ImageTile) {
        if (suppressTiles) {
            // In a dry run, tiles are counted and skip the readiness record.
            suppressedCount++
            return
        }
        // Readiness is checked before super.addTile. ancestorLevel stays null unless both ancestorTexture and ancestorTile
        // are non-null.
        val allocated = getTexture(rc, tile, false) !=
                null
        val ancestorLevel = ancestorTexture?.let { ancestor ->
            ancestorTile?.let { tile.level.levelNumber - it.level.levelNumber }
        }
        super.addTile(rc, tile)
        val focus = focusArea
        readiness.record(allocated, ancestorLevel, focus?.overlapsSector(tile.sector) == true)
    }

    override fun assembleTiles(rc: RenderContext) {
        if (!primaryView && imageryDetail != null) (rc.renderResourceCache as? ReplayResourceCache)?.releaseTiles()

        if (!primaryView && imageryDetail != null) {
            // Dry run of the tile selection: tiles are only counted, no textures are requested.
            suppressTiles = true
            try {
                // suppressedCount is reset inside the block, so the value returned covers only
                // this dry-run pass.
                imageryDetail.updateDetailScale {
                    suppressedCount = 0
                    super.assembleTiles(rc)
                    suppressedCount
                }
            } finally {
                // Restored in finally, so the real pass loads textures even if the dry run throws.
                suppressTiles = false
            }
        }

        // Reset just before the real pass, so total and failures cover this frame only.
        readiness.reset()
        super.assembleTiles(rc)
        // Without an imagery detail, the selection always counts as fitting.
        selected = if (primaryView) {
            imageryDetail?.fitWithinBudget(readiness.total) ?: true
        } else {
            imageryDetail == null || readiness.total <= imageryDetail.maxTiles
        }

        if (!selected && primaryView) WorldWind.requestRedraw()

        if (!primaryView && imageryDetail != null) {
            val now = SystemClock.elapsedRealtime()
            // Logs at most once per 5,000 ms of elapsed realtime.
            if (now - lastLogMillis >= 5_000L) {
                lastLogMillis = now
                Log.d(
                    "Track3DImages",
                    "selection selected=${readiness.total} missing=${readiness.failures} detail=$detailControl ${describeDetail()}"
                )
            }
        }
    }

    /** Diagnostic suffix for the selection log. */
    fun describeDetail(): String =
        imageryDetail?.let { "tileBudget=${it.maxTiles} farDetail=${it.detailScale}" } ?: "annotations"
}
