/*
 * Works out the data for continuing a recorded track: preserving the source track before recording
 * restarts, counting points when a recording finishes, and checking whether the user is close
 * enough to the track's end to resume. Every Realm access runs on the IO dispatcher through a
 * Realm taken from realmProvider and closed by use. startError first loads the track's last
 * ordinary point. It then gathers cached fixes, falls back to a live fix through awaitLocation,
 * and passes the distance, or null, to ContinuationPolicy. isFreshFix and isValidCoordinate filter
 * every location involved.
 */
package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.utils.LocationHelper
import io.realm.Realm
import io.realm.Sort
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** Biz façade for app-private source preservation, finish-time snapshots and start checks. */
class ContinuationRepository(
    context: Context,
    private val realmProvider: () -> Realm = { SixfootRealm.getInstance().realm },
) {
    // Application context, used for the backup store and for looking up the location service.
    private val appContext = context.applicationContext

    // Point counts taken at finish time; newOrdinaryPoints stays 0 when the recording is not a
    // continuation.
    data class FinishSnapshot(
        val trackId: Long,
        val isContinuation: Boolean,
        val newOrdinaryPoints: Long,
        val totalPoints: Long,
    )

    // Needs an active status row whose trackId matches the argument; a missing row or a different
    // track throws IllegalStateException instead of returning counts.
    suspend fun finishSnapshot(trackId: Long): FinishSnapshot = withContext(Dispatchers.IO) {
        realmProvider().use { realm ->
            val status = checkNotNull(realm.where(RMRecordStatusTable::class.java).findFirst())
            check(status.trackId == trackId) { "Recording changed while checking continuation" }
            val totalPoints = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .count()
            // Counts points with isContinue 1 and flag 0.0 in this track. For example, a track of
            // 120 points with 20 such points gives totalPoints 120 and newOrdinaryPoints 20.
            val newOrdinaryPoints = if (status.isContinueRecord) {
                realm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .equalTo("isContinue", 1)
                    .equalTo("flag", 0.0)
                    .count()
            } else 0L
            FinishSnapshot(trackId, status.isContinueRecord, newOrdinaryPoints, totalPoints)
        }
    }

    // Allowed only while no status row exists, so it cannot run during an active recording; a
    // missing track also throws.
    suspend fun preserveSource(trackId: Long): Unit = withContext(Dispatchers.IO) {
        realmProvider().use { realm ->
            check(realm.where(RMRecordStatusTable::class.java).count() == 0L) { "Recording already active" }
            val source = checkNotNull(
                realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst(),
            )
            ContinuationBackupStore(appContext).saveTrack(source)
        }
    }

    /**
     * Checks the distance between the current location and the track's last ordinary point;
     * returns the policy's result, or a user-facing error when the endpoint can't be loaded.
     */
    suspend fun startError(trackId: Long): String? = withContext(Dispatchers.IO) {
        // Takes the newest point with flag 0.0 by time and closes the Realm before any location
        // work. If there is no such point, the user-facing error is returned immediately.
        val endpoint = realmProvider().use { realm ->
            realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .equalTo("flag", 0.0)
                .sort("time", Sort.DESCENDING)
                .findFirst()
                ?.let { it.latitude to it.longitude }
        } ?: return@withContext "轨迹终点加载失败，请重新加载后再续记"

        val manager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Candidates are a copy of LocationHelper's best location plus last known GPS and network
        // fixes; any provider that throws is skipped.
        val candidates = buildList {
            LocationHelper.getBestLocation()?.let { add(Location(it)) }
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .forEach { provider ->
                    runCatching { manager.getLastKnownLocation(provider) }.getOrNull()?.let(::add)
                }
        }
        val nowNanos = SystemClock.elapsedRealtimeNanos()
        // Picks the most recent fresh candidate; only when none passes isFreshFix does it wait for
        // a live fix.
        val current = candidates
            .filter { isFreshFix(it, nowNanos) }
            .maxByOrNull { it.elapsedRealtimeNanos }
            ?: awaitLocation(manager)
        // A missing location or an unusable endpoint reaches the policy as null, so the policy
        // alone decides the message.
        if (current == null || !isValidCoordinate(endpoint.first, endpoint.second)) {
            return@withContext ContinuationPolicy.INSTANCE.validateDistance(null)
        }

        // distanceBetween writes the distance in metres into result[0].
        val result = FloatArray(1)
        Location.distanceBetween(
            current.latitude,
            current.longitude,
            endpoint.first,
            endpoint.second,
            result,
        )
        ContinuationPolicy.INSTANCE.validateDistance(result[0].toDouble())
    }

    // Returns null after 10 s without a fresh fix; the timeout cancels the coroutine, which
    // removes the listener.
    @SuppressLint("MissingPermission")
    private suspend fun awaitLocation(manager: LocationManager): Location? =
        withTimeoutOrNull(10_000L) {
            // Switches to Main so that registering and receiving updates on the main looper happen
            // on the same thread.
            withContext(Dispatchers.Main.immediate) {
                suspendCancellableCoroutine { continuation ->
                    val listener = object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            // Ignores callbacks that arrive after the coroutine was resumed or
                            // cancelled, so resume is never called twice.
                            if (!continuation.isActive) return
                            val nowNanos = SystemClock.elapsedRealtimeNanos()
                            if (!isFreshFix(location, nowNanos)) return
                            manager.removeUpdates(this)
                            continuation.resume(Location(location))
                        }
                    }
                    continuation.invokeOnCancellation {
                        runCatching { manager.removeUpdates(listener) }
                    }
                    var requested = false
                    for (provider in listOf(
                        LocationManager.GPS_PROVIDER,
                        LocationManager.NETWORK_PROVIDER,
                    )) {
                        try {
                            if (manager.isProviderEnabled(provider)) {
                                manager.requestLocationUpdates(
                                    provider,
                                    0L,
                                    0f,
                                    listener,
                                    Looper.getMainLooper(),
                                )
                                requested = true
                            }
                        } catch (_: Throwable) {
                            // A failing provider doesn't stop the other one from being requested.
                        }
                    }
                    // With no provider enabled or registered, it resumes with null at once instead
                    // of waiting out the timeout.
                    if (!requested && continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            }
        }

    // Requires a fix at most 30 s old with accuracy from 0 to 100 m. A fix 25 s old with 12 m
    // accuracy passes, while one 31 s old fails; a timestamp later than now gives a negative age
    // and also fails.
    private fun isFreshFix(location: Location, nowNanos: Long): Boolean {
        val age = nowNanos - location.elapsedRealtimeNanos
        return age in 0L..30_000_000_000L
            && isValidCoordinate(location.latitude, location.longitude)
            && location.hasAccuracy()
            && !location.accuracy.isInfinite()
            && !location.accuracy.isNaN()
            && location.accuracy in 0f..100f
    }

    // Both values must be finite and within ±90 latitude and ±180 longitude.
    private fun isValidCoordinate(latitude: Double, longitude: Double): Boolean = !latitude.isInfinite() &&
        !latitude.isNaN() &&
        !longitude.isInfinite() &&
        !longitude.isNaN() &&
        latitude in -90.0..90.0 &&
        longitude in -180.0..180.0
}
