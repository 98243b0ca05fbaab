// Stand-in for WorldWind Kotlin's earth.worldwind.layer.mercator package (MercatorSector,
// MercatorImageTile, MercatorTiledSurfaceImage; not served here): Web Mercator tiles and the
// surface image that picks them.
package earth.worldwind.layer.mercator

import earth.worldwind.geom.Angle
import earth.worldwind.geom.Sector
import earth.worldwind.render.image.ImageTile
import earth.worldwind.shape.TiledSurfaceImage
import earth.worldwind.util.Level
import earth.worldwind.util.LevelSet
import earth.worldwind.util.TileFactory

/** A sector whose latitude edges are given in Mercator units (-1..1) as well. */
open class MercatorSector(
    var minLatPercent: Double = -1.0,
    var maxLatPercent: Double = 1.0,
    minLongitude: Angle = Angle.fromDegrees(-180.0),
    maxLongitude: Angle = Angle.fromDegrees(180.0)
) : Sector(
    Angle.fromDegrees(gudermannian(minLatPercent)), Angle.fromDegrees(gudermannian(maxLatPercent)),
    minLongitude, maxLongitude
) {
    companion object {
        fun gudermannian(percent: Double) = Math.toDegrees(kotlin.math.atan(kotlin.math.sinh(percent * Math.PI)))
    }
}

open class MercatorImageTile(sector: MercatorSector, level: Level, row: Int, column: Int) :
    ImageTile(sector, level, row, column)

open class MercatorTiledSurfaceImage(tileFactory: TileFactory, levelSet: LevelSet) :
    TiledSurfaceImage(tileFactory, levelSet)
