/*
 * Serves feedback host calls from Flutter on the "sf_feedback_host" method channel.
 * "pickFeedbackTracks" is passed straight to MyFlutterBoostActivity on the handler's thread. Every
 * other call is queued on one of two FeedbackHostRepository executors, and there
 * dispatchMethodCall maps the method name to a repository or network-bridge call. Successful
 * values and caught exceptions are both posted back to the main looper before the Flutter result
 * is answered.
 */
package com.brivelin.v2.biz.flutter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class FeedbackHostChannel(context: Context, messenger: BinaryMessenger) {
    private val repository = FeedbackHostRepository(context.applicationContext)

    init {
        MethodChannel(messenger, "sf_feedback_host").setMethodCallHandler { call, result ->
            val args = call.arguments as? Map<String, Any?> ?: emptyMap()
            if (call.method == "pickFeedbackTracks") {
                MyFlutterBoostActivity.pickFeedbackTracks(args, result)
            } else {
                // "recordingFeedback" runs on automaticWorker, so it never queues behind the other
                // calls on worker, and they never queue behind it.
                val executor = if (call.method == "recordingFeedback") {
                    FeedbackHostRepository.automaticWorker
                } else FeedbackHostRepository.worker
                executor.execute {
                    dispatchMethodCall(call, this, args, result)
                }
            }
        }
    }

    private companion object {
        fun dispatchMethodCall(
            call: MethodCall,
            channel: FeedbackHostChannel,
            args: Map<String, Any?>,
            result: MethodChannel.Result,
        ) {
            try {
                // Unknown method names yield null, which replyWithResult reports as notImplemented
                // rather than as an error.
                val value = when (call.method) {
                    "getBaseUrl" -> SixfootNetworkBridge.buildApiUrl("")
                    "getAccountId" -> channel.repository.accountId()
                    "mineTracks" -> channel.repository.tracks(args)
                    "feedbackDiagnostics" -> channel.repository.prepare(args)
                    "recordingFeedback" -> channel.repository.automatic(args)
                    else -> null
                }
                Handler(Looper.getMainLooper()).post { replyWithResult(value, result) }
            } catch (error: Exception) {
                Handler(Looper.getMainLooper()).post { replyWithDiagnosticsError(result, error) }
            }
        }

        /**
         * Any null value, including one returned by a repository call, is answered with
         * notImplemented instead of success(null).
         */
        fun replyWithResult(value: Any?, result: MethodChannel.Result) {
            if (value == null) {
                result.notImplemented()
                return
            }
            result.success(value)
        }

        /**
         * Every failure uses the code FEEDBACK_DIAGNOSTICS_FAILED whichever method threw, and a
         * null exception message also falls back to the generic text.
         */
        fun replyWithDiagnosticsError(result: MethodChannel.Result, error: Exception) {
            // Only known user-facing messages are passed through; anything else gets the generic one.
            val sanitizedMessage = error.message?.takeIf {
                it in setOf(
                    "\u8bf7\u5148\u767b\u5f55",
                    "\u4e0d\u80fd\u5173\u8054\u5176\u4ed6\u8d26\u53f7\u7684\u672c\u5730\u8f68\u8ff9",
                    "\u6240\u9009\u672c\u5730\u8f68\u8ff9\u5df2\u4e0d\u5b58\u5728",
                    "\u4ec5\u652f\u6301\u5173\u8054\u5f55\u5236\u8f68\u8ff9",
                )
            } ?: "\u8f68\u8ff9\u65e5\u5fd7\u51c6\u5907\u5931\u8d25"
            result.error(
                "FEEDBACK_DIAGNOSTICS_FAILED",
                sanitizedMessage,
                null,
            )
        }
    }
}
