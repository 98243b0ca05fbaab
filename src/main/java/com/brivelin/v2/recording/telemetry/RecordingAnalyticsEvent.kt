/*
 * Holds one analytics event and rejects, at construction, a malformed name, an empty property map,
 * a malformed key, or any value other than a string, boolean, integral number or finite float or
 * double.
 */
package com.brivelin.v2.recording.telemetry

data class RecordingAnalyticsEvent(
    val name: String,
    val properties: Map<String, Any>
) {
    init {
        require(EVENT_NAME_PATTERN.matches(name))
        require(properties.isNotEmpty())
        properties.keys.forEach { key -> require(PROPERTY_NAME_PATTERN.matches(key)) }
        properties.values.forEach { value -> require(isSupportedScalar(value)) }
    }

    private companion object {
        val EVENT_NAME_PATTERN = Regex("[A-Za-z][A-Za-z0-9_]{0,99}")
        val PROPERTY_NAME_PATTERN = Regex("[A-Za-z][A-Za-z0-9_]{0,99}")

        /**
         * NaN and infinite values fail this check, as does every type not listed, such as Char.
         */
        fun isSupportedScalar(value: Any): Boolean =
            value is String || value is Boolean || value is Byte || value is Short ||
                value is Int || value is Long ||
                value is Float && value.isFinite() ||
                value is Double && value.isFinite()
    }
}
