/*
 * Hosts FlutterBoost pages and sets up the app's method channels and a download-progress event
 * stream on the shared engine's messenger. When Dart listens with the argument listenDownloadMap,
 * the activity stores the sink and registers a receiver that turns each map-tile download
 * broadcast into a JSON string for it. Cancelling with that same argument unregisters the
 * receiver, and onDestroy unregisters it again in case it is still active. Activity and permission
 * results go to FlutterSixFootChannel, and activity results also go to UMShareAPI.
 */
package com.brivelin.v2.biz.flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.umeng.socialize.UMShareAPI

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

open class MyFlutterBoostActivity : FlutterBoostActivity(), EventChannel.StreamHandler {

    companion object {
        const val TAG = "MyFlutterActivity"
        const val DOWNLOAD_STREAM_CHANNEL = "com.brivelin.sixfoot.download.stream"

        /**
         * The feedback page's native track picker. The track list has no pick mode in this build, so
         * the call is answered as not implemented; the page lists the tracks over mineTracks.
         */
        fun pickFeedbackTracks(args: Map<String, Any?>, result: MethodChannel.Result) = result.notImplemented()
    }

    /**
     * Set in onCreate. The handlers below reach it only through ?., so nothing is forwarded while
     * it is null.
     */
    private var channel: FlutterSixFootChannel? = null
    var eventSink: EventChannel.EventSink? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The channels and the event stream all use the messenger of the shared FlutterBoost
        // engine.
        channel = FlutterSixFootChannel(this, FlutterBoost.instance().engine.dartExecutor.binaryMessenger)
        FeedbackHostChannel(this, FlutterBoost.instance().engine.dartExecutor.binaryMessenger)
        FlutterNetworkPolicyChannel(FlutterBoost.instance().engine.dartExecutor.binaryMessenger)
        // Setting a handler for the same channel name on the same messenger replaces the earlier
        // one, so when several instances exist, the most recently created one answers listen and
        // cancel.
        EventChannel(FlutterBoost.instance().engine.dartExecutor.binaryMessenger, DOWNLOAD_STREAM_CHANNEL)
                .setStreamHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        if ("listenDownloadMap" == arguments) {
            this.eventSink = events
            // Registration runs on the UI thread. If it fails, the exception is printed and
            // swallowed, leaving the sink stored while no broadcasts arrive.
            runOnUiThread {
                try {
                    registerReceiver(downloadReceiver, IntentFilter("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCancel(arguments: Any?) {
        if ("listenDownloadMap" == arguments) {
            runOnUiThread {
                try {
                    unregisterReceiver(downloadReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        channel?.handleActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        channel?.handlePermissionResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // unregisterReceiver throws when the receiver is not registered, for example when the
            // stream was never listened to or was already cancelled; the catch covers both cases.
            unregisterReceiver(downloadReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION" == intent.action) {
                // Missing extras fall back to 0, 0 and false. With downloadId 42, percent 57 and
                // paused false, the sink gets {"downloadId": 42, "percent":57, "paused": false},
                // because trimIndent strips the surrounding blank lines and indentation.
                val downloadId = intent.getLongExtra("downloadId", 0)
                val percent = intent.getIntExtra("percent", 0)
                val paused = intent.getBooleanExtra("paused", false)
                eventSink?.success(
                        """
                    {"downloadId": $downloadId, "percent":$percent, "paused": $paused}
                """.trimIndent())
            }
        }
    }
}
