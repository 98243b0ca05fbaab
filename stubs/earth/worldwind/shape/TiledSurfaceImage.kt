// Stand-in for WorldWind Kotlin's earth.worldwind.shape.TiledSurfaceImage, Placemark and
// PlacemarkAttributes (not served here). The surface image picks the tiles of its level set the
// view needs and asks the resource cache for their textures; nothing is drawn.
package earth.worldwind.shape

import earth.worldwind.geom.Position
import earth.worldwind.render.AbstractRenderable
import earth.worldwind.render.RenderContext
import earth.worldwind.render.Texture
import earth.worldwind.render.image.ImageTile
import earth.worldwind.util.LevelSet
import earth.worldwind.util.TileFactory

open class TiledSurfaceImage(val tileFactory: TileFactory, val levelSet: LevelSet) : AbstractRenderable() {
    /** Larger values pick coarser tiles. */
    var detailControl = 1.0
    protected var ancestorTile: ImageTile? = null
    protected var ancestorTexture: Texture? = null
    protected val currentTiles = mutableListOf<ImageTile>()

    override fun doRender(rc: RenderContext) {
        assembleTiles(rc)
    }

    /** Walks the top level and subdivides tiles that need more detail. */
    protected open fun assembleTiles(rc: RenderContext) {
        currentTiles.clear()
        val top = levelSet.levels.firstOrNull() ?: return
        val rows = kotlin.math.ceil(levelSet.sector.deltaLatitude.inDegrees / top.tileDelta.inDegrees).toInt()
        val cols = kotlin.math.ceil(levelSet.sector.deltaLongitude.inDegrees / top.tileDelta.inDegrees).toInt()
        for (row in 0 until rows) for (col in 0 until cols) {
            val sector = earth.worldwind.geom.Sector.fromDegrees(
                levelSet.sector.minLatitude.inDegrees + row * top.tileDelta.inDegrees,
                levelSet.sector.minLongitude.inDegrees + col * top.tileDelta.inDegrees,
                top.tileDelta.inDegrees, top.tileDelta.inDegrees
            )
            (tileFactory.createTile(sector, top, row, col) as? ImageTile)?.let { addTileOrDescendants(rc, it) }
        }
        ancestorTile = null
        ancestorTexture = null
    }

    protected open fun addTileOrDescendants(rc: RenderContext, tile: ImageTile) {
        val next = levelSet.levels.getOrNull(tile.level.levelNumber + 1)
        if (next == null || !tile.mustSubdivide(rc, detailControl)) {
            addTile(rc, tile)
            return
        }
        val half = tile.level.tileDelta.inDegrees / 2.0
        for (dr in 0..1) for (dc in 0..1) {
            val sector = earth.worldwind.geom.Sector.fromDegrees(
                tile.sector.minLatitude.inDegrees + dr * half, tile.sector.minLongitude.inDegrees + dc * half, half, half
            )
            (tileFactory.createTile(sector, next, tile.row * 2 + dr, tile.column * 2 + dc) as? ImageTile)
                ?.let { addTileOrDescendants(rc, it) }
        }
    }

    /**
     * Only collects the tile here, so nothing reaches the screen. The library's TiledSurfaceImage
     * also looks up the tile's texture at this point and hands it to the frame as a surface
     * drawable.
     */
    protected open fun addTile(rc: RenderContext, tile: ImageTile) {
        currentTiles += tile
    }

    protected open fun getTexture(rc: RenderContext, tile: ImageTile, ignoreExpiration: Boolean): Texture? {
        val source = tile.imageSource ?: return null
        return rc.getTexture(source)
    }
}

open class PlacemarkAttributes {
    var isDrawLeader = false
}

open class Placemark(val position: Position, var attributes: PlacemarkAttributes = PlacemarkAttributes()) :
    AbstractRenderable() {
    var isAlwaysOnTop = false

    /**
     * Empty here, so a placemark draws nothing, unlike the library's Placemark, which draws its
     * image and label.
     */
    override fun doRender(rc: RenderContext) {}
}
