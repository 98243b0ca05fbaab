/*
 * Writes every stored GPS point of one track, ordered by time, to a UTF-8 CSV file. Each point
 * becomes one row: time in whole seconds, latitude, longitude, altitude, speed and a constant "0".
 */
package com.brivelin.sixfootPro.gpx

import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm

import de.siegmar.fastcsv.writer.CsvWriter

import io.realm.Sort

import java.io.File
import java.nio.charset.Charset

object ExportSixFootCSVUtils {

    fun exportTrack(targetFile: File, trackId: Long) {
        val realm = SixfootRealm.getInstance().realm
        val items = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll().sort("time", Sort.ASCENDING)
        // The file is only marked for deletion when the JVM exits, so it stays readable after this
        // call returns.
        targetFile.deleteOnExit()
        val csvWriter = CsvWriter()
        val datas = arrayListOf<Array<String>>()
        items.forEach {
            val arrs = listOf<String>((it.time / 1000).toString(), it.latitude.toString(), it.longitude.toString(), it.altitude.toString(), it.speed.toString(), "0").toTypedArray()
            datas.add(arrs)
        }
        try {
            csvWriter.write(targetFile, Charset.forName("UTF-8"), datas)
            datas.clear()
        } finally {
            // Closing in finally releases the Realm instance even when writing fails.
            realm.close()
        }
    }

}
