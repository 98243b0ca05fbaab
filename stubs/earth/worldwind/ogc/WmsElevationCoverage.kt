// Stand-in for WorldWind Kotlin's earth.worldwind.ogc.WmsElevationCoverage (not served here): an
// elevation coverage whose tiles are GetMap requests (EPSG:4326, 256-pixel tiles, two top-level
// tiles) to a WMS service. The service cannot be reached from here (see the base class).
package earth.worldwind.ogc

import earth.worldwind.geom.Angle
import earth.worldwind.geom.Sector
import earth.worldwind.geom.TileMatrixSet
import earth.worldwind.globe.elevation.coverage.AbstractTiledElevationCoverage
import earth.worldwind.globe.elevation.coverage.ElevationSource

open class WmsElevationCoverage(
    serviceAddress: String,
    coverageName: String,
    outputFormat: String,
    sector: Sector,
    resolution: Angle,
    version: String? = null
) : AbstractTiledElevationCoverage(
    TileMatrixSet.fromTilePyramid(sector, 2, 1, 256, 256, resolution),
    { tileMatrix, row, column ->
        val tileDeltaLat = sector.deltaLatitude.inDegrees / tileMatrix.matrixHeight
        val tileDeltaLon = sector.deltaLongitude.inDegrees / tileMatrix.matrixWidth
        val north = sector.maxLatitude.inDegrees - row * tileDeltaLat
        val west = sector.minLongitude.inDegrees + column * tileDeltaLon
        ElevationSource(
            "$serviceAddress?SERVICE=WMS&REQUEST=GetMap&VERSION=${version ?: "1.3.0"}&LAYERS=$coverageName" +
                "&STYLES=&CRS=EPSG:4326&BBOX=${north - tileDeltaLat},$west,$north,${west + tileDeltaLon}" +
                "&WIDTH=${tileMatrix.tileWidth}&HEIGHT=${tileMatrix.tileHeight}&FORMAT=$outputFormat"
        )
    }
)
