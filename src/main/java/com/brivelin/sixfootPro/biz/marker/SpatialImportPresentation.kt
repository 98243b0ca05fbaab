/*
 * Builds display text for a spatial import from its analysis and report: a content summary, a line
 * per route giving how many items went to which target, and a source label chosen by
 * isNativeFormat.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.importer.MarkerImportReport
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalysis
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFormat
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute

/**
 * Zero counts are skipped, each vector geometry type gets its own part in first-seen order, parts
 * are joined with a plus sign, and an empty analysis gives an empty string.
 */
val SpatialImportAnalysis.summary: String
  get() = buildList {
    if (countPointMarkers > 0) {
      add("$countPointMarkers \u4e2a\u70b9")
    }
    if (importedLines.isNotEmpty()) {
      add("${importedLines.size} \u6761\u7ebf")
    }
    if (countAreaMarkers > 0) {
      add("$countAreaMarkers \u4e2a\u9762")
    }
    vectorGeometries
      .groupingBy { it.geometryTypeValue }
      .eachCount()
      .forEach { (type, count) ->
        add("$count \u4e2a $type")
      }
  }.joinToString(" + ")

fun SpatialImportAnalysis.describeImport(
  route: SpatialImportRoute,
  report: MarkerImportReport
): String =
  when (route) {
    SpatialImportRoute.TRACK_SELF,
    SpatialImportRoute.TRACK_OTHER,
    SpatialImportRoute.TRACK_PLANNED -> {
      val target = when (route) {
        SpatialImportRoute.TRACK_SELF -> "\u8f68\u8ff9\u5e93"
        SpatialImportRoute.TRACK_OTHER -> "\u5bfc\u5165\u8f68\u8ff9"
        else -> "\u89c4\u5212\u8def\u7ebf"
      }
      // The footprint part needs both routed lines and point markers; 0 routed lines with 5 points
      // shows none.
      val footprints = if (
        report.routedLineCountValue > 0 &&
        countPointMarkers > 0
      ) {
        "\uff0c\u542b $countPointMarkers \u4e2a\u8f68\u8ff9\u811a\u5370"
      } else {
        ""
      }
      "${report.routedLineCountValue} \u6761\u8f68\u8ff9$footprints \u2192 $target"
    }
    SpatialImportRoute.MARKERS -> {
      // Points only and areas only get their own labels; a mix, or no markers at all, gets the
      // general one.
      val label = when {
        countPointMarkers > 0 && countAreaMarkers == 0 -> "\u5730\u70b9"
        countAreaMarkers > 0 && countPointMarkers == 0 -> "\u533a\u57df"
        else -> "\u6807\u8bb0"
      }
      "${report.createdMarkerCountValue} \u4e2a$label \u2192 \u6211\u7684\u6807\u8bb0"
    }
    SpatialImportRoute.VECTOR -> {
      // GEOTIFF selects one kind word and every other format the other; the same word names both
      // the counted layers and the target.
      val kind = if (sourceFormat == SpatialImportFormat.GEOTIFF) "\u6805\u683c" else "\u77e2\u91cf"
      "${report.routedVectorCountValue} \u4e2a${kind}\u56fe\u5c42 \u2192 ${kind}\u56fe\u5c42"
    }
    SpatialImportRoute.OFFLINE_MAP -> {
      "${report.routedVectorCountValue} \u4e2a MBTiles \u56fe\u6e90 \u2192 \u79bb\u7ebf\u5730\u56fe\u8d44\u6e90"
    }
  }

val SpatialImportAnalysis.sourceLabel: String
  get() = if (isNativeFormat) "\u8fdc\u5cf0\u539f\u751f" else "\u5916\u90e8\u6587\u4ef6"
