/*
 * Records ad lifecycle events, stores each one through AdEventDbStore and sends it encrypted to
 * the reporting endpoint, then writes the delivery result back to the stored row. A live event
 * goes through trackEvent, which checks the placement's config, waits a second on ioScope and
 * calls reportAdEvent. reportAdEvent builds the JSON with buildEventJson, saves an SdkEvent2 row
 * and hands a request from buildRequest to EventReporter with updateEventInDB as the callback.
 * start creates the table and then replays unreported rows on cacheScope through sendEvent, which
 * rebuilds adapter info from each row and follows the same build, encrypt and send path. stop
 * cancels whatever is running in both scopes.
 */
package com.bradedex.base

import android.text.TextUtils
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.core.networks.NetworkRequest
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object AdEventManager {

    /**
     * Live events run on ioScope and the replay of stored events runs on cacheScope, so stop can
     * cancel both kinds of work.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + Job())
    private val cacheScope = CoroutineScope(Dispatchers.IO + Job())
    private val TAG = "AdEventManager"
    /**
     * Rows are filtered again on hasReported == 0 and null, so a row that slipped past the store
     * query is not resent.
     */
    private fun reportCachedEvents() {
        try {
            cacheScope.launch {
                val events = AdEventDbStore.getUnreportedEvents()
                events.forEach { item ->
                    if (item != null && item.hasReported == 0) {
                        sendEvent(item)
                    }
                }
            }
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "reportCache", e)
        }
    }

    fun stop(){
        try {
            // Only the scopes' coroutines are cancelled; their Jobs stay active, so a later start
            // reports again.
            ioScope.coroutineContext.cancelChildren()
            cacheScope.coroutineContext.cancelChildren()
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "stop", e)
        }
    }

    fun start() {
        try {
            // The table is created before the replay so the query in reportCachedEvents has a
            // table to read.
            AdEventDbStore.createTable()
            reportCachedEvents()
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "start", e)
        }
    }

    fun deleteUnusedEvents() {
        AdEventDbStore.retryPendingEvents()
        Logger.log(TAG, "delete unused event cache.")
    }

    /**
     * Values are read back out of the built JSON rather than from adapterInfo, so the stored row
     * keeps the same channel override, for example "SDK" for a click, that the sent payload
     * carries.
     */
    private suspend fun reportAdEvent(
        adapterInfo: InternalAdapterInfo?, eventType: String, remark: String = ""
    ) {
        try {
            val eventInfo = buildEventJson(eventType, adapterInfo, remark)
            val errorInfo = eventInfo.optString("error", "")
            val networkLatency = eventInfo.optLong("networkLatency", 0)
            val channelName = eventInfo.optString("channelName", "")

            val adSdkEventData = SdkEvent2(
                requestId = adapterInfo?.requestId,
                placementId = adapterInfo?.placementId,
                thirdPartyPlacementId = adapterInfo?.thirdPartyPlacementId,
                pubPrice = adapterInfo?.winPrice,
                advPrice = adapterInfo?.originPrice,
                networkLatency = networkLatency,
                auctionStrategy = if (adapterInfo != null && adapterInfo.isHbAd) 2 else 1,
                placementType = adapterInfo?.adType,
                eventType = eventType,
                error = errorInfo,
                channelName = channelName,
                adnName = adapterInfo?.adnName,
                placementGroupId = adapterInfo?.placementGroupId,
                placementGroupName = adapterInfo?.placementGroupName,
                experimentId = adapterInfo?.experimentId,
                experimentTag = adapterInfo?.experimentTag,
                url = "https://mediation.example/prod-api/mediation/sdk/reportEvent",
                remark = remark
            )
            Logger.log(TAG, "reportAdEvent $eventInfo")
            // The row is saved before sending, so if the send fails, the row stays unreported and
            // start can replay it later.
            AdEventDbStore.addEvent(adSdkEventData)
            val requestData = buildRequest(adSdkEventData, eventInfo)
            EventReporter.reportEvent(requestData, ::updateEventInDB)
        } catch (e: Exception) {
            Logger.log(TAG, "reportAdEvent error ", e)
            CrashManager.instance.reportError(TAG, "reportAdEvent", e)
        }
    }

    fun deleteEventsBySession(sessionId: String?) {
        sessionId?.let {
            AdEventDbStore.removeEvents(it)
        }
    }

    /**
     * Common fields are set for every event type, then the when block adds fields for each type,
     * and any later put on the same key replaces the earlier value.
     */
    private fun fillEventFields(
        eventInfo: JSONObject,
        eventType: String,
        adapterInfo: InternalAdapterInfo?,
        remark: String = ""
    ): JSONObject {
        // SDK-level events are reported under the "SDK" channel
        val channelName: String? = when (eventType) {
            "adFill", "noAdFill", "impression", "click" ->
                "SDK"

            else -> adapterInfo?.channelName
        }
        val auctionStrategy = if (adapterInfo != null && adapterInfo.isHbAd) 2 else 1
        eventInfo.put("placementType", adapterInfo?.adType)
            .put("channelName", channelName)
            .put("placementId", adapterInfo?.placementId)
            .put("tripartitePlatformPlacementId", adapterInfo?.thirdPartyPlacementId)
            .put("sessionId", adapterInfo?.requestId)
            .put("eventType", eventType)
            .put("placementGroupId", adapterInfo?.placementGroupId)
            .put("placementGroupName", adapterInfo?.placementGroupName)
            .apply {
                // The experiment id is only added when it is positive, so an id of 0 or null
                // leaves the key out.
                adapterInfo?.experimentId?.takeIf { value -> value > 0 }?.let { value ->
                    put("experimentId", value)
                }
            }
            .put("experimentTag", adapterInfo?.experimentTag)

        // A no-fill at the SDK level is attributed to "SDK" rather than to an ad network.
        if ("noAdFill" == eventType) {
            eventInfo.put("adnName", "SDK")
        } else {
            if (adapterInfo == null || adapterInfo.adnName.isNullOrEmpty()) {
                eventInfo.put("adnName", adapterInfo?.adnName)
            } else {
                eventInfo.put("adnName", adapterInfo.adnName)
            }
        }
        when (eventType) {
            "noAdFill" -> {
                // When an errorCode object exists, its class's simple name becomes the code and
                // its message the message. Otherwise the event type is the code, so an errorString
                // of null still gives {"code":"noAdFill"}.
                val errStr: String = with(adapterInfo?.errorCode) {
                    if (this == null) {
                        buildErrorJson(eventType, adapterInfo?.errorString)
                    } else {
                        buildErrorJson(this.javaClass.simpleName, this.message)
                    }
                }
                eventInfo.put("error", errStr)
            }

            "adFill" -> {
                // A fill carries the auction strategy plus the publisher and advertiser prices.
                eventInfo.put("auctionStrategy", auctionStrategy)
                    .put("pubPrice", adapterInfo?.winPrice)
                    .put("adnName", adapterInfo?.adnName)
                    .put("advPrice", adapterInfo?.originPrice)
            }

            "networkFill" -> {
                eventInfo.put("networkLatency", adapterInfo?.networkLatency)
                    .put("advPrice", adapterInfo?.originPrice)
            }

            "networkNoFill" -> {
                eventInfo.put("networkLatency", adapterInfo?.networkLatency)
                // The error is built the same way as for noAdFill, with "networkNoFill" as the
                // fallback code.
                val errStr: String = with(adapterInfo?.errorCode) {
                    if (this == null) {
                        buildErrorJson(eventType, adapterInfo?.errorString)
                    } else {
                        buildErrorJson(this.javaClass.simpleName, this.message)
                    }
                }
                eventInfo.put("error", errStr)
            }

            "networkTimeOut" -> {
                eventInfo.put("auctionStrategy", auctionStrategy)
                    .put("adnName", adapterInfo?.adnName)
                    .put("networkLatency", adapterInfo?.networkLatency)
            }

            "impression" -> {
                eventInfo.put("auctionStrategy", auctionStrategy)
                    .put("pubPrice", adapterInfo?.winPrice)
                    .put("advPrice", adapterInfo?.originPrice)
            }

            else -> {
                //do nothing
            }
        }
        // remark is only written when it is non-empty, so an empty default adds no key.
        if (!TextUtils.isEmpty(remark)) {
            eventInfo.put("remark", remark)
        }
        return eventInfo
    }

    private fun buildEventJson(
        eventType: String, adapterInfo: InternalAdapterInfo?, remark: String = ""
    ): JSONObject {
        val eventInfo = JSONObject()
        // The base fields from EventNetworkRequest.addFullEventFields are added first, so any
        // event field with the same key replaces them.
        return fillEventFields(EventNetworkRequest.addFullEventFields(eventInfo), eventType, adapterInfo, remark)
    }

    /**
     * Returns an empty string when both inputs are null. Otherwise it returns a JSON object with
     * only the keys that are present, so code "X" with a null message gives {"code":"X"}.
     */
    private fun buildErrorJson(code: String?, message: String?): String {
        var error = ""
        if (code == null && message == null) {
            return error
        }
        try {
            val errorInfo = JSONObject()
            code?.let {
                errorInfo.put("code", it)
            }
            message?.let {
                errorInfo.put("message", it)
            }
            error = errorInfo.toString()
        } catch (e: Exception) {
            Logger.log(TAG, "Report ad event error", e)
            CrashManager.instance.reportError(TAG, "constructEventError", e)
        }
        return error
    }

    fun trackEvent(
        adapterInfo: InternalAdapterInfo?,
        trackerType: String,
        remark: String = ""
    ) {
        // The per-placement config check runs on the caller's thread, so events for a disabled
        // placement never start a coroutine.
        val isReportEv = BMaxConfigDao.isReportByPlacementId(adapterInfo?.placementId)
        if (!isReportEv) {
            return
        }
        ioScope.launch {
            if (adapterInfo == null) return@launch
            // Events without adapter info or a request id are dropped, because the id is needed to
            // find duplicates and to group by session.
            val reqId = adapterInfo.requestId ?: return@launch
            // Impression and click are reported only once per request
            if (trackerType == "impression" || trackerType == "click") {
                // An impression or click is skipped if a reported event of the same type already
                // exists for this request id. The lookup runs before the one-second delay.
                val existingEvent = AdEventDbStore.findReportedEvent(reqId, trackerType)
                if (existingEvent == null) {
                    delay(1000)
                    reportAdEvent(adapterInfo, trackerType, remark)
                }
            } else {
                delay(1000)
                reportAdEvent(
                    adapterInfo, trackerType, remark = remark
                )
            }
        }
    }


    /**
     * EventReporter calls this after each send. On success the row is marked reported. On failure
     * it is reset to unreported and written back when retryCount is 0, or for impressions and
     * clicks at any retry count.
     */
    private fun updateEventInDB(data: EventRequestPair?, isSuccess: Boolean) {
        try {
            val dbData = data?.event
            if (dbData is SdkEvent2) {
                val adEventType = dbData.eventType
                if (isSuccess) {
                    dbData.hasReported = 1
                    if (adEventType == "impression" || adEventType == "click") {
                        AdEventDbStore.updateEvent(dbData)
                    } else {
                        AdEventDbStore.updateEvent(dbData)
                    }
                } else {
                    dbData.hasReported = 0
                    if (data?.event?.retryCount == 0) {
                        AdEventDbStore.updateEvent(dbData)
                    } else {
                        if (adEventType == "impression" || adEventType == "click") {
                            AdEventDbStore.updateEvent(dbData)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "updateEventInDB", e)
        }

    }

    private suspend fun sendEvent(item: SdkEvent2) {
        // A stored row without an event type cannot be rebuilt, so it is skipped without being
        // sent.
        val eventType = item.eventType ?: return
        val isHb = item.auctionStrategy == 2
        // Missing prices become 0 in the rebuilt adapter info.
        val ecpm = item.pubPrice ?: 0
        val advPrice = item.advPrice ?: 0
        val appPlatform = item.thirdPartyPlacementId
        val adNetworkPlacementId = item.adnName
        val loadTime = item.networkLatency
        val adNetworkType = item.placementType
        val errorStatus = item.channelName
        val sceneId = item.placementId

        val networkLatency = item.networkLatency
        val requestId = item.requestId
        val errString = item.error

        val placementGroupId = item.placementGroupId
        val placementGroupName = item.placementGroupName
        val experimentId = item.experimentId
        val experimentTag = item.experimentTag

        // The local names do not match what they hold. Each one carries the same field of the
        // stored row into the InternalAdapterInfo field listed here.
        val adapterInfo = InternalAdapterInfo(
            adType = adNetworkType,
            channelName = errorStatus,
            requestId = requestId,
            placementId = sceneId,
            isHbAd = isHb,
            winPrice = ecpm,
            originPrice = advPrice,
            thirdPartyPlacementId = appPlatform,
            adnName = adNetworkPlacementId,
            loadLatency = loadTime,
            networkLatency = networkLatency,
            errorString = errString,
            placementGroupId = placementGroupId,
            placementGroupName = placementGroupName,
            experimentId = experimentId,
            experimentTag = experimentTag,
        )
        val eventInfo = buildEventJson(eventType, adapterInfo, item.remark.orEmpty())
        // The rebuilt info has no errorCode, so fillEventFields would wrap the stored error again.
        // Putting the stored string back sends it unchanged.
        if (!errString.isNullOrEmpty()) {
            eventInfo.put("error", errString)
        }
        val requestData = buildRequest(item, eventInfo)
        EventReporter.reportEvent(requestData, ::updateEventInDB)
    }


    /**
     * The whole event JSON is encrypted into one "cipher" form field. If encryption returns null
     * or throws, the request is still built, but with no parameters.
     */
    private fun buildRequest(item: SdkEvent2, eventInfo: JSONObject): EventRequestPair {
        val params = mutableMapOf<String, String>()
        try {
            val jsonString = eventInfo.toString()
            val encrypt = EncryptUtils.encrypt(jsonString)
            encrypt?.let {
                params["cipher"] = it
            }
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "getEventInfo", e)
        }
        val request = EventRequestPair(
            event = item, request = EventNetworkRequest(
                NetworkRequest.RequestType.POST,
                params,
                eventContentType = NetworkRequest.ContentType.URL_ENCODED,
                eventUrl = "https://mediation.example/prod-api/mediation/sdk/reportEvent"
            )
        )
        return request
    }
}
