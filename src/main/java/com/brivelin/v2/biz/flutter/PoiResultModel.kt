/*
 * Holds a POI record exchanged with the Flutter side. Gson can fill it through the serialized
 * names, toJson flattens it into a map for the channel, and fromJson rebuilds it from a map,
 * taking the location either as a "lng,lat" string or as a nested map.
 */
package com.brivelin.v2.biz.flutter

import com.google.gson.annotations.SerializedName

/**
 * 与 Flutter 侧交换的 POI 结果模型。
 */
data class PoiResultModel(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("location") val location: LatLng? = null,
    @SerializedName("pname") val pname: String? = null,
    @SerializedName("cityname") val cityname: String? = null,
    @SerializedName("adname") val adname: String? = null,
    @SerializedName("address") val address: String? = null
) {

    /**
     * Null fields stay in the map as null values, and the location is nested through
     * LatLng.toJson.
     */
    fun toJson():Map<String, Any?> {
        return mapOf(
            "id" to id, "name" to name, "pname" to pname, "cityname" to cityname, "adname" to adname, "address" to address, "location" to location?.toJson()
        )
    }

    companion object {
        /**
         * Missing or non-string fields become null instead of throwing, because every field uses a
         * safe cast.
         */
        fun fromJson(json: Map<String, Any>): PoiResultModel {
            return PoiResultModel(
                json["id"] as? String,
                json["name"] as? String, parseLocation(json["location"]), json["pname"] as? String, json["cityname"] as? String, json["adname"] as? String, json["address"] as? String
            )
        }

        // 位置可为 "经度,纬度" 字符串或 Map
        private fun parseLocation(o: Any?): LatLng? {
            return when (o) {
                is String -> {
                    val parts = o.split(",")
                    // It needs exactly two comma-separated parts, so "1,2,3" or a string without a
                    // comma gives null.
                    if (parts.size != 2) null
                    else {
                        // Longitude comes first, so "120.1, 30.2" gives lat 30.2 and lng 120.1,
                        // and a part that is not a number gives null.
                        val lng = parts[0].trim().toDoubleOrNull();
                        val lat = parts[1].trim().toDoubleOrNull();
                        if (lat != null && lng != null) LatLng(lat, lng)
                        else null
                    }
                }

                is Map<*, *> -> {
                    LatLng.fromJson(o as Map<String, Any>);
                }

                else -> null
            }
        }
    }
}
