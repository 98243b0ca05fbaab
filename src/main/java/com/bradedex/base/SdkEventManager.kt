/*
 * Records SDK tracker events and delivers them to a reporting endpoint. Each fired event is turned
 * into JSON, saved through SdkEventDao, encrypted into a POST request and handed to EventReporter.
 * EventReporter's callback goes to updateEventInDB, which deletes the stored event or spends one
 * of its retries. On initialize, stored events still marked unreported are sent again. The work
 * runs on Dispatchers.IO in two scopes, one for fresh events and one for retries.
 */
package com.bradedex.base

import android.text.TextUtils
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.core.networks.NetworkRequest
import com.bradedex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID

object SdkEventManager {
    private val tag = "SDKEventManager"
    /**
     * Each scope has its own Job, so cancelling children in one scope does not stop the other
     * scope's work.
     */
    private val trackerScope = CoroutineScope(Dispatchers.IO + Job())
    private val retryScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * cancelChildren stops running coroutines but leaves both scopes active, so later fireTrackers
     * or initialize calls can still launch.
     */
    fun cancelJobs() {
        trackerScope.coroutineContext.cancelChildren()
        retryScope.coroutineContext.cancelChildren()
    }

    /**
     * Gets the DAO instance before the retry coroutine starts and queries it.
     */
    fun initialize() {
        SdkEventDao.getInstance()
        retryFailedEvents()
    }

    private fun retryFailedEvents() {
        retryScope.launch {
            // Null rows and rows with hasReported other than 0 are skipped, so only events marked
            // unreported are sent again.
            SdkEventDao.getInstance().getReportFailedEvents().forEach { event ->
                if (event != null && event.hasReported == 0) {
                    sendEvent(event)
                }
            }
        }
    }

    fun deleteUnusedEvents() {
        SdkEventDao.getInstance().removeInvalidEvents()
        Log.debugChunked(tag, "delete unused event cache.")
    }

    fun fireTrackers(trackerType: String, channelName: String = "", remark: String = "") {
        trackerScope.launch {
            try {
                // Each tracker is reported after a one-second wait. Any throwable, including
                // cancellation, is logged and not rethrown.
                delay(1000)
                reportEvent(trackerType, channelName = channelName, remark = remark)
            } catch (e: Throwable) {
                Log.error(tag, "fireTrackers error", e)
            }
        }
    }

    fun fireTrackers(
        trackerType: String,
        sessionId: String = "",
        placementType: String = "",
        remark: String = ""
    ) {
        trackerScope.launch {
            try {
                delay(1000)
                reportEvent(
                    trackerType,
                    sessionId = sessionId,
                    placementType = placementType,
                    remark = remark
                )
            } catch (e: Throwable) {
                Log.error(tag, "fireTrackers error", e)
            }
        }
    }

    /**
     * The event is saved before it is sent. If the send is cut off, the row stays stored for
     * retryFailedEvents on the next initialize.
     */
    private suspend fun reportEvent(
        eventType: String,
        sessionId: String = "",
        placementType: String = "",
        channelName: String = "",
        remark: String = ""
    ) {
        try {
            val eventJson = createEventJson(eventType, sessionId, placementType, channelName, remark)
            // optString and optLong fall back to "" and 0 when createEventJson did not supply
            // these keys.
            val errorMsg = eventJson.optString("error", "")
            val networkLatency = eventJson.optLong("networkLatency", 0)

            val event = SdkEvent(
                UUID.randomUUID().toString(),
                eventType, sessionId, "https://mediation.example/prod-api/mediation/sdk/reportEvent",
                networkLatency,
                errorMsg,
                0L
            )
            if (!TextUtils.isEmpty(channelName)) {
                event.adnName=channelName
            }

            Log.debugChunked(tag, "reportAdEvent  $eventJson")
            SdkEventDao.getInstance().saveEvent(event)
            EventReporter.reportEvent(buildEventTask(event, eventJson)) { mRequestPair, isSuccess ->
                updateEventInDB(mRequestPair, isSuccess)
            }
        } catch (e: Exception) {
            Log.error(tag, "reportEvent error ", e)
            CrashManager.instance.reportError(tag, "reportEvent", e)
        }
    }

    /**
     * sessionId is always written, even when empty. placementType, channelName and remark are
     * written only when non-empty, and channelName goes under both "channelName" and "adnName".
     */
    private fun fillEventFields(
        json: JSONObject,
        eventType: String,
        sessionId: String = "",
        placementType: String = "",
        channelName: String = "",
        remark: String = ""
    ): JSONObject {

        json.put("eventType", eventType)
        json.put("sessionId",  sessionId)

        if (!TextUtils.isEmpty(placementType)) {
            json.put("placementType", placementType)
        }
        if (!TextUtils.isEmpty(channelName)) {
            json.put("channelName", channelName)
            json.put("adnName", channelName)
        }
        if (!TextUtils.isEmpty(remark)) {
            json.put("remark", remark)
        }
        return json
    }

    private fun createEventJson(
        eventType: String,
        sessionId: String = "",
        placementType: String = "",
        channelName: String = "",
        remark: String = ""
    ): JSONObject {
        val json = JSONObject()
        // The common fields are added first, so any key that fillEventFields also puts is
        // overwritten by the event's own value.
        return fillEventFields(EventNetworkRequest.addFullEventFields(json), eventType, sessionId, placementType, channelName, remark)
    }

    private suspend fun sendEvent(event: SdkEvent) {
        val eventType = event.eventType ?: return
        // The JSON is rebuilt with the stored requestId as the sessionId. Placement type, channel
        // and remark are not carried over into a retried event.
        val eventJson = createEventJson(eventType, event.requestId)
        EventReporter.reportEvent(buildEventTask(event, eventJson)) { mRequestPair, isSuccess ->
            updateEventInDB(mRequestPair, isSuccess)
        }
    }

    /**
     * On success the event is deleted. On failure, an event with retryCount 2 is stored with 1,
     * then with 0, and is deleted on its next failure.
     */
    private fun updateEventInDB(requestPair: EventRequestPair?, isSuccess: Boolean) {
        // Returns early when the pair is null or its event is not an SdkEvent.
        val event = requestPair?.event as? SdkEvent ?: return
        if (isSuccess) {
            event.hasReported=1
            SdkEventDao.getInstance().removeEvent(event)
        } else {
            event.hasReported = 0
            // Drop the event once no retries are left, otherwise spend one retry and keep it
            if (requestPair.event?.retryCount == 0) {
                SdkEventDao.getInstance().removeEvent(event)
            } else {
                event.retryCount = event.retryCount - 1
                SdkEventDao.getInstance().updateEvent(event)
            }
        }
    }

    /**
     * If encryption returns null or throws, the error is reported and the request is still built
     * with empty POST parameters.
     */
    private fun buildEventTask(event: SdkEvent, eventJson: JSONObject): EventRequestPair {
        val postParams = mutableMapOf<String, String>()
        try {
            val cipher = EncryptUtils.encrypt(eventJson.toString())
            if (cipher != null) {
                postParams["cipher"] = cipher
            }
        } catch (e: Exception) {
            CrashManager.instance.reportError(tag, "getEventInfo", e)
        }

        return EventRequestPair(
            event,
            EventNetworkRequest(
                NetworkRequest.RequestType.POST, postParams,
                eventContentType = NetworkRequest.ContentType.URL_ENCODED,
                eventUrl = "https://mediation.example/prod-api/mediation/sdk/reportEvent"
            )
        )
    }
}
