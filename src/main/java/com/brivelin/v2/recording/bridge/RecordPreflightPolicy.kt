/*
 * Turns a permission and device-state snapshot into one decision: missing location access blocks
 * recording, while other gaps become warnings.
 */
package com.brivelin.v2.recording.bridge

object RecordPreflightPolicy {

    fun evaluate(
        snapshot: RecordPreflightSnapshot,
        skipPowerChecks: Boolean,
    ): RecordPreflightDecision {
        // Both location permissions are required, and this check runs first, so a snapshot failing
        // both checks reports only PRECISE_LOCATION.
        if (!snapshot.hasCoarseLocation || !snapshot.hasPreciseLocation) {
            return RecordPreflightDecision.Blocked(RecordPreflightBlocker.PRECISE_LOCATION)
        }
        if (!snapshot.isLocationServiceEnabled) {
            return RecordPreflightDecision.Blocked(RecordPreflightBlocker.LOCATION_SERVICE)
        }

        val warnings = mutableListOf<RecordPreflightWarning>()
        if (!snapshot.hasBackgroundLocation) warnings += RecordPreflightWarning.BACKGROUND_LOCATION
        if (!snapshot.hasNotificationPermission) warnings += RecordPreflightWarning.NOTIFICATION
        if (!skipPowerChecks) {
            if (!snapshot.isIgnoringBatteryOptimizations) warnings += RecordPreflightWarning.BATTERY_OPTIMIZATION
            if (snapshot.isPowerSaveMode) warnings += RecordPreflightWarning.POWER_SAVE_MODE
            // OEM_KEEP_ALIVE is added only when a warning already exists, e.g. power save mode on
            // and OEM settings present gives two warnings.
            if (warnings.isNotEmpty() && snapshot.hasOemKeepAliveSettings) warnings += RecordPreflightWarning.OEM_KEEP_ALIVE
        }

        return if (warnings.isEmpty()) RecordPreflightDecision.Ready else RecordPreflightDecision.Warning(warnings.toList())
    }
}
