/*
 * Sealed long-press panel states, each exposing the pressed point so callers can read it without
 * matching on the variant; only Hidden gives null.
 */
package com.brivelin.sixfootPro.biz.record2

internal sealed interface RecordLongPressState {
    val point: RecordLongPressPoint?

    data object Hidden : RecordLongPressState {
        override val point: RecordLongPressPoint? = null
    }

    data class Loading(
        override val point: RecordLongPressPoint,
    ) : RecordLongPressState

    data class Visible(
        val info: RecordLongPressInfo,
    ) : RecordLongPressState {
        /**
         * Derived from info, so it always matches info.point.
         */
        override val point: RecordLongPressPoint = info.point
    }

    /**
     * Altitude and weather default to null with their loading flags true, so a fresh instance
     * reads as still fetching both.
     */
    data class AddressReady(
        override val point: RecordLongPressPoint,
        val address: String,
        val altitudeMeters: Int? = null,
        val weather: RecordLongPressWeather? = null,
        val altitudeLoading: Boolean = true,
        val weatherLoading: Boolean = true,
    ) : RecordLongPressState

    data class Error(
        override val point: RecordLongPressPoint,
        val message: String,
    ) : RecordLongPressState
}
