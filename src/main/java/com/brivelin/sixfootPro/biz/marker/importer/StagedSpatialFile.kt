package com.brivelin.sixfootPro.biz.marker.importer

import java.io.File

/**
 * A staged file together with its recorded byte size and SHA-256 value.
 */
data class StagedSpatialFile(
    val id: String,
    val payload: File,
    val size: Long,
    val sha256: String,
)
