package com.brivelin.sixfootPro.biz.marker.importer

import java.io.File
import java.security.NoSuchAlgorithmException

const val IMPORT_VERSION = "ios-import-20260930-v1"

@Throws(NoSuchAlgorithmException::class)
fun importKey(stamp: Long, jobId: String, sourceHash: String): String {
    // Surrounding whitespace in the job id does not change the key.
    val cleanJob = jobId.trim()
    require(cleanJob.isNotEmpty()) { "导入任务缺少身份" }
    // Only 64 lowercase hex characters are accepted.
    require(Regex("[a-f0-9]{64}").matches(sourceHash)) { "导入文件校验值无效" }
    return SpatialImportMediaStore.sha256Hex(
        "$stamp:$cleanJob:$sourceHash:$IMPORT_VERSION".toByteArray(Charsets.UTF_8)
    )
}

/**
 * Only track routes carry a code.
 */
fun SpatialImportRoute.routeCode(): Int? = when (this) {
    SpatialImportRoute.MARKERS -> null
    SpatialImportRoute.TRACK_SELF -> 1
    SpatialImportRoute.TRACK_PLANNED -> 2
    SpatialImportRoute.TRACK_OTHER -> 3
    SpatialImportRoute.VECTOR -> null
    SpatialImportRoute.OFFLINE_MAP -> null
}

fun uniqueFile(directory: File, requestedName: String): File {
    val first = File(directory, requestedName)
    if (!first.exists()) return first
    var index = 2
    while (true) {
        // Retries always use the .geojson extension, whatever the requested name had; "a.geojson"
        // becomes "a (2).geojson", then "a (3).geojson".
        val next = File(directory, "${first.nameWithoutExtension} ($index).geojson")
        if (!next.exists()) return next
        index += 1
    }
}
