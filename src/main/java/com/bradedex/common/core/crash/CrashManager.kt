/*
 * Records crashes and caught exceptions as stored events and posts each one as a JSON body to a
 * fixed crash-trace endpoint. reportCrash and reportError launch on an IO scope, wait one second,
 * build the JSON, insert the event into CrashEventDb and hand an upload task to EventReporter with
 * updateEventInDB as its result callback. start creates the table and then uploads every stored
 * event again on a second scope. Every path goes through the shared companion instance and its two
 * scopes.
 */
package com.bradedex.common.core.crash

import android.text.TextUtils
import android.util.Log
import com.bradedex.base.CrashEventDb
import com.bradedex.base.CrashEvent
import com.bradedex.base.EventNetworkRequest
import com.bradedex.base.EventReporter
import com.bradedex.base.EventRequestPair
import com.bradedex.core.networks.NetworkRequest
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * @Description: 异常错误上报
 */
class CrashManager {
    companion object {
        val instance: CrashManager = CrashManager()
        val tag: String = CrashManager::class.java.simpleName

        /**
         * Scope for new reports; cancelAll clears it together with resendScope.
         */
        private val scope = CoroutineScope(Dispatchers.IO + Job())

        /**
         * Kept apart from scope so resends of stored events run as their own group of coroutines.
         */
        private val resendScope = CoroutineScope(Dispatchers.IO + Job())
    }

    private fun resendStoredEvents() {
        resendScope.launch {
            // Events are uploaded one after another, in the order loadEvents returns them, with
            // the JSON rebuilt from each event's stored fields.
            CrashEventDb.loadEvents().toList().forEach {
                instance.uploadEvent(it)
            }
        }
    }

    fun cancelAll() {
        // Only the scopes' coroutines are cancelled; their Jobs stay active, so reports and
        // resends run again after a later start.
        scope.coroutineContext.cancelChildren()
        resendScope.coroutineContext.cancelChildren()
    }

    fun reportCrash(t: Thread? = null, e: Throwable) {
        scope.launch {
            // Nothing is built or stored until this one-second wait ends, so cancelAll within that
            // second drops the report entirely.
            delay(1000)
            instance.handleCrash(t, e)
        }
    }

    private suspend fun handleCrash(t: Thread?, e: Throwable) {
        // Built with no CrashEvent, so the JSON takes its fields from the throwable and thread and
        // carries no remark.
        val json = instance.buildEventJson(null, t, e)

        val threadName = t?.name ?: Thread.currentThread().name
        CrashEvent(
            crashName = e::class.java.simpleName,
            crashThread = threadName,
            crashStack = Log.getStackTraceString(e),
            crashMessage = e.message,
            crashType = if (t == null) "catch" else "crash",
        ).let {
            // Stored before the upload so the event stays in the database if the upload fails, and
            // start can send it again later.
            CrashEventDb.insertEvent(it)
            EventReporter.reportEvent(instance.createUploadTask(it, json), instance::updateEventInDB)
        }
    }

    fun start() {
        CrashEventDb.createTable()
        // Must follow createTable, since the resend reads from the table.
        resendStoredEvents()
    }

    /**
     * 投递错误
     * @param name 错误名
     * @param detail 错误详情
     * @param remark 备注
     * @param e 异常对象
     */
    fun reportError(name: String = "", detail: String = "", e: Throwable, remark: String = "") {
        scope.launch {
            delay(1000)
            instance.reportException(name, detail, remark, e)
        }
    }

    fun reportCrash(e: Throwable) {
        reportCrash(null, e)
    }

    private suspend fun reportException(name: String = "", json: String = "", remark: String = "", e: Throwable) {
        //首先默认是异常的类名称
        val exName = if (TextUtils.isEmpty(name)) e::class.java.simpleName else name
        // Example: an empty name, detail "id=3" and an IOException give "IOException  id=3", with
        // two spaces between the parts.
        val eventName = if (!TextUtils.isEmpty(json)) "$exName  $json" else exName

        CrashEvent(
            crashName = eventName,
            crashThread = Thread.currentThread().name,
            remark = remark,
            crashStack = Log.getStackTraceString(e),
            crashMessage = e.message,
            crashType = "catch",
        ).let {
            // Built from the event itself, so unlike handleCrash the JSON includes the remark.
            val jsonObject = instance.buildEventJson(it, null, e)

            CrashEventDb.insertEvent(it)

            EventReporter.reportEvent(instance.createUploadTask(it, jsonObject), instance::updateEventInDB)
        }
    }

    private fun buildEventJson(item: CrashEvent?, t: Thread?, e: Throwable?): JSONObject {
        val json = JSONObject()
        // Basic event fields go in first; the crash fields are then added to the same object.
        return instance.fillEventJson(item, EventNetworkRequest.addBasicEventFields(json), t, e)
    }

    private fun fillEventJson(item: CrashEvent?, json: JSONObject, t: Thread?, e: Throwable?): JSONObject {
        // If any put fails, the error is logged and the partly filled object is still returned.
        try {
            if (item == null) {
                if (e != null) {
                    json.put("crashName", e::class.java.simpleName)
                    json.put("crashStack", Log.getStackTraceString(e))
                    json.put("crashMessage", e.message)
                }

                if (t == null) {
                    json.put("crashThread", Thread.currentThread().name)
                    json.put("crashType", "catch")
                } else {
                    json.put("crashType", "crash")
                    json.put("crashThread", t.name)
                }
            } else {
                json.put("crashName", item.getCrashName())
                json.put("crashStack", item.getCrashStack())
                json.put("crashMessage", item.getCrashMessage())
                json.put("crashThread", item.getCrashThread())
                json.put("crashType", item.getCrashType())
                json.put("remark", item.getRemark())
            }
        } catch (x: Exception) {
            //上报错误的错误处理
            Logger.error(tag, "Report crash event error", x)
        }

        return json
    }

    private fun updateEventInDB(reqEvent: EventRequestPair?, success: Boolean) {
        val evt = reqEvent?.event
        if (evt is CrashEvent) {
            // Reduces to success or retryCount == 0: a success or a first failure updates the row,
            // while a failure with retryCount 2 deletes it.
            if (success || !success && evt.retryCount == 0) {
                CrashEventDb.updateEvent(evt)
            } else {
                CrashEventDb.deleteEvent(evt)
            }
        }
    }

    private suspend fun uploadEvent(event: CrashEvent) {
        // Passing the stored event means the resent JSON carries the same fields as the first
        // attempt, remark included.
        val json = buildEventJson(event, null, null)
        EventReporter.reportEvent(createUploadTask(event, json), instance::updateEventInDB)
    }

    private fun createUploadTask(event: CrashEvent, metaData: JSONObject): EventRequestPair {
        // Every event, new or resent, is POSTed as JSON to this one URL.
        val url = "https://api.example/prod-api/mediation/sdk/crash/trace"
        return EventRequestPair(
            event,
            EventNetworkRequest(
                NetworkRequest.RequestType.POST,
                null,
                metaData,
                NetworkRequest.ContentType.APPLICATION_JSON,
                url,
                jsonHeaders(),
            ),
        )
    }

    private fun jsonHeaders(): Map<String, String> {
        // A new map is created for each request, so no two tasks share one.
        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/json"
        return headers
    }
}
