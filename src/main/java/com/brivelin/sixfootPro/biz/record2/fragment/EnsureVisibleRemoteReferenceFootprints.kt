/*
 * Returns the Boolean from ReferenceFootprintBackfillUtils.ensureRemoteFootprints for trackId,
 * exactly like the single-track version.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.utils.ReferenceFootprintBackfillUtils

internal suspend fun ensureVisibleRemoteReferenceFootprints(trackId: Long): Boolean {
    return ReferenceFootprintBackfillUtils.ensureRemoteFootprints(trackId)
}
