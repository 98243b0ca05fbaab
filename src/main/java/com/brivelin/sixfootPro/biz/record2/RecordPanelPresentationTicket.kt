/*
 * Identifies one requested panel switch by a serial id and its target owner key.
 */
package com.brivelin.sixfootPro.biz.record2

internal data class RecordPanelPresentationTicket(
    val id: Long,
    val targetOwnerKey: String?,
)
