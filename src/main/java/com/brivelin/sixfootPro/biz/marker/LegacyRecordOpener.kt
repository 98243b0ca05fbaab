/*
 * Opens the preview for a legacy record after loading it by id from the activity's runtime
 * repository, labelled with the package's name.
 */
package com.brivelin.sixfootPro.biz.marker

import android.widget.Toast

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage

private class LegacyRecordOpener(
    private val activity: OfflineAreaActivity,
    private val id: Long,
    private val pkg: OfflineAreaPackage
) {
    suspend fun open() {
        when (val record = activity.runtimeRepository.loadLegacyRecord(id)) {
            // A null result means no record exists for this id, so a short toast is shown instead
            // of navigating.
            null -> Toast.makeText(activity, "离线地图已被删除", Toast.LENGTH_SHORT).show()
            else -> OfflineAreaLegacyNavigation.openPreview(activity, record, pkg.name)
        }
    }
}
