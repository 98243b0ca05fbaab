/*
 * The result of a footprint check is either no conflict, a conflict with both change times and the
 * remote footprints, or a failure message.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail

/**
 * 点迹冲突检测结果。
 */
sealed interface FootprintConflictCheck {
    data object None : FootprintConflictCheck

    data class Conflict(
        val localChangedAt: Long,
        val remoteChangedAt: Long,
        val remoteFootprints: List<ResponseFootprintDetail>
    ) : FootprintConflictCheck

    data class Failure(val message: String) : FootprintConflictCheck
}
