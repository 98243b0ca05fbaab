/*
 * Gets a one-shot current position: after checking privacy consent and location permission, it
 * registers one shared listener with every enabled network or GPS provider and suspends until
 * OfflineAreaLocationPolicy accepts a fix. The listener is removed once a point is accepted, when
 * the coroutine is cancelled, or when registering it throws. Null is returned when consent,
 * permission or providers are missing, or when registration fails. All three methods read the same
 * appContext.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import com.brivelin.sixfoot.SixfootApp
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Android 当前定位实现。
 *
 * 通过 [LocationManager] 直接监听网络和 GPS Provider，拿到第一个有效点位后即移除监听。
 * 对外只暴露当前位置或 `null`。
 *
 * @param context 只保存其 application context，用于权限检查和定位请求。
 */
internal class AndroidOfflineAreaLocationRepository(
    context: Context
) : OfflineAreaLocationRepository {

    /**
     * 精确或粗略定位权限任一已授予即返回 `true`。
     */
    override fun hasPermission(): Boolean {
        return listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).any { permission ->
            ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 委托 `SixfootApp.hasPrivacyConsent()` 判断当前是否可使用定位。
     */
    override fun isServiceEnabled(): Boolean {
        return SixfootApp.hasPrivacyConsent(appContext)
    }

    /**
     * 在主线程向已启用的网络和 GPS Provider 请求定位更新，返回第一个有效点位；
     * 不可用、无可用 Provider 或请求失败时返回 `null`。
     */
    override suspend fun fetchCurrentPoint(): OfflineAreaPoint? {
        // Runs on the main thread, which is also the looper the updates are delivered on;
        // immediate skips the re-dispatch when the caller is already on the main thread.
        return withContext(Dispatchers.Main.immediate) {
            if (!isServiceEnabled() || !hasPermission()) {
                null
            } else {
                val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                suspendCancellableCoroutine<OfflineAreaPoint?> { continuation ->
                    val listener = object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            // The policy gets the fix's own time and the current wall-clock time.
                            // A null result means this fix was rejected, so the listener keeps
                            // waiting for the next one.
                            val point = OfflineAreaLocationPolicy.instance.toValidPoint(
                                location.longitude,
                                location.latitude,
                                location.hasAccuracy(),
                                location.accuracy.toDouble(),
                                location.time,
                                System.currentTimeMillis()
                            )
                            // Both providers feed this one listener, so a second fix can arrive
                            // after the first has resumed. The isActive check keeps the
                            // continuation from being resumed twice.
                            if (point != null && continuation.isActive) {
                                locationManager.removeUpdates(this)
                                continuation.resume(point)
                            }
                        }

                        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
                        override fun onProviderEnabled(provider: String) = Unit
                        override fun onProviderDisabled(provider: String) = Unit
                    }
                    // Unregisters from every provider if the caller cancels before a valid fix
                    // arrives, so updates do not keep flowing.
                    continuation.invokeOnCancellation {
                        locationManager.removeUpdates(listener)
                    }
                    try {
                        val providers = listOf(
                            LocationManager.NETWORK_PROVIDER,
                            LocationManager.GPS_PROVIDER
                        ).filter { provider ->
                            locationManager.isProviderEnabled(provider)
                        }
                        // Nothing has been registered yet, so resuming with null here needs no
                        // cleanup.
                        if (providers.isEmpty()) {
                            continuation.resume(null)
                            return@suspendCancellableCoroutine
                        }
                        // A minimum time of 0 ms and a distance of 0 m ask for every update. The
                        // first valid fix from either provider wins.
                        providers.forEach { provider ->
                            locationManager.requestLocationUpdates(
                                provider,
                                0L,
                                0f,
                                listener,
                                Looper.getMainLooper()
                            )
                        }
                    } catch (_: SecurityException) {
                        // Registration can fail after some providers have already been added, for
                        // example if permission is revoked after the check. Removing the listener
                        // undoes any partial registration.
                        locationManager.removeUpdates(listener)
                        if (continuation.isActive) continuation.resume(null)
                    } catch (_: IllegalArgumentException) {
                        locationManager.removeUpdates(listener)
                        if (continuation.isActive) continuation.resume(null)
                    }
                }
            }
        }
    }

    /**
     * Only the application context is kept, so a passed-in Activity is not retained. It is set
     * during construction, before any method can run.
     */
    private val appContext: Context = context.applicationContext
}
