/*
 * Sends custom events to a remote endpoint in the background and records each one in EventStore so
 * that failed sends can be retried later. fireCustomEvent and fireCustomEventString wait one
 * second on eventScope, then reportEvent builds the JSON body, stores a new CustomEvent and hands
 * a form-encoded request to EventReporter. EventReporter reports back through updateEventInDB,
 * which marks the event as sent or lowers its retry count. flushFailedEvents walks the stored
 * failures on retryScope and sends the unsent ones again through the same callback.
 */
package com.bradedex.base

import com.bradedex.core.networks.NetworkRequest
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID

internal object CustomEventManager {
    private val tag:String
     get() = TAG

    private const val TAG = "CustomEventManager"

    /**
     * Each scope has its own parent Job, so cancelScopes can stop running sends in both without
     * disposing of either scope.
     */
    private val eventScope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())
    private val retryScope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())

    fun cancelScopes() {
        // cancelChildren leaves the scope's Job active, so fire and flush calls made after
        // cancelScopes still launch.
        eventScope.coroutineContext.cancelChildren()
        retryScope.coroutineContext.cancelChildren()
    }

    fun deleteUnusedEvents() {
            EventStore.getInstance().deleteUnusedEvents()
            Logger.log(TAG,"delete unused event cache.")
    }

    fun flushFailedEvents() {
        EventStore.getInstance()
        retryFailedEvents()
    }


    private fun retryFailedEvents() {
        retryScope.launch {
            // Null entries and events already marked sent are skipped. Each resend goes back
            // through updateEventInDB, so every flush costs a failing event one retry.
            for (event in EventStore.getInstance().reportFailedEventList) {
                if (event != null && event.hasReported == 0) {
                    resendEvent(event)
                }
            }
        }
    }

    private fun buildHeaders(): Map<String, String> {
        val headersMap: MutableMap<String, String> = mutableMapOf()
        // This header matches the URL_ENCODED content type that buildRequest sets on the request.
        headersMap["Content-Type"] = "application/x-www-form-urlencoded"
        return headersMap
    }

    private fun buildEventJson(eventName: String, eventMessage: String?, remark: String?): JSONObject {
        val jsonObject = JSONObject()
        // The basic fields are added first, so a basic field named eventName, eventMessage or
        // remark would be overwritten by the put calls in fillEventObject.
        return fillEventObject(EventNetworkRequest.addBasicEventFields(jsonObject), eventName, eventMessage, remark)
    }

    private fun fillEventObject(jsonObject: JSONObject, eventName: String, eventMessage: String?, remark: String?): JSONObject {

        jsonObject.put("eventName", eventName)
        // A non-null eventMessage must parse as a JSON object. A parse failure throws JSONException.
        jsonObject.put("eventMessage", eventMessage?.let { JSONObject(it) })
        jsonObject.put("remark", remark)

        return jsonObject
    }


    fun fireCustomEvent(eventName: String, jsonObject: JSONObject? = null, remark: String? = ""): Unit {
        eventScope.launch {
            try {
                delay(1000)
                // The caller's object is turned into text here and parsed again in
                // fillEventObject. Errors are logged and not rethrown.
                reportEvent(eventName, jsonObject?.toString(), remark)
            } catch (throwable: Throwable) {
                Logger.log(tag, "fireCustomEvent error", throwable)
            }
        }

    }

    fun fireCustomEventString(eventName: String, jsonString: String? = null, remark: String? = ""): Unit {
        eventScope.launch {
            try {
                delay(1000)
                // The string is used as given. If it is not a JSON object, buildEventJson throws
                // before addEvent runs, so the event is never stored and can't be retried.
                reportEvent(eventName, jsonString, remark)
            } catch (throwable: Throwable) {
                Logger.log(tag, "fireCustomEvent error", throwable)
            }
        }

    }

    private suspend fun reportEvent(eventName: String, eventMessage: String?, remark: String?): Unit {
        val jsonObject = buildEventJson(eventName, eventMessage, remark)

        // The event keeps the raw message string, not the built JSON. resendEvent therefore
        // rebuilds the body, adding the basic fields again at resend time.
        val event = CustomEvent(
            UUID.randomUUID().toString(),
            eventName,
            eventMessage,
            remark,
        )
        Logger.log(TAG,"reportEvent")
        EventStore.getInstance().addEvent(event)

        val eventRequestPair = buildRequest(event, jsonObject)
        EventReporter.reportEvent(eventRequestPair, ::updateEventInDB)
    }

    // On failure the event is kept for retry until its retry count is used up.
    private fun updateEventInDB(requestPair: EventRequestPair?, success: Boolean) {
        // A null pair or an event of any other RetryEvent type is ignored. For example, a failed
        // event with retryCount 2 is stored with retryCount 1 through updateRetryCount.
        val event = requestPair?.event
        if (event is CustomEvent) {
            if (success) {
                //将已上传成功的事件更新到数据库
                event.hasReported = 1
                EventStore.getInstance().saveEvent(event)
            } else {
                event.hasReported = 0
                if (event.retryCount == 0) {
                    EventStore.getInstance().saveEvent(event)
                } else {
                    event.retryCount--
                    EventStore.getInstance().updateRetryCount(event)
                }
            }
        }
    }

    private suspend fun resendEvent(event: CustomEvent) {
        // An event without a name is skipped and stays marked unsent, so it is picked up again on
        // every flush.
        val eventName = event.eventName ?: return
        val jsonObject = buildEventJson(eventName, event.eventMessage, event.remark)
        val requestPair = buildRequest(event, jsonObject)
        EventReporter.reportEvent(requestPair, ::updateEventInDB)
    }



    private fun buildRequest(event: RetryEvent, jsonObject: JSONObject?): EventRequestPair {
        val requestParams: MutableMap<String, String> = mutableMapOf()
        jsonObject?.let {
            // Each top-level key becomes one form field through optString, so a nested
            // eventMessage object is sent as its JSON text. For example,
            // {"eventName":"a","eventMessage":{"k":1}} gives eventName=a and eventMessage={"k":1}.
            // A null object gives an empty payload.
            for (key in jsonObject.keys()) {
                val value = jsonObject.optString(key)
                requestParams[key] = value
            }
        }

        return EventRequestPair(
            event = event,
            request = EventNetworkRequest(
                eventRequestType = NetworkRequest.RequestType.POST,
                eventPayLoadInMap = requestParams,
                eventContentType = NetworkRequest.ContentType.URL_ENCODED,
                eventUrl = "https://mediation.example/prod-api/mediation/sdk/crash/trace",
                eventHeaders = buildHeaders()
            )
        )
    }

}
