/*
 * Lists up to eight .sfmt files inside the "<mapType>_<id>" directory under the canonical map
 * root, searching at most four levels deep. It skips paths whose absolute and canonical forms
 * differ, and an invalid id or mapType yields an empty list.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File

internal object OfflineAreaLegacyThumbnail {
    fun listThumbnails(
        mapRoot: File,
        mapType: String,
        id: Long,
    ): List<File> {
        // The regex allows dots, so ".." is excluded separately; mapType "sat" with id 7 gives
        // "sat_7".
        if (id <= 0 || !mapType.matches(Regex("[A-Za-z0-9_.-]{1,100}")) || mapType.contains("..")) return emptyList()
        val canonicalRoot = mapRoot.canonicalFile
        val directory = File(canonicalRoot, "${mapType}_$id")
        if (!directory.isDirectory || directory.absoluteFile != directory.canonicalFile) return emptyList()
        // Returning false prunes a subdirectory whose absolute and canonical paths differ, such as
        // a linked one.
        return directory.walk().maxDepth(4).onEnter {
            it.absoluteFile == it.canonicalFile
        }.take(256).filter {
            it.isFile &&
                it.name.endsWith(".sfmt") &&
                it.absoluteFile == it.canonicalFile &&
                it.length() in 1..2_097_152
        }.take(8).toList()
    }
}
