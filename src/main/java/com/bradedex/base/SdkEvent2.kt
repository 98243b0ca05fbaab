/*
 * Holds one reported event: its identifiers, ad placement details, timing, and the retry state
 * that the constructor passes on to RetryEvent. Two instances are equal when eventId and requestId
 * match, whatever the other fields hold. toContentValues and fromContentValues map the fields to
 * and from a ContentValues row under fixed keys, so any change to a key must be made in both.
 */
package com.bradedex.base

import android.content.ContentValues
import java.util.UUID

/**
 * By default eventId is a random UUID, with three retries and a 15,000 ms retry interval.
 * createdTime uses wall-clock milliseconds, while EventReporter sets lastAttemptedTime from
 * elapsedRealtime.
 */
class SdkEvent2 (
    val eventId: String? = UUID.randomUUID().toString(),
    val eventType: String? = null,
    val requestId: String? = null,
    var url: String = "",
    lastAttemptedTime: Long = 0L,
    retryCount: Int = 3,
    retryInterval: Long = 15000L,
    var placementId: String? = null,
    var thirdPartyPlacementId: String? = null,
    var networkLatency: Long = 0L,
    var hasReported: Int = 0,
    var error: String = "",
    var placementType: Int? = null,
    var channelName: String? = null,
    var auctionStrategy: Int? =null,
    var pubPrice: Int? = null,
    var advPrice: Int? = null,
    var adnName: String? = null,
    var placementGroupId: String? = null,
    var placementGroupName: String? = null,
    var experimentId: Int? = null,
    var experimentTag: String? = null,
    var remark: String? = "",
    createdTime: Long = System.currentTimeMillis()
) : RetryEvent(lastAttemptedTime, retryCount, retryInterval, createdTime) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SdkEvent2

        // Only these two fields count, matching hashCode, so events that differ in url, retry
        // state or anything else still compare equal.
        if (eventId != other.eventId) return false
        if (requestId != other.requestId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null eventId or requestId hashes to 0, so an event with both fields null gets hash 0.
        var result = eventId.hashCode()
        result = 31 * result + requestId.hashCode()
        return result
    }

    override fun toString(): String {
        // The placement type is printed under the label adType, and pubPrice and advPrice are left
        // out.
        return "SDKEvent{" +
            " eventId='$eventId'," +
            " eventType='$eventType'," +
            " requestId='$requestId'," +
            " url='$url'," +
            " networkLatency=$networkLatency," +
            " hasReported=${hasReported}," +
            " error='$error'," +
            " lastAttemptedTime=${lastAttemptedTime}," +
            " retryCount=$retryCount," +
            " retryInterval=${retryInterval}," +
            " createdTime = $createdTime," +
            " placementId = $placementId," +
            " thirdPartyPlacementId = $thirdPartyPlacementId," +
            " channelName = $channelName," +
            " adType = $placementType," +
            " auctionStrategy = $auctionStrategy," +
            " adnName = $adnName," +
            " placementGroupId = $placementGroupId," +
            " placementGroupName = $placementGroupName," +
            " experimentId = $experimentId," +
            " experimentTag = $experimentTag," +
            " remark = $remark}"

    }

    /**
     * Builds a new event from the values alone and never reads the receiver's own fields. The keys
     * for url, error, the retry fields, hasReported, networkLatency and both timestamps must hold
     * values, because their parameters are non-null and a missing entry throws. A missing nullable
     * key gives null. experimentId is read as a string and then parsed, so it loads whether stored
     * as a number or as numeric text, and any other text throws NumberFormatException.
     */
    fun fromContentValues(contentValues: ContentValues): SdkEvent2 {

        return SdkEvent2(
            eventId = contentValues.getAsString("eventId"),
            requestId = contentValues.getAsString("requestId"),
            eventType = contentValues.getAsString("eventType"),
            url = contentValues.getAsString("url"),
            lastAttemptedTime = contentValues.getAsLong("lastAttemptTs"),
            retryCount = contentValues.getAsInteger("retryCount"),
            retryInterval = contentValues.getAsLong("retryInterval"),
            hasReported = contentValues.getAsInteger("hasReported"),
            networkLatency = contentValues.getAsLong("networkLatency"),
            placementId = contentValues.getAsString("placementId"),
            thirdPartyPlacementId = contentValues.getAsString("thirdPartyPlacementId"),
            error = contentValues.getAsString("error"),
            channelName = contentValues.getAsString("channelName"),
            createdTime = contentValues.getAsLong("eventCreatedTs"),
            placementType = contentValues.getAsInteger("placementType"),
            auctionStrategy = contentValues.getAsInteger("auctionStrategy"),
            pubPrice = contentValues.getAsInteger("pubPrice"),
            advPrice = contentValues.getAsInteger("advPrice"),
            adnName = contentValues.getAsString("adnName"),
            placementGroupId = contentValues.getAsString("placementGroupId"),
            placementGroupName = contentValues.getAsString("placementGroupName"),
            experimentId = contentValues.getAsString("experimentId")?.toInt(),
            experimentTag = contentValues.getAsString("experimentTag"),
            remark = contentValues.getAsString("remark"),
        )
    }

    /**
     * Every field gets an entry, nulls included, so the result can be read back by
     * fromContentValues.
     */
    fun toContentValues(): ContentValues {
        // Mapping key-value
        val contentValues = ContentValues()
        contentValues.put("eventType", eventType)
        contentValues.put("requestId", requestId)
        contentValues.put("eventId", eventId)
        contentValues.put("url", url)
        contentValues.put("retryCount", retryCount)
        contentValues.put("retryInterval", retryInterval)
        // This is stored under lastAttemptTs, the key fromContentValues reads back, and
        // createdTime likewise goes under eventCreatedTs.
        contentValues.put("lastAttemptTs", lastAttemptedTime)
        contentValues.put("hasReported", hasReported)
        contentValues.put("networkLatency", networkLatency)
        contentValues.put("placementId", placementId)
        contentValues.put("thirdPartyPlacementId", thirdPartyPlacementId)
        contentValues.put("error", error)
        contentValues.put("channelName", channelName)
        contentValues.put("eventCreatedTs", createdTime)
        contentValues.put("pubPrice", pubPrice)
        contentValues.put("advPrice", advPrice)
        contentValues.put("placementType", placementType)
        contentValues.put("auctionStrategy", auctionStrategy)
        contentValues.put("adnName", adnName)
        contentValues.put("placementGroupId", placementGroupId)
        contentValues.put("placementGroupName", placementGroupName)
        // This is stored as an integer but read back as text, which fromContentValues then parses.
        contentValues.put("experimentId", experimentId)
        contentValues.put("experimentTag", experimentTag)
        contentValues.put("remark", remark)
        return contentValues
    }
}
