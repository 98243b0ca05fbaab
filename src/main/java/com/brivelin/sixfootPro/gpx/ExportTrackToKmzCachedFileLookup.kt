/*
 * Adapts the media cache source's cached-file lookup into a path-to-file function.
 */
package com.brivelin.sixfootPro.gpx

import java.io.File

internal class ExportTrackToKmzCachedFileLookup(
    private val source: TrackCompressedMediaCacheDataSource,
) : (String) -> File? {
    override fun invoke(path: String): File? = source.fetchCachedFile(path)
}
