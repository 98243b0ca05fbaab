/*
 * Holds the two files made for one source: a QR file and a card file.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import java.io.File

data class CustomMapSourceQrArtifact(
    val qrFile: File,
    val cardFile: File
)
