/*
 * A plain FlutterActivity that mirrors the download-stream handling of MyFlutterBoostActivity.
 * Listening with listenDownloadMap stores the sink and registers a receiver for map-tile download
 * broadcasts, and each broadcast is forwarded to the sink as a JSON string. Cancelling with that
 * argument unregisters the receiver.
 */
package com.brivelin.v2.biz.flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.EventChannel

class OfflineMapManagerActivity : FlutterActivity(), EventChannel.StreamHandler {
    companion object {
        /** Opens the offline map manager (the trip detail sends the user here while a download runs). */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, OfflineMapManagerActivity::class.java))
        }
    }

    /**
     * The sink is kept after cancel, but no further events reach it once the receiver is
     * unregistered.
     */
    var eventSink: EventChannel.EventSink? = null

    override fun onCancel(argu: Any?) {
        if ("listenDownloadMap" == argu) {
            runOnUiThread {
                unregisterReceiver(downloadReceiver)
            }
        }
    }

    override fun onListen(argu: Any?, eventSink: EventChannel.EventSink?) {
        if ("listenDownloadMap" == argu) {
            this.eventSink = eventSink
            runOnUiThread {
                try {
                    registerReceiver(downloadReceiver, IntentFilter("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Unregisters again and swallows the exception thrown when the receiver was never registered
     * or was already removed by onCancel.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(downloadReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION" == intent.action) {
                // Same payload as in MyFlutterBoostActivity: missing extras give downloadId 0,
                // percent 0 and paused false.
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
