/*
 * Maps each category and subtype pair to one business code and back, using a fixed table of 40
 * pairs that is built once and then inverted into a second map. codeFor looks up by category and
 * subtype, and findIdentity looks up by a trimmed code. Both return null for blank or unknown
 * input instead of throwing. Every code in the table is distinct, so a code returned by codeFor
 * always resolves back to its pair through findIdentity.
 */
package com.brivelin.sixfootPro.biz.record2.marker

/**
 * 内部分类身份与业务编码的一一映射。
 */
object FootprintTypeCodeMapper {

    private fun createIdentity(category: String, subtype: String): FootprintMarkerIdentity =
        FootprintMarkerIdentity(category, subtype)

    /**
     * Entries are grouped by category and keep their insertion order. Subtype keys differ from the
     * code text in places, so codes cannot be built by joining the two keys: (risk, rockfall) maps
     * to risk_landslide and (facility, restroom) maps to facility_toilet.
     */
    private val identityToCode = linkedMapOf(
        createIdentity("waypoint", "bus_stop") to "waypoint_bus_stop",
        createIdentity("waypoint", "metro_station") to "waypoint_subway_station",
        createIdentity("waypoint", "parking_point") to "waypoint_parking_point",
        createIdentity("waypoint", "junction") to "waypoint_fork",
        createIdentity("waypoint", "mountain_pass") to "waypoint_mountain_pass",
        createIdentity("waypoint", "water_source") to "waypoint_water_source",
        createIdentity("waypoint", "village") to "waypoint_village",
        createIdentity("waypoint", "camp_site") to "waypoint_campsite",
        createIdentity("waypoint", "supply_point") to "waypoint_supply_point",
        createIdentity("waypoint", "other") to "waypoint_other",
        createIdentity("scenery", "summit") to "scenery_summit",
        createIdentity("scenery", "canyon") to "scenery_canyon",
        createIdentity("scenery", "platform") to "scenery_platform",
        createIdentity("scenery", "historic_site") to "scenery_historic_site",
        createIdentity("scenery", "scenic_spot") to "scenery_attraction",
        createIdentity("scenery", "cave") to "scenery_cave",
        createIdentity("scenery", "waterfall") to "scenery_waterfall",
        createIdentity("scenery", "flower_viewing") to "scenery_flower_viewing",
        createIdentity("scenery", "pavilion") to "scenery_pavilion",
        createIdentity("scenery", "other") to "scenery_other",
        createIdentity("facility", "restroom") to "facility_toilet",
        createIdentity("facility", "shop") to "facility_store",
        createIdentity("facility", "restaurant") to "facility_restaurant",
        createIdentity("facility", "lodging") to "facility_lodging",
        createIdentity("facility", "shelter") to "facility_shelter",
        createIdentity("facility", "ticket_office") to "facility_ticket_office",
        createIdentity("facility", "parking_lot") to "facility_parking_lot",
        createIdentity("facility", "checkpoint") to "facility_checkpoint",
        createIdentity("facility", "recreation") to "facility_recreation",
        createIdentity("facility", "other") to "facility_other",
        createIdentity("risk", "climbing") to "risk_climbing",
        createIdentity("risk", "gravel") to "risk_gravel",
        createIdentity("risk", "bush") to "risk_bush",
        createIdentity("risk", "cliff_exposure") to "risk_cliff_exposure",
        createIdentity("risk", "ice") to "risk_ice",
        createIdentity("risk", "road_closed") to "risk_road_closure",
        createIdentity("risk", "river_crossing") to "risk_river_crossing",
        createIdentity("risk", "rockfall") to "risk_landslide",
        createIdentity("risk", "venomous_animals") to "risk_venomous_animals",
        createIdentity("risk", "other") to "risk_other",
    )

    /**
     * Built with associate, where a repeated code would keep only its last pair; the table repeats
     * none, so all 40 entries survive in table order.
     */
    private val codeToIdentity: Map<String, FootprintMarkerIdentity> =
        identityToCode.entries.associate { it.value to it.key }

    @JvmStatic
    fun codeFor(category: String?, subtype: String?): String? {
        // Null or blank parts return null before any lookup. Parts are not trimmed, so (" risk",
        // "rockfall") matches no key and also returns null.
        if (category.isNullOrBlank() || subtype.isNullOrBlank()) return null
        return identityToCode[createIdentity(category, subtype)]
    }

    /**
     * Trims the code first, so " risk_landslide " yields (risk, rockfall); null, empty or
     * whitespace-only codes return null.
     */
    @JvmStatic
    fun findIdentity(code: String?): FootprintMarkerIdentity? =
        code?.trim()?.takeIf { it.isNotEmpty() }?.let { codeToIdentity[it] }

    /**
     * Returns the inverted map's keys, which are the 40 codes in table order.
     */
    fun getCodes(): Set<String> = codeToIdentity.keys

    /**
     * Written out by hand rather than read from the table, but it holds the same four categories
     * the table uses.
     */
    fun getCategories(): Set<String> = setOf("waypoint", "scenery", "facility", "risk")
}
