/*
 * Carries a finished marker export as a file name, MIME type and raw bytes.
 */
package com.brivelin.sixfootPro.biz.marker.export

data class MarkerExportDocument(
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
)
