/*
 * Writes a small georeferenced GeoTIFF, opens it with GeoTiffRaster, and checks the reported CRS
 * and WGS84 bounds. It then runs SpatialRasterPyramidBuilder over that metadata, with a renderer
 * that draws tiles from bands 0, 1 and 2. The written manifest.json must echo the CRS and the
 * source SHA-256 and list one existing file per planned tile. Rendering the plan's last tile again
 * must show the image's colour.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import mil.nga.tiff.FieldTagType
import mil.nga.tiff.FieldType
import mil.nga.tiff.FileDirectory
import mil.nga.tiff.FileDirectoryEntry
import mil.nga.tiff.Rasters
import mil.nga.tiff.TIFFImage
import mil.nga.tiff.TiffWriter
import mil.nga.tiff.util.TiffConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.security.MessageDigest

/**
 * Importing a GeoTIFF as a layer (GeoTIFF route): the raster's georeference is read, a tile
 * pyramid is planned over its WGS84 extent, every tile is rendered from the chosen bands and
 * written with a manifest that lists it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GeoTiffPyramidImportTest {
    /**
     * Gives each test a fresh folder that is deleted after it.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** A 16 x 16 RGB image, 0.001 degree per pixel, its top-left corner at 120.000 E, 30.016 N. */
    private fun writeGeoTiff(file: File) {
        // Three byte bands, each filled with one value everywhere: 200, 100 and 50.
        val rasters = Rasters(16, 16, 3, FieldType.BYTE)
        for (y in 0 until 16) for (x in 0 until 16) {
            rasters.setPixelSample(0, x, y, 200)
            rasters.setPixelSample(1, x, y, 100)
            rasters.setPixelSample(2, x, y, 50)
        }
        val directory = FileDirectory().apply {
            setImageWidth(16)
            setImageHeight(16)
            setBitsPerSample(listOf(8, 8, 8))
            setCompression(TiffConstants.COMPRESSION_NO)
            setPhotometricInterpretation(TiffConstants.PHOTOMETRIC_INTERPRETATION_RGB)
            setSamplesPerPixel(3)
            // Rows per strip is derived from the rasters for the chunky (interleaved) layout set
            // on the next line.
            setRowsPerStrip(rasters.calculateRowsPerStrip(TiffConstants.PLANAR_CONFIGURATION_CHUNKY))
            setPlanarConfiguration(TiffConstants.PLANAR_CONFIGURATION_CHUNKY)
            setSampleFormat(TiffConstants.SAMPLE_FORMAT_UNSIGNED_INT)
            setWriteRasters(rasters)
            // A pixel scale of 0.001 degree in x and y: over 16 pixels the image spans 0.016
            // degree each way.
            setModelPixelScale(listOf(0.001, 0.001, 0.0))
            // Ties raster pixel (0, 0) to 120.0 E, 30.016 N, so the south edge is 30.016 - 16 x
            // 0.001 = 30.0, the value asserted below.
            setModelTiepoint(listOf(0.0, 0.0, 0.0, 120.0, 30.016, 0.0))
            // The reader has to turn this twelve-value GeoKeyDirectory entry into the EPSG:4326
            // CRS asserted below.
            addEntry(FileDirectoryEntry(FieldTagType.GeoKeyDirectory, FieldType.SHORT, 12,
                listOf(1, 1, 0, 2, 1024, 0, 1, 2, 2048, 0, 1, 4326)))
        }
        TiffWriter.writeTiff(file, TIFFImage(directory))
    }

    @Test
    fun geoTiffBecomesATilePyramidWithItsManifest() {
        val source = folder.newFile("area.tif").also(::writeGeoTiff)
        // The lowercase hex SHA-256 of the file, which the manifest must carry unchanged.
        val sha256 = MessageDigest.getInstance("SHA-256").digest(source.readBytes()).joinToString("") { "%02x".format(it) }
        val target = File(folder.root, "pyramid")

        // use closes the raster once building is done; the colour check below opens it again.
        val result = GeoTiffRaster.open(source).use { raster ->
            val metadata = raster.metadata
            assertEquals("EPSG:4326", metadata.sourceCrs)
            assertEquals(120.0, metadata.wgs84Bounds.west, 1e-9)
            assertEquals(30.0, metadata.wgs84Bounds.south, 1e-9)
            runBlocking {
                // The render lambda passes the builder's check argument on to renderRgb.
                SpatialRasterPyramidBuilder(::writePng, { null }).build(
                    metadata, target, sha256, listOf(0, 1, 2),
                    { tile, check -> SpatialRasterTileRenderer.renderRgb(raster, tile, listOf(0, 1, 2), check) },
                )
            }
        }

        val manifest = JsonParser.parseString(File(result.directory, "manifest.json").readText()).asJsonObject
        assertEquals("EPSG:4326", manifest.get("sourceCrs").asString)
        assertEquals(sha256, manifest.get("sourceSha256").asString)
        val tiles = manifest.getAsJsonArray("tiles")
        // One manifest entry per planned tile, and each path, relative to the output directory,
        // must name an existing file.
        assertEquals(result.plan.tiles.size, tiles.size())
        assertTrue(tiles.size() > 0)
        tiles.forEach { assertTrue(File(result.directory, it.asJsonObject.get("path").asString).isFile) }
        // The deepest tile that covers the image shows the image's colour.
        val deepest = result.plan.tiles.last()
        val pixels = GeoTiffRaster.open(source).use { SpatialRasterTileRenderer.renderRgb(it, deepest, listOf(0, 1, 2)) }
        // Kotlin's infix shl and or share one precedence and group left to right, so this is
        // opaque alpha plus red 200, green 100 and blue 50; any requires at least one such pixel,
        // not all.
        assertTrue(pixels.any { it == (0xFF shl 24 or (200 shl 16) or (100 shl 8) or 50) })
    }
}
