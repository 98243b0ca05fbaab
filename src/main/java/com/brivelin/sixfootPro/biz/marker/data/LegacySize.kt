/*
 * Sums the disk size of a record's legacy folders: the map folder, the road net folder and the
 * offlineMaps folder.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import java.io.File

internal suspend fun legacySize(record: OfflineMapRecord): Long? {
    // Null for ids at or below zero, or for map types outside 1 to 100 characters from this set,
    // or containing "..".
    if (record.id <= 0L || !Regex("[A-Za-z0-9_.-]{1,100}").matches(record.mapType) || record.mapType.contains("..")) return null
    val legacy = File(FilePathUtils.getMainFolder(), "map")
    // A null or blank storage path falls back to the main folder's map directory.
    val base = FilePathUtils.getMapStoragePath()?.takeIf(String::isNotBlank)?.let { File(it, "map") } ?: legacy
    return OfflineAreaLegacySize.measureSize(
        listOfNotNull(
            base.takeIf { record.isMap }?.let { File(it, "${record.mapType}_${record.id}") },
            legacy.takeIf { record.isSixfootNet }?.let { File(it, "sixfootNet_g_${record.id}") },
            File(legacy, "offlineMaps/${record.id}"),
        ),
    )
}
