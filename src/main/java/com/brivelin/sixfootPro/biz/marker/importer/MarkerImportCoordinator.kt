/*
 * Turns the analysis's imported markers into drafts, saves them in one repository call and folds
 * the results into a MarkerImportReport. Lines and vector geometries are only counted, not saved.
 * Issues from the analysis are carried over, and each failed save adds one more. Results are
 * paired with markers by list position.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.data.MarkerRepository
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult

class MarkerImportCoordinator(
    private val repository: MarkerRepository
) {
    suspend fun importMarkers(
        ownerId: String,
        analysis: SpatialImportAnalysis,
        nameOverride: String? = null,
        descriptionOverride: String? = null,
        sourceName: String = ""
    ): MarkerImportReport {
        val errors = analysis.importIssues.toMutableList()
        var createdCount = 0
        val createdIds = mutableListOf<String>()
        val drafts = analysis.importedMarkers.mapIndexed { index, marker ->
            val trimmedName = nameOverride?.trim()?.takeIf { it.isNotEmpty() }
            // With one marker the trimmed override is used as is, and with several each gets a
            // numbered suffix. A blank override falls back to the marker's own name.
            val name = if (trimmedName != null && analysis.importedMarkers.size != 1) {
                appendIndexSuffix(trimmedName, index, analysis.importedMarkers.size)
            } else {
                trimmedName
            } ?: marker.name
            MarkerDraft(
                name = name,
                description = descriptionOverride?.trim()?.takeIf { it.isNotEmpty() } ?: marker.description,
                category = marker.category,
                geometry = marker.geometry,
                color = marker.color ?: if (marker.geometry is MarkerGeometry.Area) 0xFF45C985.toInt() else 0xFF3388FF.toInt(),
                opacity = marker.opacity ?: if (marker.geometry is MarkerGeometry.Area) 0.24 else 0.20,
                sourceType = "IMPORT",
                sourceName = sourceName
            )
        }
        // Every non-success result is reported as INVALID_COORDINATE for the marker at the same
        // index, whatever the actual failure.
        repository.saveMarkers(ownerId, drafts).forEachIndexed { index, result ->
            when (result) {
                is MarkerWriteResult.Success -> {
                    createdCount += 1
                    createdIds += result.marker.id
                }
                else -> errors += SpatialImportIssue(
                    sourceIndex = analysis.importedMarkers[index].sourceIndex,
                    code = SpatialImportIssueCode.INVALID_COORDINATE,
                    message = "标记校验或写入失败"
                )
            }
        }
        return MarkerImportReport(
            createdMarkerCount = createdCount,
            routedLineCount = analysis.importedLines.size,
            routedVectorCount = analysis.vectorGeometries.size,
            issues = errors,
            createdMarkerIds = createdIds
        )
    }

    private fun appendIndexSuffix(name: String, index: Int, total: Int): String {
        val raw = (index + 1).toString()
        // Example: "Camp" at index 2 of 12 gives "Camp 03", and at index 2 of 5 gives "Camp 3".
        // The name is cut so the result stays within 50 characters, always keeping at least one
        // character.
        val value = if (total >= 10) raw.padStart(2, '0') else raw
        val suffix = " $value"
        val maxPrefixLength = (50 - suffix.length).coerceAtLeast(1)
        return name.take(maxPrefixLength) + suffix
    }
}
