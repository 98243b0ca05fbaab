/*
 * Turns MBTiles SQLite databases into folders of single tile files at paths built by
 * FilePathUtils.getTilePath. convertToTiles reads a layout with map and images tables joined on
 * tile_id, writes the rows unchanged and logs any failure. inspectStandard reads a standard file's
 * metadata and tiles tables into StandardMBTilesMetadata. convertStandard uses that metadata's
 * scheme to flip TMS rows while it writes and counts the tiles. Both of those let exceptions
 * propagate once the database is closed.
 */
package com.brivelin.v2.utils

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.obverio.maps.applib.utils.FilePathUtils
import java.io.File
import java.io.FileOutputStream

object MBTilesConvertUtils {

    /**
     * Convert mbtiles to tiles
     */
    fun convertToTiles(path: String, targetFileName: String) {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            // A path with no file creates an empty database, so the query below throws and the
            // catch logs it.
            db = SQLiteDatabase.openOrCreateDatabase(path, null)
            cursor = db.rawQuery("select map.*, images.tile_data from map left join images where map.tile_id = images.tile_id", null)
            // The result of moveToFirst is not checked; on an empty result the first column read
            // throws into the catch.
            cursor.moveToFirst()
            do {
                val zoom_level = cursor.getInt(cursor.getColumnIndex("zoom_level"))
                val tile_column = cursor.getInt(cursor.getColumnIndex("tile_column"))
                val tile_row = cursor.getInt(cursor.getColumnIndex("tile_row"))
                val tile_data = cursor.getBlob(cursor.getColumnIndex("tile_data"))

                // tile_row goes into the path as stored, without the TMS flip that convertStandard
                // applies.
                val tilePath = FilePathUtils.getTilePath(targetFileName, tile_column, tile_row, zoom_level)
                writeTile(tile_data, tilePath)
            } while (cursor.moveToNext())
            // The finally block checks isClosed and isOpen, so these closes on success are not
            // repeated.
            cursor.close()
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.apply {
                if (!isClosed) {
                    close()
                }
            }
            db?.apply {
                if (isOpen) {
                    close()
                }
            }
        }
    }

    /**
     * Reads a standard MBTiles file (metadata and tiles tables): its name, format, scheme (tms
     * unless it says xyz), zoom range, bounds (west,south,east,north; the whole world when absent)
     * and tile count. The zoom range falls back to the tiles' own when the metadata lacks it.
     */
    internal fun inspectStandard(path: String): StandardMBTilesMetadata {
        val db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)
        try {
            val values = mutableMapOf<String, String>()
            db.rawQuery("select name, value from metadata", null).use { cursor ->
                while (cursor.moveToNext()) {
                    // Keys are lowercased, so names such as MinZoom still match; a null value
                    // becomes an empty string.
                    values[cursor.getString(0).lowercase()] = cursor.getString(1).orEmpty().trim()
                }
            }
            var tileCount = 0
            var tileMinZoom = 0
            var tileMaxZoom = 0
            // An aggregate query always returns one row; on an empty table, min and max are null
            // and read as 0, and the require below then throws IllegalArgumentException.
            db.rawQuery("select count(*), min(zoom_level), max(zoom_level) from tiles", null).use { cursor ->
                if (cursor.moveToFirst()) {
                    tileCount = cursor.getInt(0)
                    tileMinZoom = cursor.getInt(1)
                    tileMaxZoom = cursor.getInt(2)
                }
            }
            require(tileCount > 0) { "MBTiles 文件没有瓦片" }
            // Entries that are not numbers are dropped, and exactly four must remain. For example,
            // "-10,40.5,5,50" is used as given, while "1,2,x" leaves two and falls back to the
            // whole world.
            val bounds = values["bounds"]?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
                ?.takeIf { it.size == 4 } ?: listOf(-180.0, -85.0511, 180.0, 85.0511)
            // A blank format becomes png, and any scheme other than xyz (in any case), including a
            // missing one, becomes tms.
            return StandardMBTilesMetadata(
                name = values["name"].orEmpty(),
                format = values["format"]?.ifBlank { null } ?: "png",
                scheme = if (values["scheme"].equals("xyz", ignoreCase = true)) "xyz" else "tms",
                minZoom = values["minzoom"]?.toIntOrNull() ?: tileMinZoom,
                maxZoom = values["maxzoom"]?.toIntOrNull() ?: tileMaxZoom,
                minLongitude = bounds[0],
                minLatitude = bounds[1],
                maxLongitude = bounds[2],
                maxLatitude = bounds[3],
                tileCount = tileCount
            )
        } finally {
            db.close()
        }
    }

    /**
     * Writes every tile of a standard MBTiles file into the tile folder targetFileName (z/x/y,
     * rows counted from the top: TMS rows are flipped) and returns how many were written.
     */
    internal fun convertStandard(path: String, targetFileName: String, metadata: StandardMBTilesMetadata): Int {
        val db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)
        var written = 0
        try {
            db.rawQuery("select zoom_level, tile_column, tile_row, tile_data from tiles", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val zoom = cursor.getInt(0)
                    val column = cursor.getInt(1)
                    val row = cursor.getInt(2)
                    // TMS counts rows from the bottom. At zoom 3 there are 8 rows, so row 0
                    // becomes y = 7 and row 7 becomes y = 0.
                    val y = if (metadata.scheme == "xyz") row else (1 shl zoom) - 1 - row
                    val target = File(FilePathUtils.getTilePath(targetFileName, column, y, zoom))
                    // Parent folders are created before each write; writeBytes replaces any
                    // existing tile file.
                    target.parentFile?.mkdirs()
                    target.writeBytes(cursor.getBlob(3))
                    written++
                }
            }
        } finally {
            db.close()
        }
        // If an exception is thrown partway, it propagates after the close and this count is never
        // returned.
        return written
    }

    /**
     * Errors are logged, and errors on close are ignored, so one failed tile does not stop the
     * caller's loop.
     */
    private fun writeTile(bs: ByteArray, tilePath: String) {
        var fos: FileOutputStream? = null
        try {
            val mapFile = File(tilePath)
            fos = FileOutputStream(mapFile)
            fos.write(bs)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.apply {
                    // Flushes before closing so the bytes reach the file.
                    flush()
                    close()
                }
            } catch (e: Throwable) {
                // 忽略关闭文件时的异常
            }
        }
    }
}
