/*
 * Holds one track card's display data, whether the track is local or remote, and provides string
 * formatters that turn raw difficulty, distance, ascent, duration, address and placeholder text
 * into display strings. The formatters are plain top-level functions, and the model calls only
 * normalizeDifficulty.
 */
package com.brivelin.sixfootPro.biz.trackcard

data class UnifiedTrackCardModel(
    val id: Long,
    val isLocal: Boolean,
    val title: String,
    val coverUrl: String = "",
    val coverBytes: ByteArray? = null,
    val routeThumbUrl: String = "",
    val difficulty: String = "",
    val distanceText: String,
    val ascentText: String,
    val durationText: String,
    val dateText: String,
    val waypointCount: Int = 0,
    val commentCount: Int = 0,
    val startAddress: String = "",
    val authorName: String = "",
    val authorAvatar: String = "",
    val administrativeDivision: String = "",
    val sourceFormat: String = "",
    val walkedCount: Int? = null,
    val favoriteCount: Int? = null
) {
    /**
     * Recomputed on every read, so it always follows difficulty.
     */
    val localizedDifficulty: String
        get() = normalizeDifficulty(difficulty)

    // Check if we have extended details
    fun hasDetails(): Boolean {
        // Blank strings and null counts count as absent, so a zero count still counts as a detail.
        return authorName.isNotBlank() || 
               authorAvatar.isNotBlank() || 
               administrativeDivision.isNotBlank() || 
               walkedCount != null || 
               favoriteCount != null
    }
}

fun normalizeDifficulty(raw: String): String {
    // Trimming and lowercasing make matching case-insensitive, so " Easy " maps to 初级; unmatched
    // input comes back trimmed but keeps its case.
    val value = raw.trim().lowercase()
    return when (value) {
        "expert", "专家", "专家级" -> "专家"
        "advanced", "进阶", "困难", "难", "非常难" -> "进阶"
        "intermediate", "normal", "medium", "普通", "一般", "中级" -> "中级"
        "beginner", "relax", "easy", "初级", "简单", "轻松" -> "初级"
        "harder", "hard" -> "进阶"
        else -> raw.trim()
    }
}

fun formatKilometers(raw: String): String {
    // Only the last unit suffix is stripped, and 公里 is tried before km, so "5.2 公里" becomes "5.2
    // km".
    val value = raw.trim().removeSuffix("公里").removeSuffix("km").trim()
    if (value.isBlank()) return "-- km"
    return "$value km"
}

fun formatMeters(raw: String): String {
    val value = raw.trim().removeSuffix("米").removeSuffix("m").trim()
    if (value.isBlank()) return "-- m"
    return "$value m"
}

fun formatDuration(totalSeconds: Long): String {
    // Negative totals count as zero and leftover seconds are dropped: 3725 gives "1h 02m", 125
    // gives "2m".
    val hours = totalSeconds.coerceAtLeast(0) / 3600
    val minutes = (totalSeconds.coerceAtLeast(0) % 3600) / 60
    return if (hours > 0) {
        "${hours}h ${minutes.toString().padStart(2, '0')}m"
    } else {
        "${minutes}m"
    }
}

fun formatDurationText(raw: String): String {
    val trimmed = raw.trim()
    if (trimmed.isBlank()) return "--"
    // Any text already holding an h or m letter is passed through unchanged.
    if (trimmed.contains('h') || trimmed.contains('m')) return trimmed
    if (trimmed.contains("小时") || trimmed.contains("分钟")) {
        return trimmed.replace("小时", "h ").replace("分钟", "m").trim()
    }
    // Colon-separated values: the first part is shown as minutes (two parts) or hours (three parts)
    val parts = trimmed.split(':').mapNotNull { it.toLongOrNull() }
    // Non-numeric parts are dropped before counting, so "45:30" gives "45m", "1:05:00" gives "1h
    // 05m" and "a:5" comes back as typed.
    return when (parts.size) {
        2 -> "${parts[0]}m"
        3 -> "${parts[0]}h ${parts[1].toString().padStart(2, '0')}m"
        else -> trimmed
    }
}

fun formatAddress(raw: String): String {
    val cleaned = raw.trim()
    val tokens = cleaned.split(Regex("\\s+")).filter { it.isNotBlank() }
    if (tokens.isEmpty()) return "--"
    // Three or more parts: drop the first one
    if (tokens.size >= 3) {
        return tokens.drop(1).joinToString(" ")
    }
    // Municipality followed by a part that already starts with its name: keep only that part
    val municipalities = setOf("北京", "上海", "天津", "重庆")
    // For example, "上海 上海市" becomes "上海市".
    if (tokens.size == 2 && municipalities.contains(tokens[0]) && tokens[1].startsWith(tokens[0])) {
        return tokens[1]
    }
    return tokens.joinToString(" ")
}

fun sanitizeText(raw: String): String {
    val trimmed = raw.trim()
    if (trimmed.isEmpty()) return ""
    // The literal text "null" and default_sketch names are shown as empty.
    if (trimmed.equals("null", ignoreCase = true)) return ""
    if (trimmed.startsWith("default_sketch", ignoreCase = true)) return ""
    return trimmed
}
