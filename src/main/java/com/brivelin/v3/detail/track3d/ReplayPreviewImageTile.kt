package com.brivelin.v3.detail.track3d

import earth.worldwind.layer.mercator.MercatorImageTile
import earth.worldwind.layer.mercator.MercatorSector
import earth.worldwind.render.RenderContext
import earth.worldwind.util.Level

/**
 * Mercator image tile whose detail factor is scaled by [detail] for the tile's level.
 */
class ReplayPreviewImageTile(
    sector: MercatorSector,
    level: Level,
    row: Int,
    column: Int,
    private val detail: ReplayImageryDetail
) : MercatorImageTile(sector, level, row, column) {

    /**
     * The distance is multiplied by the scale [detail] gives for level n() before the base D
     * decides; nothing else changes.
     */
    override fun mustSubdivide(rc: RenderContext, distance: Double): Boolean =
        super.mustSubdivide(rc, distance * detail.detailScaleFor(sector))
}
