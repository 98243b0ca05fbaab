/*
 * Lets Dart call SixfootNetworkBridge on the "sf_network_policy" channel to describe outgoing
 * requests, to process responses and to check whether a URL is first party. Each known method runs
 * through runAsync on a two-thread pool and posts either success or an error to the main looper.
 * Unknown methods get notImplemented immediately. Argument checks throw IllegalArgumentException
 * inside the async action, and runAsync turns that into a NETWORK_POLICY_ERROR reply.
 */
package com.brivelin.v2.biz.flutter

import android.os.Handler
import android.os.Looper
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.concurrent.Executors

internal class FlutterNetworkPolicyChannel(
    binaryMessenger: BinaryMessenger,
) : MethodCallHandler {
    private val channel = MethodChannel(binaryMessenger, CHANNEL_NAME)
    /**
     * At most two bridge calls run at once, and any further calls wait in the pool's queue.
     */
    private val worker = Executors.newFixedThreadPool(2)
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            METHOD_PREPARE_REQUEST -> runAsync(result) {
                val method = call.requiredString("method")
                val url = call.requiredString("url")
                // A missing body is sent as an empty array instead of failing.
                val bodyBytes = call.argument<ByteArray>("bodyBytes") ?: ByteArray(0)
                SixfootNetworkBridge.describeRequest(method, url, bodyBytes)
            }
            METHOD_DECODE_RESPONSE -> runAsync(result) {
                val method = call.requiredString("method")
                val url = call.requiredString("url")
                val responseBodyBytes = call.argument<ByteArray>("responseBodyBytes") ?: ByteArray(0)
                val statusCode = call.requiredHttpStatusCode()
                // linkedMapOf keeps the header order received from Dart.
                val requestHeaders = linkedMapOf<String, String>()
                val requestHeaderArgs = call.argument<Map<*, *>>("requestHeaders") ?: emptyMap<Any?, Any?>()
                // Keys and values are converted with string templates, so a null header value
                // becomes the text "null".
                requestHeaderArgs.forEach { (key, value) -> requestHeaders["$key"] = "$value" }
                SixfootNetworkBridge.performRequest(
                    method = method,
                    url = url,
                    requestHeaders = requestHeaders,
                    responseBodyBytes = responseBodyBytes,
                    statusCode = statusCode
                )
            }
            METHOD_IS_FIRST_PARTY -> runAsync(result) {
                SixfootNetworkBridge.isFirstPartyUrl(call.requiredString("url"))
            }
            else -> result.notImplemented()
        }
    }

    private fun <T> runAsync(result: Result, action: () -> T) {
        worker.execute {
            try {
                // Validation runs inside action, so its exceptions are caught here and reported
                // through result rather than thrown on the caller's thread.
                val payload = action()
                mainHandler.post { result.success(payload) }
            } catch (error: Exception) {
                mainHandler.post {
                    // An exception without a message gets the generic "Network policy failed"
                    // text.
                    result.error("NETWORK_POLICY_ERROR", error.message ?: "Network policy failed", null)
                }
            }
        }
    }

    private fun MethodCall.requiredString(name: String): String {
        // Blank strings count as missing, so a url of "  " throws "url is required".
        return argument<String>(name)?.takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("$name is required")
    }

    companion object {
        const val CHANNEL_NAME = "sf_network_policy"
        const val METHOD_PREPARE_REQUEST = "prepareRequest"
        const val METHOD_DECODE_RESPONSE = "decodeResponse"
        const val METHOD_IS_FIRST_PARTY = "isFirstParty"
    }
}

/**
 * Only a value that arrives as an Int in the range 100..599 is accepted. For example, 200 passes,
 * while 99, 600 or the string "200" throw.
 */
fun MethodCall.requiredHttpStatusCode(): Int {
    val statusCode = argument<Any?>("statusCode")
    return (statusCode as? Int)?.takeIf { it in 100..599 }
        ?: throw IllegalArgumentException("Valid HTTP statusCode is required")
}
