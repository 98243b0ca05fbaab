/*
 * Holds the editable fields of a custom map source, with defaults, plus checks for whether a
 * string contains a named placeholder.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import kotlin.collections.emptyList

data class CustomMapSourceDraft(
    val name: String = "",
    val description: String = "",
    val tileSize: Int = 512,
    val minLevel: Int = 1,
    val maxLevel: Int = 18,
    val coordinateSystem: CustomMapCoordinateSystem = CustomMapCoordinateSystem.WGS84,
    val servers: List<TileServerDraft> = emptyList(),
)

fun String.hasPlaceholder(name: String): Boolean = containsPlaceholder(name)

/**
 * Accepts either form. For name "z" it matches "{z}" or "{$z}".
 */
fun String.containsPlaceholder(name: String): Boolean = contains("{$name}") || contains("{\$$name}")
