/*
 * Carries one trip list entry: optional image bytes or URL, display strings, counts, and public
 * and uploaded flags. Equality and hashing are overridden so the image array compares by content,
 * not by reference. Both use the same eleven fields, so equal beans always hash equally.
 */
package com.brivelin.sixfootPro.biz.ref

data class TripListBean(
    val tripId: Long,
    val image: ByteArray? = null,
    val url: String? = null,
    val title: String,
    val distance: String,
    val duration: String,
    val ascent: String,
    val sportType: String,
    val sportLever: String,
    val isPublic: Boolean,   //是否公开
    val likeNum: Int,
    val commentNum: Int,
    val uploaded: Boolean, // 是否上传云端
) {

    // tripId and url are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TripListBean

        if (isPublic != other.isPublic) return false
        if (likeNum != other.likeNum) return false
        if (commentNum != other.commentNum) return false
        if (uploaded != other.uploaded) return false
        // Compares byte contents, so two null images count as equal, and a null image never equals
        // a non-null one.
        if (!image.contentEquals(other.image)) return false
        if (title != other.title) return false
        if (distance != other.distance) return false
        if (duration != other.duration) return false
        if (ascent != other.ascent) return false
        if (sportType != other.sportType) return false
        if (sportLever != other.sportLever) return false

        return true
    }

    /**
     * Mixes exactly the fields checked in equals, using the usual multiply-by-31 chain; adding a
     * field to one method without the other breaks hash-based collections.
     */
    override fun hashCode(): Int {
        var result = isPublic.hashCode()
        result = 31 * result + likeNum
        result = 31 * result + commentNum
        result = 31 * result + uploaded.hashCode()
        // A null image adds 0 here, which matches equals treating two null images as equal.
        result = 31 * result + image.contentHashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + distance.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + ascent.hashCode()
        result = 31 * result + sportType.hashCode()
        result = 31 * result + sportLever.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the image bytes rather than the array identity, and still includes tripId and url
        // even though equality ignores them.
        return "TripListBean(tripId=$tripId, image=${image?.contentToString()}, url=$url, title=$title, distance=$distance, duration=$duration, ascent=$ascent, sportType=$sportType, sportLever=$sportLever, isPublic=$isPublic, likeNum=$likeNum, commentNum=$commentNum, uploaded=$uploaded)"
    }


}
