package com.brivelin.v2.biz.flutter

/**
 * A position exchanged with the Flutter side as a map {"lat": .., "lng": ..} (the keys the
 * channel's calls carry).
 */
data class LatLng(val latitude: Double, val longitude: Double) {

    fun toJson(): Map<String, Any?> = mapOf("lat" to latitude, "lng" to longitude)

    companion object {
        /** Null when either value is missing or not a number. */
        fun fromJson(json: Map<String, Any>): LatLng? {
            val lat = (json["lat"] as? Number)?.toDouble() ?: return null
            val lng = (json["lng"] as? Number)?.toDouble() ?: return null
            return LatLng(lat, lng)
        }
    }
}
