/*
 * Each call throws IllegalStateException with a fixed message, so deletion through this class
 * always fails.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class OfflineRecordDeleteUnconfigured {
    suspend operator fun invoke(target: OfflineMapRecord) {
        throw IllegalStateException("旧离线地图删除未配置")
    }
}
