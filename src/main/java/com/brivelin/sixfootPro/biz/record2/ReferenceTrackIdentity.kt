package com.brivelin.sixfootPro.biz.record2

/**
 * 参考轨迹业务身份标识（业务 ID + 业务类型）
 */
data class ReferenceTrackIdentity(
    val businessId: Long,
    val sourceType: String = "native_trip",
    val isLocal: Boolean = false // used when sourceType == native_trip
) {
    /**
     * Excluded from data-class equality, which still compares raw sourceType.
     */
    val normalizedSourceType: String
        get() = ReferenceTrackSourceType.INSTANCE.normalizeSourceType(sourceType)
}
