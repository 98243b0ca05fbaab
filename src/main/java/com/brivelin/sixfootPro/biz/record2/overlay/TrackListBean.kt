package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * Because equals and hashCode are written out by hand, a new property must be added to both, or it
 * is ignored when beans are compared.
 */
data class TrackListBean(
    val isLocal: Boolean = false,
    val tripId: Long,
    val image: ByteArray? = null,
    val url: String? = null,
    val fallbackCoverUrl: String = "",
    val coverKey: String = "",
    val routeThumbUrl: String = "",
    val title: String,
    val distance: String,
    val duration: String,
    val date: String,
    val ascent: String,
    val sportType: String,
    val sportLever: String,
    val isPublic: Boolean,
    val likeNum: Int,
    val walkedNum: Int = 0,
    val walkedText: String = "",
    val commentNum: Int,
    val uploaded: Boolean,
    val footprintSize: Int,
    val address: String = "",
    val endAddress: String = "",
    val occurTimeSeconds: Long = 0L,
    val additionTimeSeconds: Long = 0L,
    val lastVisitTimeMillis: Long = 0L,
    val trackingAddedTimeMillis: Long = 0L,
    val authorId: Long = 0L,
    val authorName: String = "",
    val authorAvatar: String = "",
    val sourceFormat: String = "",
    val sourceCategory: String = "recorded",
    val searchableIds: Set<Long> = emptySet(),
    val lazyReferenceCover: Boolean = false,
    val unavailable: Boolean = false
) {
    // The image is compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TrackListBean
        // Primitive fields are compared before the strings and the array, so most mismatches
        // return early without scanning content.
        if (lazyReferenceCover != other.lazyReferenceCover) return false
        if (unavailable != other.unavailable) return false
        if (isLocal != other.isLocal) return false
        if (tripId != other.tripId) return false
        if (isPublic != other.isPublic) return false
        if (footprintSize != other.footprintSize) return false
        if (likeNum != other.likeNum) return false
        if (walkedNum != other.walkedNum) return false
        if (walkedText != other.walkedText) return false
        if (commentNum != other.commentNum) return false
        if (uploaded != other.uploaded) return false
        // Two null images count as equal; a null image and a non-null image do not.
        if (!image.contentEquals(other.image)) return false
        if (url != other.url) return false
        if (fallbackCoverUrl != other.fallbackCoverUrl) return false
        if (coverKey != other.coverKey) return false
        if (routeThumbUrl != other.routeThumbUrl) return false
        if (title != other.title) return false
        if (distance != other.distance) return false
        if (duration != other.duration) return false
        if (ascent != other.ascent) return false
        if (sportType != other.sportType) return false
        if (sportLever != other.sportLever) return false
        if (date != other.date) return false
        if (address != other.address) return false
        if (endAddress != other.endAddress) return false
        if (occurTimeSeconds != other.occurTimeSeconds) return false
        if (additionTimeSeconds != other.additionTimeSeconds) return false
        if (lastVisitTimeMillis != other.lastVisitTimeMillis) return false
        if (trackingAddedTimeMillis != other.trackingAddedTimeMillis) return false
        if (authorId != other.authorId) return false
        if (authorName != other.authorName) return false
        if (authorAvatar != other.authorAvatar) return false
        if (sourceFormat != other.sourceFormat) return false
        if (sourceCategory != other.sourceCategory) return false
        // Set equality ignores element order and which Set implementation each side uses.
        if (searchableIds != other.searchableIds) return false
        return true
    }

    // lazyReferenceCover and unavailable are left out of the hash.
    override fun hashCode(): Int {
        // The hash contract still holds, because beans that are equal under equals also match on
        // every hashed field. Beans that differ only in the two flags share a hash.
        var result = isLocal.hashCode()
        // Long.hashCode folds the upper 32 bits into the lower 32, so a tripId of 5 hashes to 5.
        result = 31 * result + tripId.hashCode()
        result = 31 * result + isPublic.hashCode()
        // An Int's hash is its own value, so Int fields are added directly, and overflow wraps
        // around.
        result = 31 * result + likeNum
        result = 31 * result + walkedNum
        result = 31 * result + walkedText.hashCode()
        result = 31 * result + commentNum
        result = 31 * result + uploaded.hashCode()
        result = 31 * result + footprintSize
        // A null image contributes 0, the same as a null url below.
        result = 31 * result + image.contentHashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + fallbackCoverUrl.hashCode()
        result = 31 * result + coverKey.hashCode()
        result = 31 * result + routeThumbUrl.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + distance.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + ascent.hashCode()
        result = 31 * result + sportType.hashCode()
        result = 31 * result + sportLever.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + endAddress.hashCode()
        result = 31 * result + occurTimeSeconds.hashCode()
        result = 31 * result + additionTimeSeconds.hashCode()
        result = 31 * result + lastVisitTimeMillis.hashCode()
        result = 31 * result + trackingAddedTimeMillis.hashCode()
        result = 31 * result + authorId.hashCode()
        result = 31 * result + authorName.hashCode()
        result = 31 * result + authorAvatar.hashCode()
        result = 31 * result + sourceFormat.hashCode()
        result = 31 * result + sourceCategory.hashCode()
        result = 31 * result + searchableIds.hashCode()
        return result
    }
}
