/*
 * Gathers map directories under one or two storage roots. It passes them, with the offline map
 * manager's records and the given packages, to OfflineResourceLegacyDirectories, which builds the
 * returned list.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import java.io.File

internal class LegacyDirectoryLister {
    suspend operator fun invoke(packages: List<OfflineAreaPackage>): List<File> {
        // The secondary storage root is only used when it is set and not blank.
        val roots = buildList {
            // The primary root's map directory is always added first, so it is always in the list.
            add(File(FilePathUtils.getStorageRootPath(), "map"))
            FilePathUtils.getSecondaryStorageRootPath()?.takeIf(String::isNotBlank)?.let { add(File(it, "map")) }
        }
        return OfflineResourceLegacyDirectories.listOfflineResourceDirectories(
            roots,
            OfflineMapManagerUtils.getInstance().fetchRecords(),
            packages
        )
    }
}
