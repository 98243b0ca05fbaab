/*
 * Holds a staged payload file with its identifier, size and SHA-256 digest.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.io.File

data class StagedSpatialFile(
    val identifier: String,
    val payloadFile: File,
    val sizeBytes: Long,
    val sha256Hex: String,
)
