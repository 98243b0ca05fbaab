/*
 * Builds a Shapefile archive in memory: a .shp with one three-point line, a .dbf with one NAME
 * row, and a .prj. The zip is run through SpatialImportCoordinator.prepare. With a WGS84 .prj the
 * result must be one line, named from the table and carrying the written coordinates. With an
 * unknown projection it must hold no lines and a single UNSUPPORTED_CRS issue. A separate test
 * calls ShapefileDataParser.parseProjection on a UTM WKT and checks where the returned converter
 * puts a point.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.URI
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Importing a Shapefile: a zip with .shp, .dbf and .prj is staged and analysed into a named
 * line with its coordinates; a projection the app does not know is reported and nothing is read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ShapefileImportPrepareTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A geographic WGS84 WKT, which the first test expects to be read without issues.
     */
    private val wgs84 = """GEOGCS["GCS_WGS_1984",DATUM["D_WGS_1984",SPHEROID["WGS_1984",6378137.0,298.257223563]],PRIMEM["Greenwich",0.0],UNIT["Degree",0.0174532925199433]]"""
    /**
     * Pairs are longitude to latitude, written as x then y.
     */
    private val points = listOf(120.14 to 30.24, 120.145 to 30.245, 120.15 to 30.25)

    /** One PolyLine record (shape type 3) with one part. */
    private fun shp(): ByteArray {
        // Record content: shape type (4 bytes), bounding box of four doubles (32), part and point
        // counts (8), one part start (4), then 16 bytes per point; with three points that is 96
        // bytes.
        val content = ByteBuffer.allocate(4 + 32 + 4 + 4 + 4 + points.size * 16).order(ByteOrder.LITTLE_ENDIAN)
        content.putInt(3)
        // Four zero doubles fill the bounding box.
        repeat(4) { content.putDouble(0.0) }
        // One part holding all points, starting at index 0.
        content.putInt(1).putInt(points.size).putInt(0)
        points.forEach { (x, y) -> content.putDouble(x).putDouble(y) }
        val body = content.array()
        // A 100-byte file header, an 8-byte record header, then the content: 204 bytes in total.
        val file = ByteBuffer.allocate(100 + 8 + body.size)
        // The fields at offsets 0 and 24 are big-endian; the file length at 24 counts 16-bit words
        // (204 / 2 = 102).
        file.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, (100 + 8 + body.size) / 2)
        // The fields at 28 and 32 are little-endian; the one at 32 is shape type 3, the same type
        // written in the record.
        file.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 3)
        // The big-endian record header: record number 1 and content length in words (96 / 2 = 48).
        file.order(ByteOrder.BIG_ENDIAN).putInt(100, 1).putInt(104, body.size / 2)
        // Absolute puts leave the position at 0, so it is moved past the headers before the
        // relative put of the content.
        file.position(108)
        file.put(body)
        return file.array()
    }

    /** A dBASE table with one character field NAME(20) and one row. */
    private fun dbf(name: String): ByteArray {
        // A 32-byte file header, one 32-byte field descriptor and one terminator byte: 65 bytes.
        val headerLength = 32 + 32 + 1
        // A one-byte deletion flag plus the 20-character NAME field.
        val recordLength = 1 + 20
        // Header, one record and a final end marker: 87 bytes.
        val buffer = ByteBuffer.allocate(headerLength + recordLength + 1).order(ByteOrder.LITTLE_ENDIAN)
        // Record count 1 at offset 4, then the header and record lengths.
        buffer.put(0, 3).putInt(4, 1).putShort(8, headerLength.toShort()).putShort(10, recordLength.toShort())
        "NAME".toByteArray().forEachIndexed { i, b -> buffer.put(32 + i, b) }
        // The field descriptor: type C (character) and length 20.
        buffer.put(32 + 11, 'C'.code.toByte()).put(32 + 16, 20)
        // Ends the field descriptors.
        buffer.put(64, 0x0D)
        // A space in the flag byte marks the row as not deleted.
        buffer.put(headerLength, ' '.code.toByte())
        // The name is padded with spaces to the field's 20 bytes.
        name.padEnd(20).toByteArray().forEachIndexed { i, b -> buffer.put(headerLength + 1 + i, b) }
        buffer.put(headerLength + recordLength, 0x1A)
        return buffer.array()
    }

    private fun prepare(prj: String): SpatialImportAnalysis {
        // Every call rewrites the same zip file in the cache folder.
        val zip = File(context.cacheDir, "river.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            listOf("river.shp" to shp(), "river.dbf" to dbf("River path"), "river.prj" to prj.toByteArray()).forEach { (name, bytes) ->
                out.putNextEntry(ZipEntry(name))
                out.write(bytes)
                out.closeEntry()
            }
        }
        // Staging goes under filesDir, and the opener reads the file URI back as a stream.
        val coordinator = SpatialImportCoordinator(
            File(context.filesDir, "spatial-import-staging"),
            { uri -> File(URI(uri)).inputStream() },
        )
        return runBlocking { coordinator.prepare(zip.toURI().toString(), "river.zip", null) }.analysis
    }

    @Test
    fun shapefileArchiveBecomesANamedLine() {
        val analysis = prepare(wgs84)

        assertEquals(SpatialImportFormat.SHAPEFILE, analysis.sourceFormat)
        assertTrue(analysis.importIssues.isEmpty())
        val line = analysis.importedLines.single()
        assertEquals("River path", line.name)
        val coordinates = line.segments.single()
        assertEquals(points.size, coordinates.size)
        points.zip(coordinates).forEach { (expected, actual) ->
            assertEquals(expected.first, actual.longitude, 1e-9)
            assertEquals(expected.second, actual.latitude, 1e-9)
        }
    }

    @Test
    fun utmPointAwayFromTheCentralMeridianIsReadAtItsPlace() {
        // parseProjection returns a converter from projected x, y to a coordinate; !! fails the
        // test at once if this WKT is not recognised.
        val utm50n = ShapefileDataParser.parseProjection("""PROJCS["WGS_1984_UTM_Zone_50N",GEOGCS["GCS_WGS_1984"]]""")!!
        // 40° N 119.5° E, 2.5° east of the zone's central meridian 117° E.
        val point = utm50n(713_411.148, 4_430_751.020)

        // A tolerance of 1e-6 degree (about 0.1 m), so the conversion must stay exact even far
        // from the meridian.
        assertEquals(40.0, point.latitude, 1e-6)
        assertEquals(119.5, point.longitude, 1e-6)
    }

    @Test
    fun unknownProjectionIsReportedAndNothingIsRead() {
        // The same archive as before; only the .prj differs.
        val analysis = prepare("""PROJCS["Some_Local_Grid",GEOGCS["GCS_Local"]]""")

        assertTrue(analysis.importedLines.isEmpty())
        // No lines and exactly one issue: the unknown projection stops the read instead of
        // yielding unprojected coordinates.
        assertEquals(SpatialImportIssueCode.UNSUPPORTED_CRS, analysis.importIssues.single().code)
    }
}
