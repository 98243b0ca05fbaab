package com.brivelin.sixfootPro.biz.record2

/**
 * 记录页模式为 1 时视为首次进入。
 */
fun isFirstRun(mode: Byte): Boolean =
    mode == 1.toByte()

/** 默认 overlay 上限。 */
fun defaultLimit(): Int = 6

/** 按当前模式 / 导航态推导 overlay 上限：非导航且模式为 1 时为 3，否则为 6。 */
fun resolveLimit(mode: Byte, navigating: Boolean): Int =
    when {
        !navigating && mode == 1.toByte() -> 3
        else -> 6
    }

/**
 * 按 action 把目标索引 clamp 到当前 (total, head, tail, ratio, inverted) 允许范围内；
 * 未识别的 action 返回 fallback。
 */
fun clampOffset(
    action: Int,
    fallback: Int,
    total: Int,
    head: Int,
    tail: Int,
    ratio: Float,
    inverted: Boolean,
    clanding: Int
): Int {
    // A negative total is treated as 0, so every result except fallback stays within [0, size].
    val size = total.coerceAtLeast(0)
    // 反转时下界为 size-head，否则为限制在 [0, size] 内的 clanding
    val lockLowerBoundToSize = if (inverted) (size - head).coerceAtLeast(0) else clanding.coerceIn(0, size)
    return when (action) {
        3 -> lockLowerBoundToSize
        // Example: size 10, tail 3 and lower bound 4 give 7. With tail 8, the 2 is raised to the
        // lower bound 4.
        4 -> (size - tail).coerceIn(lockLowerBoundToSize, size)
        5 -> size
        // Example: size 10, ratio 0.25, not inverted gives (10 * 0.75).toInt() = 7. A ratio above
        // 1 goes negative and is lifted to the lower bound.
        6 -> {
            // 反转时直接返回 fallback，否则按 ratio 取位置并限制在下界与 size 之间
            if (!inverted) (size * (1f - ratio)).toInt().coerceIn(lockLowerBoundToSize, size)
            else fallback
        }
        else -> fallback
    }
}

/**
 * 行程态分类判定入口。
 *
 * 优先级(高 → 低):
 * 1. EditTrip: 模式不为 1，tripId>0 且 tripId、remoteTripId、localTripId 相同
 * 2. Navigating: 导航中
 * 3. First: 模式为 1
 * 4. 兜底 RecordingDetail
 */
fun resolveResidentType(
    mode: Byte,
    navigating: Boolean,
    tripId: Long? = null,
    remoteTripId: Long? = null,
    localTripId: Long? = null
): ResidentType {
    // Both equalities together force all three ids to be equal and non-null. Because this check
    // runs first, a navigating edit still resolves to EditTrip.
    val isEditTrip = mode != 1.toByte() && tripId != null && tripId > 0L &&
        tripId == remoteTripId && remoteTripId == localTripId
    return when {
        isEditTrip -> ResidentType.EditTrip.INSTANCE
        navigating -> ResidentType.Navigating.INSTANCE
        mode == 1.toByte() -> ResidentType.First.INSTANCE
        else -> ResidentType.RecordingDetail.INSTANCE
    }
}

/** 所有标志均为 false 时返回 true。 */
fun noneSet(
    isRecording: Boolean,
    navigating: Boolean,
    isEditTrip: Boolean,
    isLock: Boolean,
    isAutoRotate: Boolean
): Boolean =
    !isRecording && !navigating && !isEditTrip && !isLock && !isAutoRotate
