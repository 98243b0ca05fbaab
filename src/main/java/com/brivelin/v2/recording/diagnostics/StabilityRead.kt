/*
 * Holds one stability reading and writes it out as JSON.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONObject

data class StabilityRead(
    val status: StabilityReadStatus,
    val value: Boolean? = null,
    val reason: StabilityReadReason? = null,
) {
    /**
     * OBSERVED requires a value and no reason; any other status requires a reason and no value.
     */
    init {
        require((status == StabilityReadStatus.OBSERVED) == (value != null))
        require((status == StabilityReadStatus.OBSERVED) == (reason == null))
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("status", status.key)
        // Nulls are written as JSON null, so all three keys always appear.
        put("value", value ?: JSONObject.NULL)
        put("reason", reason?.key ?: JSONObject.NULL)
    }

    companion object {
        fun observed(value: Boolean): StabilityRead = StabilityRead(StabilityReadStatus.OBSERVED, value)
    }
}
