/*
 * Turns addresses into short place names, used when a marker's name is blank, the placeholder, or
 * the address itself.
 */
package com.brivelin.sixfootPro.biz.marker

internal fun shortenAddress(address: String): String {
    val normalized = address.trim().removePrefix("中国").replace("(地区)", "").replace("（地区）", "")
    // Strips leading province, city, district and town parts; for example, "甲乙省丙丁市戊区己镇山顶" leaves
    // "山顶". If nothing remains, the whole address is kept, or 未命名地点 when it is blank.
    val shortened = Regex("^(?:.{2,}?(?:省|自治区))?(?:.{2,}?市)?(?:.{1,}?(?:区|县))?(?:.{1,}?(?:镇|乡|街道))?").replace(normalized, "").ifBlank { normalized.ifBlank { "未命名地点" } }
    return shortened.take(50)
}

internal fun resolveMarkerName(name: String, address: String): String = if (name.isBlank() || name == "未命名地点" || name.trim().removePrefix("中国") == address.trim().removePrefix("中国")) {
    shortenAddress(address)
} else {
    name
}
