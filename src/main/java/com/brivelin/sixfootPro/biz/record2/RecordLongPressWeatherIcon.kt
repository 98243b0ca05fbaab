package com.brivelin.sixfootPro.biz.record2

/**
 * Weather icon group of the long-press info card (written for this build: the enum was missing).
 * [fromText] accepts the weather service's icon code (QWeather numbering: 100/150 clear, 101–104
 * and 151–154 clouds, 302–304 thunder, other 3xx rain, 4xx snow/ice, 5xx haze, dust, fog) or a
 * condition text (晴, 多云/阴, 雷, 雨, 雪/冰/冻, anything else → HAZE_OTHER; blank → HAZE_OTHER).
 */
enum class RecordLongPressWeatherIcon {
    SUNNY,
    CLOUDY,
    RAIN,
    THUNDERSTORM,
    SNOW_ICE,
    HAZE_OTHER;

    companion object {
        @JvmStatic
        fun fromText(text: String?): RecordLongPressWeatherIcon {
            val value = text?.trim().orEmpty()
            if (value.isEmpty()) return HAZE_OTHER
            value.toIntOrNull()?.let { return fromCode(it) }
            val lower = value.lowercase()
            return when {
                "雷" in value || "thunder" in lower -> THUNDERSTORM
                "雪" in value || "冰" in value || "冻" in value || "snow" in lower || "sleet" in lower || "ice" in lower -> SNOW_ICE
                "雨" in value || "rain" in lower || "shower" in lower || "drizzle" in lower -> RAIN
                "晴" in value || "sunny" in lower || "clear" in lower -> SUNNY
                "云" in value || "阴" in value || "cloud" in lower || "overcast" in lower -> CLOUDY
                else -> HAZE_OTHER
            }
        }

        private fun fromCode(code: Int): RecordLongPressWeatherIcon = when (code) {
            100, 150 -> SUNNY
            in 101..104, in 151..154 -> CLOUDY
            in 302..304 -> THUNDERSTORM
            in 300..399 -> RAIN
            in 400..499 -> SNOW_ICE
            else -> HAZE_OTHER
        }
    }
}
