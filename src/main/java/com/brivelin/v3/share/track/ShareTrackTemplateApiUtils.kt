/*
 * Parses hex color strings into ARGB ints with a fallback, and builds the two template endpoint
 * addresses from a base.
 */
@file:JvmName("ShareTrackTemplateApiKt")

package com.brivelin.v3.share.track

/**
 * 解析 6 位（补为不透明）或 8 位十六进制颜色，可带 `#`；为空或无效时返回 [default]。
 */
internal fun parseHexColor(raw: String?, default: Int): Int {
    if (raw.isNullOrBlank()) return default
    val hex = raw.trim().removePrefix("#")
    if (hex.length != 6 && hex.length != 8) return default
    // This check is needed because toLongOrNull(16) alone would also accept a leading sign, such
    // as "-FFFFFF".
    if (!hex.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) return default
    val value = hex.toLongOrNull(16) ?: return default
    // "336699" yields 0xFF336699, while an 8-digit value keeps its own leading alpha byte.
    return if (hex.length == 6) (0xFF000000L or value).toInt() else value.toInt()
}

/**
 * 由接口根地址拼出 v4 配置与 v5 分享模板两个地址；根地址为空时返回空列表。
 */
internal fun buildTemplateUrls(rawBase: String): List<String> {
    val base = rawBase.trim().trimEnd('/')
    if (base.isEmpty()) return emptyList()
    return listOf(
        "$base/v4/api/config/all",
        "$base/v5/api/map/share/templates",
    )
}
