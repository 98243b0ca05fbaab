package com.brivelin.v2.recording.port

/**
 * Identifies a location source by a stable wire name (the text the service passes on) and the role
 * it plays; names no source knows map to UNKNOWN.
 */
enum class RecordingLocationSourceId(
    val wireName: String,
    val role: RecordingLocationSourceRole,
) {
    AMAP("amap", RecordingLocationSourceRole.PRIMARY_RECORDING),
    SYSTEM_GPS("system_gps", RecordingLocationSourceRole.PRIMARY_RECORDING),
    LOCATION_HELPER_GPS("location_helper_gps", RecordingLocationSourceRole.AUXILIARY),
    LOCATION_HELPER_NETWORK("location_helper_network", RecordingLocationSourceRole.AUXILIARY),
    UNKNOWN("unknown", RecordingLocationSourceRole.UNKNOWN);

    companion object {
        @JvmStatic
        fun fromWireName(wireName: String?): RecordingLocationSourceId =
            entries.firstOrNull { it.wireName.equals(wireName?.trim(), ignoreCase = true) } ?: UNKNOWN
    }
}
