/*
 * Converts NavigationEstimatedData to and from JSON through one shared Gson instance. Decoding
 * returns null for blank text, for parse failures and for routes with fewer than two finite
 * coordinate pairs. Both directions pass the data through withDistancesInKm.
 */
package com.brivelin.sixfootPro.biz.navigation

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator

object NavigationRouteDataJsonCodec {
    /**
     * The instance creator makes Gson build objects through the no-argument constructor, so fields
     * missing from the JSON keep their constructor defaults.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            NavigationEstimatedData::class.java,
            InstanceCreator<NavigationEstimatedData> { createEstimatedData() }
        )
        .create()

    fun fromJson(json: String): NavigationEstimatedData? {
        if (json.isBlank()) return null
        // Any exception thrown during parsing or validation is caught and becomes null.
        return runCatching {
            gson.fromJson(json, NavigationEstimatedData::class.java)
                ?.takeIf(::isValid)
                ?.withDistancesInKm()
        }.getOrNull()
    }

    fun toJson(data: NavigationEstimatedData): String =
        gson.toJson(data.withDistancesInKm())

    // A route needs at least two points, each with a finite latitude and longitude.
    private fun isValid(data: NavigationEstimatedData): Boolean {
        if (data.points.size < 2) return false
        return data.points.all { point ->
            point.size >= 2 && !point[0].isInfinite() && !point[0].isNaN() &&
                !point[1].isInfinite() && !point[1].isNaN()
        }
    }

    private fun createEstimatedData(): NavigationEstimatedData = NavigationEstimatedData()
}
