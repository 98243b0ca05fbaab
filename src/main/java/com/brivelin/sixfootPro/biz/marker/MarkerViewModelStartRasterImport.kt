/*
 * Runs a raster import through the routed importer while reporting pyramid-building progress. It
 * passes the result, or a failure message, to onRoutedImportResult unless the job was cancelled or
 * a newer import has started.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalysis
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFile
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRoutedImportResult
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRoutedImporter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal fun MarkerViewModel.reportRasterProgress(
    generation: Long,
    current: Int,
    total: Int,
) {
    // Throws IllegalArgumentException unless total is positive and current lies in 0..total. The
    // Long product avoids Int overflow: 3 of 4 gives 75, and 4 of 4 is capped to 99.
    require(total > 0 && current in 0..total)
    // Capped at 99 so 100 is only shown once the import has finished.
    val percent = (current.toLong() * 100L / total).toInt().coerceAtMost(99)
    setImportProgress(percent, "正在生成多级金字塔", generation)
}

internal suspend fun MarkerViewModel.runRasterImport(
    importer: SpatialRoutedImporter,
    file: SpatialImportFile,
    analysis: SpatialImportAnalysis,
    importState: MarkerImportState,
    generation: Long,
) {
    try {
        val result = importer.importRaster(
            file,
            analysis,
            importState.name,
            importState.description,
            importState.rasterOptions,
        ) { current, total ->
            reportRasterProgress(generation, current, total)
        }
        currentCoroutineContext().ensureActive()
        // A newer import has started; drop this result.
        if (generation != importGeneration) return
        onRoutedImportResult(result!!)
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        // As in the success path, a failure from a cancelled or superseded import leaves state
        // unchanged.
        currentCoroutineContext().ensureActive()
        if (generation != importGeneration) return
        onRoutedImportResult(
            SpatialRoutedImportResult(false, 0, cause.message ?: "栅格导入失败"),
        )
    }
}
