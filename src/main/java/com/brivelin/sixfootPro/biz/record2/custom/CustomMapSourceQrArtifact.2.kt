package com.brivelin.sixfootPro.biz.record2.custom

import java.io.File

/**
 * 二维码文件产物。
 *
 * qrFile: 二维码图片
 */
data class CustomMapSourceQrArtifact(
    val qrFile: File,
    val cardFile: File
)
