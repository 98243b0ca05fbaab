/*
 * requestLocation queues the callback and, on the first call only, checks permission, registers
 * the listener with both the GPS and network providers, and arms a timeout. Whichever comes first,
 * a valid fix or the timeout, goes through deliver. deliver stops updates, removes the timeout and
 * gives every queued callback its own copy of the fix. cancel drops the queued callbacks without
 * calling them. The requesting flag makes later listener or timeout events no-ops once a result
 * has been delivered.
 */
package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat

/**
 * Main-thread one-shot location capture. Callbacks queued while a request is running all
 * receive the first valid fix, or null on timeout or when no provider can be used.
 */
internal class RecordCaptureLocationRequester(
    context: Context,
    private val timeoutMillis: Long = DEFAULT_TIMEOUT_MILLIS,
) {
    private val context = context.applicationContext
    private val locationManager =
        this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val mainHandler = Handler(Looper.getMainLooper())
    private val callbacks = mutableListOf<(Location?) -> Unit>()
    private var requesting = false
    private var updatesRequested = false

    private val locationListener = LocationListener { location ->
        if (RecordLocationPolicy.isValidLocation(location)) {
            // Invalid fixes are ignored, so the wait goes on until a valid fix arrives or the
            // timeout fires.
            deliver(Location(location))
        }
    }
    private val timeoutRunnable = Runnable {
        deliver(null)
    }

    @MainThread
    fun cancel() {
        mainHandler.removeCallbacks(timeoutRunnable)
        stopUpdates()
        callbacks.clear()
        requesting = false
    }

    @MainThread
    fun deliver(location: Location?) {
        if (!requesting) return
        mainHandler.removeCallbacks(timeoutRunnable)
        stopUpdates()
        requesting = false
        // The callbacks are copied before the list is cleared. A callback that calls
        // requestLocation again therefore starts a fresh request instead of being lost or run
        // twice.
        val pending = callbacks.toList()
        callbacks.clear()
        pending.forEach { callback -> callback(location?.let(::Location)) }
    }

    fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun requestProvider(provider: String): Boolean {
        return try {
            // A disabled provider, or a SecurityException or IllegalArgumentException, counts as
            // not requested.
            if (!locationManager.isProviderEnabled(provider)) return false
            locationManager.requestLocationUpdates(
                provider,
                0L,
                0f,
                locationListener,
                Looper.getMainLooper(),
            )
            true
        } catch (_: SecurityException) {
            false
        } catch (_: IllegalArgumentException) {
            false
        }
    }

    fun stopUpdates() {
        if (!updatesRequested) return
        try {
            locationManager.removeUpdates(locationListener)
        } catch (_: SecurityException) {
        }
        updatesRequested = false
    }

    @SuppressLint("MissingPermission")
    @MainThread
    fun requestLocation(callback: (Location?) -> Unit) {
        callbacks += callback
        if (requesting) return
        requesting = true
        if (!hasLocationPermission()) {
            deliver(null)
            return
        }

        val requested = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .map { provider -> requestProvider(provider) }
        // This is true if either provider registered. If neither did, the callbacks receive null
        // at once.
        updatesRequested = requested.any { it }
        if (!updatesRequested) {
            deliver(null)
            return
        }
        // The timeout is armed only after registration succeeds, and timeoutMillis defaults to 5
        // seconds.
        mainHandler.postDelayed(timeoutRunnable, timeoutMillis)
    }

    companion object {
        private const val DEFAULT_TIMEOUT_MILLIS = 5_000L
    }
}
