// Stand-in for WorldWind Kotlin's earth.worldwind.globe.terrain package (Terrain, TerrainTile,
// BasicTessellator; not served here). The tessellator covers the globe with top-level tiles and
// prepares each tile's vertex grid from the globe; no geometry is drawn.
package earth.worldwind.globe.terrain

import earth.worldwind.geom.Angle
import earth.worldwind.geom.Sector
import earth.worldwind.geom.Vec3
import earth.worldwind.render.RenderContext
import earth.worldwind.util.Level
import earth.worldwind.util.LevelSet
import earth.worldwind.util.Tile

open class Terrain {
    val tiles = mutableListOf<TerrainTile>()
}

open class TerrainTile(sector: Sector, level: Level, row: Int, column: Int) : Tile(sector, level, row, column) {
    /** Elevation-model timestamp the heights were built for. */
    var heightTimestamp = 0L
    /** Lowest and highest height of the tile. */
    val heightLimits = FloatArray(2)
    val origin = Vec3()
    /** x, y, z of a (tileWidth + 2) x (tileHeight + 2) grid, relative to origin. */
    var points = FloatArray(0)
        protected set

    /** Rebuilds the vertex grid when the elevation model changed since the last build. */
    open fun prepare(rc: RenderContext) {
        if (heightTimestamp == rc.elevationModelTimestamp && points.isNotEmpty()) return
        heightTimestamp = rc.elevationModelTimestamp
        val globe = rc.globe
        val columns = level.tileWidth + 2
        val rows = level.tileHeight + 2
        globe.geographicToCartesian(sector.centroidLatitude, sector.centroidLongitude, 0.0, origin)
        val grid = FloatArray(columns * rows * 3)
        val scratch = Vec3()
        val dLat = sector.deltaLatitude.inDegrees / (rows - 1)
        val dLon = sector.deltaLongitude.inDegrees / (columns - 1)
        var i = 0
        for (row in 0 until rows) for (col in 0 until columns) {
            val lat = Angle.fromDegrees(sector.minLatitude.inDegrees + row * dLat)
            val lon = Angle.fromDegrees(sector.minLongitude.inDegrees + col * dLon)
            val height = globe.getElevation(lat, lon) * rc.verticalExaggeration
            globe.geographicToCartesian(lat, lon, height, scratch)
            grid[i++] = (scratch.x - origin.x).toFloat()
            grid[i++] = (scratch.y - origin.y).toFloat()
            grid[i++] = (scratch.z - origin.z).toFloat()
        }
        points = grid
        heightLimits[0] = 0f
        heightLimits[1] = 0f
    }
}

open class BasicTessellator {
    protected val levelSet = LevelSet(Sector().setFullSphere(), Angle.fromDegrees(90.0), 1, 32, 32)
    /** Tiles of the last tessellation. */
    val currentTiles = mutableListOf<TerrainTile>()

    open fun tessellate(rc: RenderContext): Terrain {
        currentTiles.clear()
        val level = levelSet.levels.first()
        for (row in 0 until 2) for (col in 0 until 4) {
            val sector = Sector.fromDegrees(-90.0 + row * 90.0, -180.0 + col * 90.0, 90.0, 90.0)
            val tile = createTile(sector, level, row, col)
            tile.prepare(rc)
            currentTiles += tile
        }
        return Terrain().also { it.tiles += currentTiles }
    }

    open fun clear() {
        currentTiles.clear()
    }

    protected open fun createTile(sector: Sector, level: Level, row: Int, column: Int) =
        TerrainTile(sector, level, row, column)
}
