/*
 * Answers recording stability probes by mapping each StabilityField to one platform query: a
 * permission check, a notification or channel lookup, or location, power or activity-manager
 * state. Every answer is a StabilityRead. It is observed(true/false) when the query ran, and
 * UNAVAILABLE when the system service is missing. It is NOT_APPLICABLE when the question has no
 * meaning, because the SDK is too old or the channel was not created. It is NOT_QUERYABLE for
 * settings with no public API. The sdk parameter defaults to the running device and picks between
 * API-level code paths, so tests can override it.
 */
package com.brivelin.v2.recording.diagnostics

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

class AndroidStabilityEnvironment(
    private val context: Context,
    private val sdk: Int = Build.VERSION.SDK_INT,
) : RecordingStabilityEnvironment {
    override fun getSdk(): Int = sdk

    /**
     * A denied permission is observed as false, not reported as unavailable.
     */
    private fun permission(name: String): StabilityRead =
        StabilityRead.observed(
            ContextCompat.checkSelfPermission(context, name) ==
                PackageManager.PERMISSION_GRANTED,
        )

    /**
     * A missing system service short-circuits to UNAVAILABLE with SERVICE_UNAVAILABLE, and read is
     * never invoked. The reified T lets each caller name the service as a type argument.
     */
    private inline fun <reified T : Any> service(read: (T) -> Boolean): StabilityRead {
        val service = context.getSystemService(T::class.java)
            ?: return StabilityRead(
                StabilityReadStatus.UNAVAILABLE,
                reason = StabilityReadReason.SERVICE_UNAVAILABLE,
            )
        return StabilityRead.observed(read(service))
    }

    override fun read(field: StabilityField): StabilityRead = when (field) {
        StabilityField.COARSE_LOCATION -> permission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        StabilityField.PRECISE_LOCATION -> permission(
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        StabilityField.BACKGROUND_LOCATION -> permission(
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        )
        StabilityField.POST_NOTIFICATIONS -> permission(
            Manifest.permission.POST_NOTIFICATIONS,
        )
        StabilityField.ACTIVITY_RECOGNITION -> permission(
            Manifest.permission.ACTIVITY_RECOGNITION,
        )
        StabilityField.NOTIFICATIONS_ENABLED -> StabilityRead.observed(
            NotificationManagerCompat.from(context).areNotificationsEnabled(),
        )
        // Both channel fields share one lookup by a fixed channel id. EXISTS is true exactly when
        // that lookup finds a channel.
        StabilityField.RECORD_CHANNEL_EXISTS,
        StabilityField.RECORD_CHANNEL_ENABLED,
        -> {
            val manager = context.getSystemService(NotificationManager::class.java)
                ?: return StabilityRead(
                    StabilityReadStatus.UNAVAILABLE,
                    reason = StabilityReadReason.SERVICE_UNAVAILABLE,
                )
            val channel = manager.getNotificationChannel("sixfoot_record_channel")
            if (field == StabilityField.RECORD_CHANNEL_EXISTS) {
                StabilityRead.observed(channel != null)
            } else {
                // Any importance other than IMPORTANCE_NONE counts as enabled. A channel that does
                // not exist yields NOT_APPLICABLE rather than false, so it is not confused with a
                // channel the user turned off.
                channel?.let { StabilityRead.observed(it.importance != NotificationManager.IMPORTANCE_NONE) }
                    ?: StabilityRead(
                        StabilityReadStatus.NOT_APPLICABLE,
                        reason = StabilityReadReason.CHANNEL_NOT_CREATED,
                    )
            }
        }
        StabilityField.LOCATION_ENABLED -> {
            // Before P the LOCATION_MODE secure setting is read instead, with off as its default
            // when the setting is absent. Any mode other than off then counts as enabled.
            if (sdk >= Build.VERSION_CODES.P) {
                service<LocationManager> { it.isLocationEnabled }
            } else {
                @Suppress("DEPRECATION")
                StabilityRead.observed(
                    Settings.Secure.getInt(
                        context.contentResolver,
                        Settings.Secure.LOCATION_MODE,
                        Settings.Secure.LOCATION_MODE_OFF,
                    ) != Settings.Secure.LOCATION_MODE_OFF,
                )
            }
        }
        StabilityField.GPS_ENABLED -> service<LocationManager> {
            it.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
        StabilityField.BATTERY_OPTIMIZATION_EXEMPT -> service<PowerManager> {
            // Checks whether this app's own package is exempt from battery optimization.
            it.isIgnoringBatteryOptimizations(context.packageName)
        }
        StabilityField.POWER_SAVE -> service<PowerManager> { it.isPowerSaveMode }
        StabilityField.DEVICE_IDLE -> service<PowerManager> { it.isDeviceIdleMode }
        // ActivityManager.isBackgroundRestricted exists only from API 28 (P).
        StabilityField.BACKGROUND_RESTRICTED -> if (sdk >= Build.VERSION_CODES.P) {
            service<ActivityManager> { it.isBackgroundRestricted }
        } else {
            // Older SDKs get NOT_APPLICABLE rather than false, so "not restricted" stays distinct
            // from "cannot be asked".
            StabilityRead(
                StabilityReadStatus.NOT_APPLICABLE,
                reason = StabilityReadReason.SDK_NOT_APPLICABLE,
            )
        }
        // These fields are answered without any query, so they never produce an observed value.
        StabilityField.OEM_AUTOSTART,
        StabilityField.OEM_BACKGROUND,
        StabilityField.RECENT_TASK_LOCKED,
        -> StabilityRead(
            StabilityReadStatus.NOT_QUERYABLE,
            reason = StabilityReadReason.NO_PUBLIC_API,
        )
    }
}
