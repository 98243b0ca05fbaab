/*
 * Extension functions turn a stored reference-track row into a normalized identity and check
 * whether a row matches one. The business ID falls back from businessId to trackId to webTrackId,
 * taking the first positive value, and both toIdentity and matches rely on it and on the
 * normalized source type.
 */
@file:JvmName("ReferenceTrackIdentityKt")

package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.models.RMReferenceTrackTable

fun RMReferenceTrackTable.resolveSourceType(): String =
    ReferenceTrackSourceType.INSTANCE.normalizeSourceType(sourceType)

fun RMReferenceTrackTable.resolveBusinessId(): Long {
    if (businessId > 0L) return businessId
    if (trackId > 0L) return trackId
    if (webTrackId > 0L) return webTrackId
    return 0L
}

fun RMReferenceTrackTable.toIdentity(): ReferenceTrackIdentity? {
    val sourceType = resolveSourceType()
    val businessId = resolveBusinessId()
    // A row with no positive ID yields no identity.
    if (businessId <= 0L) return null
    val isLocal = sourceType == "native_trip" && trackId > 0L
    return ReferenceTrackIdentity(
        businessId = businessId,
        sourceType = sourceType,
        isLocal = isLocal
    )
}

fun RMReferenceTrackTable.matches(identity: ReferenceTrackIdentity): Boolean {
    val target = identity.normalizedSourceType
    if (resolveSourceType() != target) return false

    return when (target) {
        "native_trip" -> {
            // For native trips, the raw trackId or webTrackId is compared instead of the fallback
            // chain, so the isLocal flag decides which column must equal the ID.
            if (identity.isLocal) {
                trackId == identity.businessId
            } else {
                webTrackId == identity.businessId
            }
        }
        else -> resolveBusinessId() == identity.businessId
    }
}
