/*
 * Maps free-form imported values onto fixed vocabularies. Sport and difficulty strings are
 * trimmed, lowercased and have '-' and ' ' turned into '_' before being matched against fixed
 * synonym lists. Any unmatched value, including null, falls back to the OnFoot tag or "easy". The
 * key checks compare only the trimmed, lowercased text before the first ':'.
 */
package com.brivelin.sixfootPro.gpx.importer

import com.brivelin.sixfootPro.biz.record2.SportType

/**
 * Normalizes imported track metadata values (sport type, difficulty and metadata keys).
 */
object TrackImportMetadataNormalizer {

    private val ACTIVITY_TAG_NAMES = setOf("activity", "sixfoottrackactivity")

    fun toSportTag(raw: String?): String {
        // Example: " Trail-Running" becomes "trail_running" and maps to the OffLoad tag.
        return when (raw?.trim()?.lowercase()?.replace('-', '_')?.replace(' ', '_')) {
            "hike", "hiking", "trek", "trekking", "walking", "walk" -> SportType.OnFoot.tag
            "sightseeing", "travel" -> SportType.Trip.tag
            "run", "running" -> SportType.Run.tag
            "cross_country", "trail_running" -> SportType.OffLoad.tag
            "bike", "biking", "cycling", "cycle" -> SportType.Cycle.tag
            "climb", "climbing", "mountaineering" -> SportType.Climb.tag
            "ski", "skiing" -> SportType.Ski.tag
            "drive", "driving" -> SportType.Drive.tag
            "other" -> SportType.Other.tag
            else -> SportType.OnFoot.tag
        }
    }

    fun toDifficultyLevel(raw: String?): String {
        return when (raw?.trim()?.lowercase()?.replace('-', '_')?.replace(' ', '_')) {
            "easy", "简单" -> "easy"
            "normal", "medium", "moderate", "standard", "一般" -> "normal"
            "hard", "difficult", "high", "难" -> "hard"
            "expert", "expert_level", "专家", "专家级" -> "expert"
            "very_hard", "very_difficult", "harder", "非常难" -> "harder"
            else -> "easy"
        }
    }

    fun isTypeOrActivityKey(raw: String?): Boolean {
        val key = normalizeKey(raw)
        // A null key stays null, so it matches neither the set nor "type" and the result is false.
        return key in ACTIVITY_TAG_NAMES || key == "type"
    }

    fun isKnownActivityKey(raw: String?): Boolean = normalizeKey(raw) in ACTIVITY_TAG_NAMES

    /**
     * Example: "Type:extra " becomes "type", so isTypeOrActivityKey returns true for it.
     */
    private fun normalizeKey(value: String?): String? = value?.substringBefore(':')?.trim()?.lowercase()
}
