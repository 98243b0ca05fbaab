/*
 * Turns a keep-alive snapshot into a warning list, or an empty list when disabled.
 */
package com.brivelin.sixfootPro.biz.record2

object RecordKeepAliveAdvicePolicy {

    fun adviseKeepAliveWarnings(
        snapshot: RecordKeepAliveSnapshot,
        isDisabled: Boolean
    ): List<RecordKeepAliveWarning> {
        if (isDisabled) return emptyList()

        val result = mutableListOf<RecordKeepAliveWarning>()
        if (!snapshot.isIgnoringBatteryOptimizations) {
            result += RecordKeepAliveWarning.BATTERY_OPTIMIZATION
        }
        if (snapshot.isPowerSaveMode) {
            result += RecordKeepAliveWarning.POWER_SAVE_MODE
        }
        // The OEM warning only accompanies a battery or power-save warning, so OEM settings alone
        // give an empty list.
        if (result.isNotEmpty() && snapshot.hasOemKeepAliveSettings) {
            result += RecordKeepAliveWarning.OEM_KEEP_ALIVE
        }
        return result.toList()
    }
}
