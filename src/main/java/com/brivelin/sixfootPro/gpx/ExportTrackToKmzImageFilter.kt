/*
 * Turns the media cache companion's isImageWithinLimit check into a (File) -> Boolean predicate.
 */
package com.brivelin.sixfootPro.gpx

import java.io.File

internal class ExportTrackToKmzImageFilter(
    private val source: TrackCompressedMediaCacheDataSource.Companion,
) : (File) -> Boolean {
    override fun invoke(file: File): Boolean = source.isImageWithinLimit(file)
}
