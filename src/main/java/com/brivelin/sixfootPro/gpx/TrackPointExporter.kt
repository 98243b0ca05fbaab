package com.brivelin.sixfootPro.gpx

import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import de.siegmar.fastcsv.writer.CsvWriter
import io.realm.Sort
import java.io.File
import java.nio.charset.Charset
import java.util.ArrayList

object TrackPointExporter {

    fun exportTrack(trackFile: File, trackId: Long) {
        val realm = SixfootRealm.getInstance().realm
        val trackPoints = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId).findAll()
                .sort("time", Sort.ASCENDING)
        // deleteOnExit only removes the file when the JVM exits normally, so the export does not
        // outlive the process.
        trackFile.deleteOnExit()
        val csvWriter = CsvWriter()
        // one row per point: seconds, latitude, longitude, altitude, speed, 0
        val rows = ArrayList<Array<String>>()
        // Time is stored in milliseconds and written as whole seconds, truncated: 1500 ms becomes
        // "1".
        trackPoints.forEach { point ->
            rows.add(arrayOf((point.time / 1000).toString(),
                    point.latitude.toString(),
                    point.longitude.toString(),
                    point.altitude.toString(),
                    point.speed.toString(),
                    "0"))
        }
        csvWriter.write(trackFile, Charset.forName("UTF-8"), rows)
        rows.clear()
        // Closed only after all rows are built, because trackPoints are live results read through
        // this realm.
        realm.close()
    }
}
