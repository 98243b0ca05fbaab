/*
 * Sends native-to-Dart calls over one MethodChannel held in a singleton. Before bind, calls
 * through invoke are dropped with a null result, but the latest API-environment and search-config
 * notifications are kept and replayed when bind supplies the channel. An environment change first
 * resets both config repositories, then forwards the change and a fresh search-config snapshot.
 * Search-config publishing runs on the main thread and is skipped when its arguments no longer
 * match the current snapshot.
 */
package com.brivelin.v2.biz.flutter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import io.flutter.plugin.common.MethodChannel

/**
 * 宿主调用 Flutter（native → Dart）的统一入口。
 */
object SFFlutterInvoker {

    private const val TAG = "SFFlutterInvoker"
    private const val API_ENVIRONMENT_CHANGED = "apiEnvironmentChanged"
    private const val SEARCH_CONFIG_CHANGED = "searchConfigChanged"

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Volatile, so a channel bound on one thread is seen by callers on other threads.
     */
    @Volatile private var channel: MethodChannel? = null
    /**
     * Only the latest deferred value is kept, because a later notification before bind overwrites
     * it.
     */
    @Volatile private var pendingApiEnvironmentArgs: Any? = null
    @Volatile private var pendingSearchConfigArgs: Map<String, Any>? = null

    fun bind(channel: MethodChannel) {
        this.channel = channel
        Log.i(TAG, "bind MethodChannel ok")
        // Each pending value is cleared before it is replayed, so a later bind does not send it
        // again.
        pendingApiEnvironmentArgs?.let {
            pendingApiEnvironmentArgs = null
            invoke(API_ENVIRONMENT_CHANGED, it)
        }
        pendingSearchConfigArgs?.let {
            pendingSearchConfigArgs = null
            // This replay goes through notifySearchConfigChanged, so a deferred config that no
            // longer matches the current snapshot is dropped here.
            notifySearchConfigChanged(it)
        }
    }

    /**
     * 通用反向调用。
     * @param method Dart 侧方法名
     * @param arguments 可为基础类型 / List / Map
     */
    fun invoke(method: String, arguments: Any? = null, onResult: (Any?) -> Unit = {}) {
        // The channel is read once into a local, so a concurrent bind cannot change it between the
        // null check and the call.
        val ch = channel
        if (ch == null) {
            Log.w(TAG, "invoke($method) ignored: channel is null")
            // The callback always runs, and null covers four cases: unbound channel, Dart error,
            // notImplemented, or a thrown exception.
            onResult(null)
            return
        }
        try {
            ch.invokeMethod(method, arguments, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    onResult.invoke(result)
                }

                override fun error(errorCode: String, message: String?, errorDetails: Any?) {
                    Log.e(TAG, "invoke($method) error code=$errorCode msg=$message details=$errorDetails")
                    onResult.invoke(null)
                }

                override fun notImplemented() {
                    Log.e(TAG, "invoke($method) notImplemented")
                    onResult.invoke(null)
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "invoke($method) exception: ${e.message}", e)
            onResult.invoke(null)
        }
    }

    // 通知 Flutter 侧 API 环境已切换；channel 未绑定时暂存，待 bind 后补发
    fun notifyApiEnvironmentChanged(args: Any?) {
        // The repositories are reset even when the notification itself is deferred.
        SearchConfigRepository.environmentChanged()
        AutomaticFeedbackVersionConfigRepository.environmentChanged()
        if (channel == null) {
            pendingApiEnvironmentArgs = args
            Log.i(TAG, "defer apiEnvironmentChanged until MethodChannel is bound")
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            invoke(API_ENVIRONMENT_CHANGED, args)
        } else {
            mainHandler.post { invoke(API_ENVIRONMENT_CHANGED, args) }
        }
        // Every environment change is followed by the snapshot for the current domain, read after
        // the reset above.
        notifySearchConfigChanged(SearchConfigRepository.snapshot(SixfootRetrofit.domain).channelArguments())
    }

    fun notifySearchConfigChanged(args: Map<String, Any>) {
        val publish = {
            val current = SearchConfigRepository.snapshot(SixfootRetrofit.domain).channelArguments()
            if (args == current) {
                if (channel == null) pendingSearchConfigArgs = args
                else invoke(SEARCH_CONFIG_CHANGED, args)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            publish()
        } else {
            mainHandler.post(publish)
        }
    }
}
