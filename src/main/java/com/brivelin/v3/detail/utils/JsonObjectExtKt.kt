/*
 * Gson JsonObject readers that return null or zero for a missing or mistyped field, plus helpers
 * that take the first positive number among several field names.
 */
package com.brivelin.v3.detail.utils

import com.google.gson.JsonObject

/**
 * 安全获取 JsonObject 中的字段，失败时返回 null
 */
internal fun JsonObject.getArrayOrNull(name: String) =
    runCatching { get(name)?.takeIf { it.isJsonArray }?.asJsonArray }.getOrNull()

internal fun JsonObject.getObjectOrNull(name: String) =
    runCatching { get(name)?.takeIf { it.isJsonObject }?.asJsonObject }.getOrNull()

/**
 * A non-numeric or JsonNull value makes asFloat throw, and runCatching turns that into 0f, the
 * same as an absent field.
 */
internal fun JsonObject.getFloatOrZero(name: String) =
    runCatching { get(name)?.asFloat }.getOrNull() ?: 0f

internal fun JsonObject.getLongOrZero(name: String) =
    runCatching { get(name)?.asLong }.getOrNull() ?: 0L

internal fun JsonObject.getFirstPositiveFloat(vararg names: String): Float {
    names.forEach { name ->
        val value = getFloatOrZero(name)
        // A zero or negative value moves on to the next name: with a=0 and b=3.5, the result is
        // 3.5.
        if (value > 0f) return value
    }
    return 0f
}

internal fun JsonObject.getFirstPositiveLong(vararg names: String): Long {
    names.forEach { name ->
        val value = getLongOrZero(name)
        if (value > 0L) return value
    }
    return 0L
}
