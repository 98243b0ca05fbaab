/*
 * Joins a name and a body into newline-separated footprint text. GPX input is used untrimmed,
 * while other formats are trimmed and lose any blank parts.
 */
package com.brivelin.sixfootPro.biz.marker.importer

/** Builds footprint text from a name (or the fallback name) and a body. */
internal object GpxFootprintTextProjection {
    fun combineText(
        format: SpatialImportFormat,
        name: String,
        body: String,
        fallbackName: String,
    ): String =
        if (format == SpatialImportFormat.GPX) {
            val head = name.ifBlank { fallbackName }
            when {
                body.isEmpty() -> head
                // A body that repeats the title is dropped, so "Peak"/"Peak" gives just "Peak".
                body == head -> head
                else -> "$head\n$body"
            }
        } else {
            // A body that is blank after trimming is filtered out, so no trailing newline is left.
            listOf(name.trim().takeIf { it.isNotEmpty() } ?: fallbackName, body.trim())
                .filter { it.isNotBlank() }
                .joinToString("\n")
        }
}
