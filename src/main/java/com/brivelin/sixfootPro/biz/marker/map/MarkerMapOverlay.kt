package com.brivelin.sixfootPro.biz.marker.map

fun isSatelliteMap(mapKey: String?, mapLabel: String?, mapType: String? = null): Boolean {
    val key = mapKey?.lowercase()
    // Exact key lists take precedence over the substring and label checks below; a null key skips
    // them.
    if (key in setOf("mapabc", "amap_vector", "googlemap", "tdtmap", "xt_map", "mapnik")) return false
    if (key in setOf("mapgaode_satellite", "mapgaode_satellite2", "googlesat", "tdtwmap", "xtwmap", "tdwmap")) return true
    return key?.contains("satellite") == true ||
        mapType == "map_satellite" ||
        mapLabel?.contains("卫星") == true ||
        mapLabel?.contains("影像") == true
}

/**
 * The user's markers on the record map: a point marker per point, a filled polygon per area (in the
 * marker's colour and opacity), the selected one drawn above the others. A tap on a point marker or
 * inside an area hands that marker to [onMarkerClick]. Coordinates are WGS-84 and are shifted to
 * GCJ-02 while [needTransform] says the base map needs it.
 */
class MarkerMapOverlay(
    private val context: android.content.Context,
    private val aMap: com.amap.api.maps.AMap,
    private val needTransform: () -> Boolean,
    private val onMarkerClick: (com.brivelin.sixfootPro.biz.marker.model.UserMarker) -> Unit,
) : com.brivelin.sixfootPro.map.amap.listener.AMapEventListener {
    private var markers: List<com.brivelin.sixfootPro.biz.marker.model.UserMarker> = emptyList()
    private var showMarkers = true
    private var showNames = false
    private var selectedId: String? = null
    private var destroyed = false
    private val pointMarkers = mutableListOf<com.amap.api.maps.model.Marker>()
    // Each drawn area polygon with its marker and its hole rings in map coordinates.
    private val areaPolygons = mutableListOf<Triple<com.brivelin.sixfootPro.biz.marker.model.UserMarker, com.amap.api.maps.model.Polygon, List<List<com.amap.api.maps.model.LatLng>>>>()

    fun updateMarkers(markers: List<com.brivelin.sixfootPro.biz.marker.model.UserMarker>, showMarkers: Boolean, showNames: Boolean) {
        this.markers = markers
        this.showMarkers = showMarkers
        this.showNames = showNames
        refresh()
    }

    fun highlightMarker(markerId: String?) {
        if (selectedId == markerId) return
        selectedId = markerId
        refresh()
    }

    fun setSelectedMarkerId(markerId: String?) = highlightMarker(markerId)

    /** Redraws every marker from the last list. */
    fun refresh() {
        clear()
        if (destroyed || !showMarkers) return
        for (marker in markers) {
            val selected = marker.id == selectedId
            when (val geometry = marker.geometry) {
                is com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry.Point -> {
                    val options = com.amap.api.maps.model.MarkerOptions()
                        .position(toMap(geometry.coordinate))
                        .icon(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker())
                        .anchor(0.5f, 1f)
                        .zIndex(if (selected) 121f else 120f)
                    if (showNames || selected) options.title(marker.name)
                    aMap.addMarker(options)?.let {
                        it.setObject(marker.id)
                        pointMarkers.add(it)
                    }
                }
                is com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry.Area -> {
                    val fillAlpha = (marker.opacity * 255).toInt().coerceIn(0, 255)
                    val rgb = marker.color and 0xFFFFFF
                    geometry.polygons.forEach { polygon ->
                        val ring = polygon.firstOrNull() ?: return@forEach
                        val holes = polygon.drop(1).map { hole -> hole.map { toMap(it) } }
                        val options = com.amap.api.maps.model.PolygonOptions()
                            .addAll(ring.map { toMap(it) })
                            .addHoles(*holes.map { com.amap.api.maps.model.PolygonHoleOptions().addAll(it) }.toTypedArray())
                            .strokeColor(marker.color or (0xFF shl 24))
                            .strokeWidth(if (selected) 6f else 3f)
                            .fillColor((fillAlpha shl 24) or rgb)
                            .zIndex(if (selected) 111f else 110f)
                        aMap.addPolygon(options)?.let { areaPolygons.add(Triple(marker, it, holes)) }
                    }
                }
            }
        }
    }

    /** A tap on one of this overlay's point markers opens it; other markers are left to the map. */
    fun interceptMarkerClick(marker: com.amap.api.maps.model.Marker): Boolean {
        val id = marker.getObject() as? String ?: return false
        if (pointMarkers.none { it == marker }) return false
        val userMarker = markers.firstOrNull { it.id == id } ?: return false
        onMarkerClick(userMarker)
        return true
    }

    /**
     * A map tap inside an area marker, outside its holes, opens it (the topmost drawn one wins: the
     * selected one, else the last added).
     */
    fun consumeClick(latLng: com.amap.api.maps.model.LatLng): Boolean {
        if (!showMarkers) return false
        val hits = areaPolygons.filter { (_, polygon, holes) ->
            contains(polygon.points, latLng) && holes.none { contains(it, latLng) }
        }
        val hit = (hits.lastOrNull { it.first.id == selectedId } ?: hits.lastOrNull())?.first ?: return false
        onMarkerClick(hit)
        return true
    }

    fun destroy() {
        destroyed = true
        clear()
        markers = emptyList()
    }

    override fun onMapSourceChanged(source: com.obverio.maps.applib.utils.source.MapSource, restoreMapState: Boolean) {
        refresh()
    }

    private fun clear() {
        pointMarkers.forEach { it.remove() }
        pointMarkers.clear()
        areaPolygons.forEach { it.second.remove() }
        areaPolygons.clear()
    }

    private fun toMap(coordinate: com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate): com.amap.api.maps.model.LatLng =
        if (needTransform()) {
            val (lat, lng) = com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil.gps84ToGcj02(coordinate.latitude, coordinate.longitude)
            com.amap.api.maps.model.LatLng(lat, lng)
        } else {
            com.amap.api.maps.model.LatLng(coordinate.latitude, coordinate.longitude)
        }

    /** Even-odd ray test of the point against the ring. */
    private fun contains(ring: List<com.amap.api.maps.model.LatLng>, point: com.amap.api.maps.model.LatLng): Boolean {
        var inside = false
        var j = ring.size - 1
        for (i in ring.indices) {
            val a = ring[i]
            val b = ring[j]
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude) &&
                point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude
            ) {
                inside = !inside
            }
            j = i
        }
        return inside
    }
}
