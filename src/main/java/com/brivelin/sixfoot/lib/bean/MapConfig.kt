/*
 * Holds one map source's settings as Gson reads them from the JSON keys in each SerializedName,
 * with every field nullable and defaulting to null when a key is absent. The computed members
 * apply fallbacks and string tests on top of these raw values.
 */
package com.brivelin.sixfoot.lib.bean

import com.google.gson.annotations.SerializedName

data class MapConfig(
    @SerializedName("isfake") val isfake: Boolean? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("descr") val descr: String? = null,
    @SerializedName("IMAGE_FILENAMEENDING") val imageFilenameEnding: String? = null,
    @SerializedName("URL_BUILDER_TYPE") val urlBuilderType: Int? = null,
    @SerializedName("MAPTILE_SIZEPX") val maptileSizePx: Int? = null,
    @SerializedName("baseurl") val baseurl: String? = null,
    @SerializedName("GOOGLESCALE") val googleScale: Boolean? = null,
    @SerializedName("cat") val cat: String? = null,
    @SerializedName("YANDEX_TRAFFIC_ON") val yandexTrafficOn: Int? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("ZOOM_MINLEVEL") val zoomMinLevel: Int? = null,
    @SerializedName("ZOOM_MAXLEVEL") val zoomMaxLevel: Int? = null,
    @SerializedName("TILE_SOURCE_TYPE") val tileSourceType: Int? = null,
    @SerializedName("selectable") val selectable: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("PROJECTION") val projection: Int? = null,
) {
    val displayName: String
        get() = name ?: "未知地图"

    /**
     * Each missing bound falls back on its own, so a max of 12 alone gives 0..12; a min above the
     * max gives an empty range.
     */
    val zoomRange: IntRange
        get() = (zoomMinLevel ?: 0)..(zoomMaxLevel ?: 18)

    fun isSatelliteMap(): Boolean {
        // A null name compares as null, not true, so it counts as false.
        return name?.contains("卫星") == true || icon == "map_satellite"
    }

    fun isSelectable(): Boolean {
        // Only the exact lowercase text "true" passes; "True" or null give false.
        return selectable == "true"
    }

    fun supportsZoomLevel(zoom: Int): Boolean {
        val range = zoomRange
        // Both ends are inclusive, so with the defaults, 0 and 18 both pass.
        return zoom in range
    }
}
