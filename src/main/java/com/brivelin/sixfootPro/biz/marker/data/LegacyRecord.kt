/*
 * Reads a single offline map record by id from the manager.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal fun OfflineAreaRuntimeRepository.legacyRecord(id: Long): OfflineMapRecord? =
    OfflineMapManagerUtils.getInstance().fetchOneRecord(id)
