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

    /**
     * A larger detail factor raises the threshold, so tiles split less. Without detail the factor
     * is airspeed alone.
     */
    override fun D(rc: RenderContext, airspeed: Double): Boolean {
        val ellipsoidalSize = A().g() * rc.q().p()
        val detailFactor = airspeed * (detail?.detailScaleFor(n()) ?: 1.0)
        return if (rc.q().z()) {
            ellipsoidalSize > rc.C() * detailFactor * rc.i()
        } else {
            val dist = rc.a0(r(rc).I(rc.g()))
            ellipsoidalSize * cos(n().m().b0()) > dist * detailFactor * rc.i()
        }
    }
}
