/*
 * Holds one offline-area download draft as read-only values: selected and visible sets, level
 * lists per key, the open sheet, and an optional append target.
 */
package com.brivelin.sixfootPro.biz.marker.data

/**
 * Only currentSourceId, selected, visible and levels lack defaults, so a new draft starts in SETUP
 * with advanced off.
 */
data class OfflineAreaDownloadDraft(
  val currentSourceId: String,
  val name: String = "",
  val selected: Set<String>,
  val visible: Set<String>,
  val levels: Map<String, List<Int>>,
  val advanced: Boolean = false,
  val sheet: OfflineAreaDraftSheet = OfflineAreaDraftSheet.SETUP,
  val pendingVisible: Set<String> = emptySet(),
  val levelSourceId: String? = null,
  val existingNames: Set<String> = emptySet(),
  val existingIdentities: Set<String> = emptySet(),
  val appendTo: String? = null,
  val appendSeed: OfflineAreaPackage? = null,
)
