/*
 * Holds everything the offline-area screen displays as one immutable value, since every field is a
 * val and changes can only be made through copy. The fields fall into two families: string-keyed
 * ones for current downloads and long-keyed legacy ones. Each family has its own thumbnails,
 * deleting sets and removal-error maps.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadsState
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceProgress
import com.brivelin.v2.biz.flutter.OfflineMapRecord

/**
 * Every field has a default, so a no-argument instance starts on the LIST page with no sheet, no
 * selection, busy off and every collection empty.
 */
internal data class OfflineAreaScreenState(
    val downloads: OfflineAreaDownloadsState = OfflineAreaDownloadsState(),
    val page: OfflineAreaPage = OfflineAreaPage.LIST,
    val sheet: OfflineAreaSheet = OfflineAreaSheet.NONE,
    val activeId: String? = null,
    val resourceId: String? = null,
    val name: String = "",
    val busy: Boolean = false,
    val error: String? = null,
    val thumbnails: Map<String, ByteArray> = emptyMap(),
    val legacyRecords: List<OfflineMapRecord> = emptyList(),
    val legacyAreas: List<OfflineAreaPackage> = emptyList(),
    val legacyResourceProgress: Map<String, OfflineAreaResourceProgress> = emptyMap(),
    val legacyId: Long? = null,
    val legacyThumbnails: Map<Long, ByteArray> = emptyMap(),
    val legacySizes: Map<Long, Long> = emptyMap(),
    val deletingResourceIds: Set<String> = emptySet(),
    val deletingLegacyIds: Set<Long> = emptySet(),
    val deletingWholeLegacyIds: Set<Long> = emptySet(),
    val removalErrors: Map<String, String> = emptyMap(),
    val legacyRemovalErrors: Map<Long, String> = emptyMap(),
)
