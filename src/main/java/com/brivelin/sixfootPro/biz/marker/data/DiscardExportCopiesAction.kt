/*
 * Deletes each given file and its own export directory. Checks first that the directory sits
 * directly under root, is named SpatialExport- plus a UUID, and holds only that file.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.util.UUID

private class DiscardExportCopiesAction(
    private val files: List<File>,
    private val root: File,
    private val repository: SpatialResourceRepository,
) {
    fun discard() {
        // The first failed check throws and stops the loop, and files already handled stay
        // deleted.
        files.forEach { file ->
            val directory = requireNotNull(file.parentFile)
            check(directory.parentFile?.absoluteFile == root.absoluteFile)
            check(directory.name.startsWith("SpatialExport-"))
            // The suffix must survive a UUID round trip unchanged, so an uppercase suffix parses
            // but fails the check.
            check(UUID.fromString(directory.name.removePrefix("SpatialExport-")).toString() == directory.name.removePrefix("SpatialExport-"))
            repository.clearDirectory(directory)
            check(directory.listFiles()?.toList() == listOf(file)) { "导出目录包含非本轮文件" }
            check(file.delete() && directory.delete()) { "导出临时文件清理失败" }
        }
    }
}
