/*
 * Builds JavaScript snippets from Kotlin strings and runs them in a WebView. Each public method
 * checks its inputs, composes a script, and posts the evaluation to the WebView's thread. There a
 * matching private evaluate method calls evaluateJavascript and logs any exception thrown. Only
 * callJsMethod hands the result back, through its callback, while the others discard it. Event
 * data reaches the page's window.receiveAppData, either one event per call or many batched into a
 * single object.
 */
package com.brivelin.sixfoot.utils

import android.util.Log
import android.webkit.WebView
import org.json.JSONObject

object JsBridgeHelper {

    private const val TAG = "JsBridgeHelper"

    // ========== 同步方法 ==========

    /**
     * 动态调用web的js方法
     * 如果 paramJson 为 null 则调用无参版本: methodName()
     * 如果 paramJson 有值则调用带参版本: methodName(paramJson)
     */
    fun callJsMethod(
        webView: WebView?,
        methodName: String,
        paramJson: String? = null,
        callback: ((String?) -> Unit)? = null
    ) {
        // Even with no WebView, the callback is still invoked, with null, so a caller waiting on
        // it always gets an answer.
        if (webView == null) {
            callback?.invoke(null)
            return
        }

        // Both parts are inserted as raw text, not quoted. For example, methodName "app.refresh"
        // with paramJson {"a":1} gives javascript:app.refresh({"a":1}).
        val script = if (paramJson != null) {
            // 带参调用: methodName(paramJson)
            "javascript:$methodName($paramJson)"
        } else {
            // 无参调用: methodName()
            "javascript:$methodName()"
        }

        // post queues the call onto the WebView's thread, which is where evaluateJavascript must
        // run.
        webView.post {
            evaluateJs(webView, script, callback)
        }
    }

    /**
     * 发送单个事件数据到Vue
     */
    fun sendEventData(webView: WebView?, eventType: String, eventJson: String?) {
        if (webView == null || eventJson.isNullOrEmpty()) return

        // The event type is quoted into a JS string literal, while the payload goes in as raw
        // JSON. For example, "score" with {"v":3} gives
        // javascript:window.receiveAppData("score",{"v":3}).
        val script = "javascript:window.receiveAppData(${JSONObject.quote(eventType)},$eventJson)"
        webView.post {
            evaluateEventData(webView, script)
        }
    }

    /**
     * 重置 Web 端状态
     */
    fun resetWebState(webView: WebView?) {
        if (webView == null) return

        // The IIFE with try/catch keeps page errors inside the console. The snippet does nothing
        // if resetState is undefined.
        val script = """
            (function() {
                try {
                    if (window.resetState) {
                        window.resetState();
                    }
                } catch (err) {
                    console.error('resetWebState error:', err);
                }
            })();
        """.trimIndent()

        webView.post {
            evaluateResetState(webView, script)
        }
    }

    /**
     * 批量发送事件数据
     */
    fun sendBatchData(webView: WebView?, dataList: List<JsEventData>) {
        if (webView == null || dataList.isEmpty()) return

        // 过滤空payload
        val validEvents = dataList.filter { it.payload.isNotEmpty() }
        if (validEvents.isEmpty()) return

        // 构建批量JSON对象: {eventType:payload,...}
        val batchJson = buildString {
            append("{")
            validEvents.forEachIndexed { index, event ->
                if (index > 0) append(",")
                append("${JSONObject.quote(event.eventType)}:${event.payload}")
            }
            append("}")
        }

        val script = """
            (function() {
                try {
                    var batchData = $batchJson;
                    for (var eventType in batchData) {
                        if (batchData.hasOwnProperty(eventType)) {
                            if (window.receiveAppData) {
                                window.receiveAppData(eventType, batchData[eventType]);
                            }
                        }
                    }
                } catch (err) {
                    console.error('sendBatchData error:', err);
                }
            })();
        """.trimIndent()

        webView.post {
            evaluateBatchData(webView, script)
        }
    }

    // ========== 分离的JS执行方法 ==========

    /**
     * 执行JS代码
     */
    private fun evaluateJs(webView: WebView, script: String, callback: ((String?) -> Unit)?) {
        try {
            // The callback receives the string that evaluateJavascript reports for the script's
            // result.
            webView.evaluateJavascript(script) { result ->
                callback?.invoke(result)
            }
        } catch (e: Exception) {
            Log.e(TAG, "callJsMethod failed: ${e.message}", e)
            // A thrown exception still reaches the callback, as null, matching the no-WebView
            // case.
            callback?.invoke(null)
        }
    }

    /**
     * 执行状态重置JS
     */
    private fun evaluateResetState(webView: WebView, script: String) {
        try {
            // The empty callback discards the result, and only a thrown exception is logged.
            webView.evaluateJavascript(script) { }
        } catch (e: Exception) {
            Log.e(TAG, "resetWebState failed: ${e.message}", e)
        }
    }

    /**
     * 执行批量数据发送JS
     */
    private fun evaluateBatchData(webView: WebView, script: String) {
        try {
            webView.evaluateJavascript(script) { }
        } catch (e: Exception) {
            Log.e(TAG, "sendBatchData failed: ${e.message}", e)
        }
    }

    /**
     * 执行事件数据发送JS
     */
    private fun evaluateEventData(webView: WebView, script: String) {
        try {
            webView.evaluateJavascript(script) { }
        } catch (e: Exception) {
            Log.e(TAG, "sendDataToVue failed: ${e.message}", e)
        }
    }
}
