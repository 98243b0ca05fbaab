package com.brivelin.sixfoot.lib.bean

/**
 * footprint_newlocation is never null and defaults to 0.
 */
data class GlobalInfo(
        val ads: Ads?,
        val settings: Settings?,
        val footprint_newlocation: Int = 0,
        val dialogInfo: DialogInfo?,
        /** The map sources (MapSourceUtils' official list). */
        val maps_config: com.google.gson.JsonArray? = null
)
