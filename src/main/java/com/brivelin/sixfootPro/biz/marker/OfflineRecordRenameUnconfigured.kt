/*
 * Each call throws IllegalStateException with a fixed message; the record and the new name are
 * never read.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class OfflineRecordRenameUnconfigured {
    suspend operator fun invoke(
        target: OfflineMapRecord,
        name: String
    ) {
        throw IllegalStateException("旧离线地图重命名未配置")
    }
}
