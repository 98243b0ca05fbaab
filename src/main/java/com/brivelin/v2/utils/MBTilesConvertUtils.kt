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
        try {
            // A missing path creates an empty database. The query then fails and is only printed.
            val db = SQLiteDatabase.openOrCreateDatabase(path, null)
            cursor = db.rawQuery("select map.*, images.tile_data from map left join images where map.tile_id = images.tile_id", null)
            // On an empty result the do-while body still runs once. The read throws into the
            // catch, and nothing is written.
            cursor.moveToFirst()
            do {
                val zoom_level = cursor.getInt(cursor.getColumnIndex("zoom_level"))
                val tile_column = cursor.getInt(cursor.getColumnIndex("tile_column"))
                val tile_row = cursor.getInt(cursor.getColumnIndex("tile_row"))
                val tile_data = cursor.getBlob(cursor.getColumnIndex("tile_data"))

                // The row value is passed on exactly as stored in the table.
                val tilePath = FilePathUtils.a(targetFileName, tile_column, tile_row, zoom_level)
                writeTile(tile_data, tilePath)
            } while (cursor.moveToNext())
            cursor.close()
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This closes the cursor when the loop threw before reaching the explicit close.
            cursor?.apply {
                if (!isClosed) {
                    close()
                }
            }
        }
    }

    private fun writeTile(bs: ByteArray, tilePath: String) {
        var fos: FileOutputStream? = null
        try {
            val mapFile = File(tilePath)
            // An existing tile file is overwritten.
            fos = FileOutputStream(mapFile)
            fos.write(bs)
        } catch (e: Exception) {
            // A failed tile, for example one with a missing parent folder, is only printed so the
            // conversion continues.
            e.printStackTrace()
        } finally {
            try {
                fos?.apply {
                    flush()
                    close()
                }
            } catch (e: Throwable) {
                // 忽略关闭文件时的异常
            }
        }
    }
}
