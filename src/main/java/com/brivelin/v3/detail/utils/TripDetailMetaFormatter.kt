/*
 * Turns raw place names, sport type codes and difficulty codes into display text for a trip detail
 * screen. cleanName is the shared first step: it trims input and maps blanks and the two
 * placeholder strings to null, and formatRange, firstValidName, resolvePlaceName and
 * isUninformativeName all build on it. isUninformativeName adds the dash, coordinate-pair and
 * AdministrativePlaceName checks, which the name pickers use to prefer a meaningful name. Sport
 * and difficulty codes pass through normalizeSportType before a fixed lookup, and
 * difficultyImageUrl accepts the labels toDifficultyLabel produces.
 */
package com.brivelin.v3.detail.utils

import com.brivelin.sixfootPro.utils.AdministrativePlaceName

object TripDetailMetaFormatter {
    fun formatRange(start: String?, end: String?): String {
        val startName = cleanName(start).orEmpty()
        val endName = cleanName(end).orEmpty()
        return when {
            // Equal names, including both empty, collapse to one, so "Hangzhou" and " Hangzhou "
            // give "Hangzhou" rather than a range.
            startName == endName -> startName
            startName.isNotEmpty() && endName.isNotEmpty() -> "$startName - $endName"
            startName.isNotEmpty() -> startName
            else -> endName
        }
    }

    /**
     * Nulls count as uninformative and are skipped by the first search; if neither name is
     * informative, the fallback returns the cleaned start name, which can be null even when end is
     * not.
     */
    fun firstValidName(start: String?, end: String?): String? {
        return listOf(cleanName(start), cleanName(end)).firstOrNull { !isUninformativeName(it) }
            ?: listOf(cleanName(start), cleanName(end)).firstOrNull()
    }

    /** The resolved name when it is informative, else the fallback text (placeholders count as missing). */
    fun resolvePlaceName(resolvedName: String?, fallbackText: String?): String? =
        cleanName(resolvedName)?.takeIf { !isUninformativeName(it) } ?: cleanName(fallbackText)

    // Blank names and the generic start/end placeholders count as missing.
    fun cleanName(name: String?): String? {
        val value = name?.trim().orEmpty()
        return value.takeIf { it.isNotEmpty() && it != "路线起点" && it != "路线终点" }
    }

    fun isUninformativeName(name: String?): Boolean {
        // A null from cleanName means blank or placeholder, so it is uninformative.
        val value = cleanName(name) ?: return true
        // A lone dash, a bare number pair such as "30.25, 120.16", or a name the
        // AdministrativePlaceName helper flags as country-only or detailed is treated as
        // uninformative.
        return value == "-" ||
            value.matches(coordinatePattern) ||
            AdministrativePlaceName.isCountryOnly(value) ||
            AdministrativePlaceName.looksDetailed(value)
    }

    fun toSportLabel(sportType: String?): String {
        // Lowercasing and prefix stripping let "SPORT_TYPE_RUN" and "run" map to the same label;
        // unknown or null input gets the fallback label.
        return when (normalizeSportType(sportType)) {
            "run", "running" -> "跑步"
            "cycling", "ride", "bike", "biking" -> "骑行"
            "cross_country", "trail_running" -> "越野跑"
            "hiking" -> "徒步"
            "mountaineering" -> "登山"
            "sightseeing" -> "旅行"
            "driving" -> "自驾"
            "motorcycling" -> "摩旅"
            "skiing" -> "滑雪"
            else -> "其它"
        }
    }

    fun toDifficultyLabel(difficulty: String?): String {
        // The prefix is kept here, so only bare codes such as "Easy" or " HARD " match.
        return when (normalizeSportType(difficulty, stripPrefix = false)) {
            "easy" -> "简单"
            "normal", "medium" -> "一般"
            "hard" -> "难"
            "harder" -> "非常难"
            "expert" -> "专家级"
            else -> "其他"
        }
    }

    /**
     * Keys are the trimmed display labels, not raw codes; the fallback label and null give null.
     */
    fun difficultyImageUrl(difficulty: String?): String? {
        return when (difficulty?.trim()) {
            "简单" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPngc07a1f40f30a41634f77e4aac7ceead3cb4f1cc141309435ba5fa13ec64d8de2"
            "一般" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPng1bb7f46f2a315e516736f044a5ccce2e6c5737f64c9fa417b3c644ebb4d4a7a0"
            "难" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPng764f64f4a48b1d1e0637fd06cfad5cb94a23316de42e9a80ec98cb1f7cf3271f"
            "非常难" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPng3c23f0dfc962412f8ef39476f1e794562f520b9f2484fbb925bb1eb27fe34f60"
            "专家级" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPng64db3689eb375265f4704892e4360f7579c6eba4fdc77a3e68a302aabe0c7ce2"
            else -> null
        }
    }

    fun normalizeSportType(sportType: String?, stripPrefix: Boolean = true): String {
        val value = sportType?.trim().orEmpty().lowercase()
        // The prefix is removed only at the start and only after lowercasing.
        return if (stripPrefix) value.removePrefix("sport_type_") else value
    }

    /**
     * Matches exactly two comma-separated numbers with optional minus signs, decimals and spaces,
     * so "12,34" also counts.
     */
    val coordinatePattern =
        Regex("""^\s*-?\d+(?:\.\d+)?\s*,\s*-?\d+(?:\.\d+)?\s*$""")
}
