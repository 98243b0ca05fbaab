/*
 * Mercator image tile whose level-of-detail test multiplies airspeed by an optional per-sector
 * scale from detail, or by 1.0 when detail is absent.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.layer.mercator.MercatorImageTile
import earth.worldwind.layer.mercator.MercatorSector
import earth.worldwind.render.RenderContext
import earth.worldwind.util.Level
import kotlin.math.cos

class ReplayExportImageTile(
    sector: MercatorSector,
    level: Level,
    row: Int,
    col: Int,
    private val detail: ReplayImageryDetail? = null
) : MercatorImageTile(sector, level, row, col) {

    override fun mustSubdivide(rc: RenderContext, airspeed: Double): Boolean {
        val ellipsoidalSize = level.texelHeight * rc.globe.equatorialRadius
        // A scale above 1 raises the threshold, so the tile subdivides less; a scale below 1 makes
        // it subdivide sooner.
        val detailFactor = airspeed * (detail?.detailScaleFor(sector) ?: 1.0)
        return if (rc.globe.is2D) {
            ellipsoidalSize > rc.pixelSize * detailFactor * rc.densityFactor
        } else {
            val dist = rc.pixelSizeAtDistance(getExtent(rc).distanceTo(rc.cameraPoint))
            ellipsoidalSize * cos(sector.centroidLatitude.inRadians) > dist * detailFactor * rc.densityFactor
        }
    }
}
