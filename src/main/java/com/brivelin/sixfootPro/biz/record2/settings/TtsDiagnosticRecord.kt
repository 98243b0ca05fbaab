/*
 * Holds one serializable trace of a speech request: its id, creation time and text length, plus
 * nullable result and timestamp fields that default to null.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import kotlinx.serialization.Serializable

@Serializable
data class TtsDiagnosticRecord(
    val utteranceId: String,
    val createdAtEpochMs: Long,
    val textLength: Int,
    val ttsReadyAtRequest: Boolean,
    val enginePackage: String? = null,
    val speakResult: Int? = null,
    val speakResultAtEpochMs: Long? = null,
    val onStartAtEpochMs: Long? = null,
    val onDoneAtEpochMs: Long? = null,
    val onErrorAtEpochMs: Long? = null,
    val errorCode: Int? = null,
)
