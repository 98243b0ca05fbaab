package com.brivelin.v3.detail.fragment

internal object TripDetailMapSourceResolver {
    // All-digit keys are custom source ids; any other key names an official source.
    fun <T> resolve(
        key: String?,
        findCustom: (Long) -> T?,
        findOfficial: (String) -> T?
    ): T? {
        val rawKey = key?.takeIf(String::isNotBlank) ?: return null
        return if (rawKey.all(Char::isDigit)) {
            // Digit strings beyond the Long range give null and never reach findOfficial.
            rawKey.toLongOrNull()?.let(findCustom)
        } else {
            findOfficial(rawKey)
        }
    }
}
