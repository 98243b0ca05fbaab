/*
 * Bundles a list of TTS diagnostic records with app, device and locale metadata into one
 * kotlinx-serializable object.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import kotlinx.serialization.Serializable

/**
 * Only schemaVersion and privacy have defaults, so every caller must supply the timestamp, app
 * version, device fields, locale tag and records.
 */
@Serializable
internal data class TtsDiagnosticEnvelope(
    val schemaVersion: Int = 1,
    val generatedAtEpochMs: Long,
    val appVersion: String,
    val androidApiLevel: Int,
    val deviceManufacturer: String,
    val deviceModel: String,
    val localeTag: String,
    val privacy: List<String> = listOf(
        "no_spoken_text",
        "no_audio",
        "no_track",
        "no_location",
        "no_account",
    ),
    val records: List<TtsDiagnosticRecord>,
)
