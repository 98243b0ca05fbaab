/*
 * Adds an "osmcyc" map source to a list of options unless one with that identifier is already
 * present. The new option goes right after "mapgaode_satellite2", or at the end when that entry is
 * absent.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2

object OfflineAreaBundledSources {

    fun withOsmCycleOption(options: List<MarkerMapSourceOption>): List<MarkerMapSourceOption> {
        // This returns the same list instance without copying it.
        if (options.any { it.getIdentifier() == "osmcyc" }) return options

        val osmCyc = MapSource().apply {
            id = "osmcyc"
            name = "OCM(等高线)"
            description = "http://www.openstreetmap.org/"
            baseUrl = "https://c.tile.thunderforest.com/landscape/"
            imageFileNameEnding = ".png?apikey=YOUR_THUNDERFOREST_API_KEY"
            mapTileSizePx = 256
            projection = 1
            zoomMinLevel = 0
            zoomMaxLevel = 18
            category = "OSM"
            attribution = "map_ocm"
        }

        val satelliteIndex = options.indexOfFirst { it.getIdentifier() == "mapgaode_satellite2" }
        // For example, with the satellite entry at index 3 the new option goes to 4, and with five
        // options and no satellite entry it goes to 5, the end.
        val insertIndex = if (satelliteIndex >= 0) satelliteIndex + 1 else options.size
        // The insert works on a copy, so the caller's list is not modified.
        return options.toMutableList().also {
            it.add(insertIndex, MarkerMapSourceOption(
                id = osmCyc.id,
                name = osmCyc.name,
                source = MapSourceV2(osmCyc),
            ))
        }
    }
}
