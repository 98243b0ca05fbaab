// Stand-in for WorldWind Kotlin's earth.worldwind.util.Level, LevelSet, Tile and TileFactory (not
// served here): tile pyramids as values. Tiles decide subdivision from texel versus pixel size.
package earth.worldwind.util

import earth.worldwind.geom.Angle
import earth.worldwind.geom.BoundingBox
import earth.worldwind.geom.Sector
import earth.worldwind.render.RenderContext
import kotlin.math.cos

open class Level(
    val levelNumber: Int,
    val tileDelta: Angle,
    val tileWidth: Int,
    val tileHeight: Int
) {
    /** Radians of latitude per texel. */
    val texelHeight get() = tileDelta.inRadians / tileHeight
}

open class LevelSet(
    val sector: Sector,
    val firstLevelDelta: Angle,
    numLevels: Int,
    val tileWidth: Int,
    val tileHeight: Int
) {
    val levels = List(numLevels) { index ->
        Level(index, firstLevelDelta * (1.0 / (1 shl index)), tileWidth, tileHeight)
    }
}

fun interface TileFactory {
    fun createTile(sector: Sector, level: Level, row: Int, column: Int): Tile
}

open class Tile(val sector: Sector, val level: Level, val row: Int, val column: Int) {
    val tileKey = "${level.levelNumber}.$row.$column"
    private val extent = BoundingBox()

    /** The box around the tile's corners on the globe at zero elevation. */
    open fun getExtent(rc: RenderContext): BoundingBox {
        val globe = rc.globe
        val corners = FloatArray(12)
        var i = 0
        for (lat in listOf(sector.minLatitude, sector.maxLatitude)) {
            for (lon in listOf(sector.minLongitude, sector.maxLongitude)) {
                val p = globe.geographicToCartesian(lat, lon, 0.0, earth.worldwind.geom.Vec3())
                corners[i++] = p.x.toFloat(); corners[i++] = p.y.toFloat(); corners[i++] = p.z.toFloat()
            }
        }
        return extent.setToPoints(corners, corners.size, 3)
    }

    /** True when a texel of this tile would cover more than a pixel (times the detail factor). */
    open fun mustSubdivide(rc: RenderContext, detailFactor: Double): Boolean {
        val texelSize = level.texelHeight * rc.globe.equatorialRadius
        return if (rc.globe.is2D) {
            texelSize > rc.pixelSize * detailFactor * rc.densityFactor
        } else {
            val distance = getExtent(rc).distanceTo(rc.cameraPoint)
            texelSize * cos(sector.centroidLatitude.inRadians) >
                rc.pixelSizeAtDistance(distance) * detailFactor * rc.densityFactor
        }
    }
}
