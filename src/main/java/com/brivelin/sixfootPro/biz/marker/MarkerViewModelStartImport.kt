/*
 * Runs a confirmed spatial import and records its report in the view model state. The markers
 * route goes through MarkerImportCoordinator and ends on the result screen. Other routes store a
 * summary report and hand the file to the routed importer, whose result goes to
 * onRoutedImportResult. Each stage checks for cancellation and compares generation with
 * importGeneration, so only the latest import changes state.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.importer.MarkerImportCoordinator
import com.brivelin.sixfootPro.biz.marker.importer.MarkerImportReport
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalysis
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportIssue
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportIssueCode
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRoutedImportResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

internal suspend fun MarkerViewModel.runImport(
    importState: MarkerImportState,
    analysis: SpatialImportAnalysis,
    generation: Long,
) {
    try {
        // Other routes create no markers here; their report only counts the analysed lines and
        // vector geometries and carries the analysis issues.
        val report = if (importState.route == SpatialImportRoute.MARKERS) {
            MarkerImportCoordinator(repository).importMarkers(
                ownerId = ownerId,
                analysis = analysis,
                nameOverride = importState.name.takeIf { importState.nameEdited },
                descriptionOverride = importState.description.takeIf { importState.descriptionEdited },
                sourceName = importState.file?.displayName.orEmpty(),
            )
        } else MarkerImportReport(
            0,
            analysis.importedLines.size,
            analysis.vectorGeometries.size,
            analysis.importIssues,
        )
        // ensureActive throws if the coroutine was cancelled during the write, so a cancelled
        // import never updates state.
        currentCoroutineContext().ensureActive()
        // A newer import has started; drop this result.
        if (generation != importGeneration) return
        if (importState.route == SpatialImportRoute.MARKERS) {
            // 100% is shown only for a complete, clean import: 5 analysed markers, 5 created and
            // no issues shows it, while 4 of 5 created skips it.
            if (report.createdMarkerCount > 0 && report.createdMarkerCount == analysis.importedMarkers.size &&
                report.issues.isEmpty()
            ) setImportProgress(100, "正在完成入库", generation)
            mutableState.update { it.copy(
                screen = MarkerScreen.IMPORT_RESULT,
                isImporting = false,
                importState = it.importState.copy(report = report),
            ) }
            requestSync()
            return
        }
        mutableState.update { it.copy(importState = it.importState.copy(report = report)) }
        val result = importState.file?.let { file ->
            routedImporter?.importRoute(file, analysis, importState.route,
                importState.name.takeIf { importState.route != SpatialImportRoute.OFFLINE_MAP || importState.nameEdited }.orEmpty(),
                importState.description,
            )
        } ?: SpatialRoutedImportResult(false, 0, "导入执行器不可用")
        currentCoroutineContext().ensureActive()
        if (generation != importGeneration) return
        onRoutedImportResult(result)
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        currentCoroutineContext().ensureActive()
        if (generation != importGeneration) return
        val message = cause.message ?: "导入失败"
        mutableState.update {
            it.copy(
                screen = MarkerScreen.IMPORT_RESULT,
                isImporting = false,
                importState = it.importState.copy(
                    report = MarkerImportReport(
                        0, 0, 0,
                        analysis.importIssues + SpatialImportIssue(
                            sourceIndex = null,
                            code = SpatialImportIssueCode.ROUTED_IMPORT_FAILED,
                            message = message,
                        ),
                    ),
                    failureMessage = message,
                ),
            )
        }
    }
}
