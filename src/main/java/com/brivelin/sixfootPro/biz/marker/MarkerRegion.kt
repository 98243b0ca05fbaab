/*
 * Builds, parses and filters administrative region paths for user markers, where a path is a
 * slash-joined list of levels such as province/city/district. splitRegionPath turns a slashed or
 * run-together region name into that list, and the filter and grouping functions compare marker
 * lists against a path's leading segments to drill down one level at a time. joinPath and
 * normalizePathOrNull move down and up that tree.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

internal object MarkerRegion {
    const val EMPTY = ""

    private val specialRegionNames = setOf("", "", "", "")
    /**
     * Lazy matching takes the shortest prefix ending in a suffix, so "广东省广州市天河区" yields "广东省",
     * then cityRegex on the remainder yields "广州市".
     */
    private val provinceRegex = Regex("^.+?(?:省|自治区|特别行政区)")
    private val cityRegex = Regex("^.+?(?:市|地区|自治州|盟)")
    private val emptyRegex = Regex("")

    fun buildRegionList(
        provinceName: String?,
        cityName: String?,
        districtName: String?
    ): List<String> {
        val province = provinceName.trimOrEmpty()
        val city = cityName.trimOrEmpty()
        val district = districtName.trimOrEmpty()
        val result = mutableListOf<String>()

        if (province.isNotEmpty()) result.add(province)
        if (province in specialRegionNames) {
            // For these provinces only one further level is kept, the district when present,
            // otherwise the city.
            result.addDistinctPart(district.ifEmpty { city })
        } else {
            result.addDistinctPart(city)
            result.addDistinctPart(district)
        }
        return result.toList()
    }

    fun splitRegionPath(value: String): List<String> {
        val raw = value.trim()
        if (raw.isEmpty() || raw == EMPTY) return emptyList()
        // A slashed value is taken as already split; blank segments from doubled or trailing
        // slashes are dropped.
        if (raw.contains('/')) {
            return raw.split('/')
                .map(String::trim)
                .filter(String::isNotEmpty)
        }

        val specialRegion = specialRegionNames.firstOrNull(raw::startsWith)
        if (specialRegion != null) {
            val remainder = raw.removePrefix(specialRegion)
            val city = emptyRegex.find(remainder)?.value.orEmpty()
            return listOf(specialRegion, city)
                .filter(String::isNotEmpty)
        }

        val province = provinceRegex.find(raw)?.value.orEmpty()
        // Without a recognised province suffix the whole string becomes a single level.
        if (province.isEmpty()) return listOf(raw)
        val afterProvince = raw.removePrefix(province)
        val city = cityRegex.find(afterProvince)?.value.orEmpty()
        val district = emptyRegex.find(afterProvince.removePrefix(city))?.value.orEmpty()
        return listOf(province, city, district).filter(String::isNotEmpty)
    }

    fun concatRegionParts(value: String): String {
        return splitRegionPath(value).joinToString("")
    }

    fun filterMarkersByRegion(
        markers: List<UserMarker>,
        regionPath: String?
    ): List<UserMarker> {
        val parts = regionPath.orEmpty().split('/').filter(String::isNotBlank)
        if (parts.isEmpty()) return markers
        val target = parts.last()
        return if (target == EMPTY) {
            markers.filter { splitRegionPath(it.regionName).isEmpty() }
        } else {
            // A marker is kept only when its first N levels equal the N path segments exactly, so
            // a marker with fewer levels than the path is excluded.
            markers.filter { splitRegionPath(it.regionName).take(parts.size) == parts }
        }
    }

    // Groups the markers under the given path by their next region level.
    fun nextGroups(
        markers: List<UserMarker>,
        regionPath: String?
    ): List<MarkerGroup> {
        val parts = regionPath.orEmpty().split('/').filter(String::isNotBlank)
        val filtered = filterMarkersByRegion(markers, regionPath)
        return filtered
            .groupBy { splitRegionPath(it.regionName).getOrNull(parts.size) ?: EMPTY }
            .map { (key, grouped) ->
                MarkerGroup(
                    key = key,
                    markers = grouped,
                    path = key.takeIf { it != EMPTY && parts.isNotEmpty() }?.let { joinPath(parts + it) }
                        ?: key
                )
            }
            .sortedWith(compareBy<MarkerGroup> { it.key == EMPTY }.thenBy(MarkerGroup::key))
    }

    fun joinPath(parts: List<String>): String = parts.filter(String::isNotBlank).joinToString("/")

    // Path without its last segment, or null when nothing is left.
    fun normalizePathOrNull(path: String): String? {
        // "a/b/c" gives "a/b"; a path with no slash gives "" and so null.
        return path
            .substringBeforeLast('/', "")
            .takeIf(String::isNotEmpty)
    }

    private fun String?.trimOrEmpty(): String = this?.trim().orEmpty()

    // Adds a non-empty part unless an existing part equals or overlaps it.
    private fun MutableList<String>.addDistinctPart(part: String) {
        // Overlap in either direction skips the part, so a district that repeats or contains the
        // city name is not added twice.
        if (part.isEmpty() || any { it == part || it.contains(part) || part.contains(it) }) return
        add(part)
    }
}
