/*
 * Provides two conflated flows driven by system signals. The first emits the network state from
 * OfflineAreaDownloadBridge.getNetworkState whenever the default network changes or a
 * tile-download broadcast arrives. The second emits when a broadcast reports 100 percent. Each
 * flow registers its listeners when collected, emits once at once, and unregisters them when
 * collection stops.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import androidx.core.content.ContextCompat

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate

internal class OfflineAreaDownloadSignals(context: Context) {
    private val appContext = context.applicationContext

    /**
     * Conflation keeps only the newest snapshot when a collector is slow, since each emission
     * carries the whole state.
     */
    fun observe(): Flow<OfflineAreaNetworkState> = callbackFlow {
        fun emitState() {
            trySend(OfflineAreaDownloadBridge.getNetworkState(appContext))
        }

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION") emitState()
            }
        }
        val connectivityManager = appContext.getSystemService(
            Context.CONNECTIVITY_SERVICE,
        ) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = emitState()
            override fun onCapabilitiesChanged(
                network: Network,
                capabilities: NetworkCapabilities,
            ) = emitState()
            override fun onLost(network: Network) = emitState()
        }

        ContextCompat.registerReceiver(
            appContext,
            receiver,
            IntentFilter("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION"),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        // If the network callback cannot be registered, the receiver registered just before is
        // removed before rethrowing so it is not leaked.
        try {
            connectivityManager.registerDefaultNetworkCallback(callback)
        } catch (error: Exception) {
            appContext.unregisterReceiver(receiver)
            throw error
        }
        // Gives collectors a state without waiting for the first change.
        emitState()
        awaitClose {
            // Each unregister is wrapped separately so a failure in one does not skip the other.
            runCatching { appContext.unregisterReceiver(receiver) }
            runCatching { connectivityManager.unregisterNetworkCallback(callback) }
        }
    }.conflate()

    fun observeCompletions(): Flow<Unit> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A missing percent extra defaults to 0, so such broadcasts are ignored.
                if (intent?.action == "com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION" &&
                    intent.getIntExtra("percent", 0) >= 100
                ) {
                    trySend(Unit)
                }
            }
        }
        ContextCompat.registerReceiver(
            appContext,
            receiver,
            IntentFilter("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION"),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        // One initial tick makes collectors refresh once before any completion broadcast.
        trySend(Unit)
        awaitClose { runCatching { appContext.unregisterReceiver(receiver) } }
    }.conflate()
}
