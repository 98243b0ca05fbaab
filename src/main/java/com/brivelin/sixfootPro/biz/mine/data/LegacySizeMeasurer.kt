/*
 * Wraps OfflineAreaLegacySize.measureSize as a suspend callable that returns its Long for the
 * given files.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaLegacySize
import java.io.File

internal class LegacySizeMeasurer {
    suspend operator fun invoke(files: List<File>): Long = OfflineAreaLegacySize.measureSize(files)
}
