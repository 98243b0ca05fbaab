/*
 * Collects the positive webTrackId values of the visible reference tracks from a Realm instance
 * that is closed afterwards.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.realm.SixfootRealm

/**
 * 查询参考轨迹的 webTrackId 列表，仅返回 webTrackId > 0 的记录。
 */
internal fun RecordAMapFragmentV2.webTrackIdsOf(): List<Long> {
    val realm = SixfootRealm.getInstance().realm
    try {
        return queryVisibleReferenceTracks(realm)
            .filter { it.webTrackId > 0 }
            .map { it.webTrackId }
            .toList()
    } finally {
        // The finally block closes the Realm even when the query or the mapping throws.
        realm.close()
    }
}
