/*
 * Sealed effect type whose only case, ShareFiles, carries a list of files.
 */
package com.brivelin.sixfootPro.biz.marker

import java.io.File

internal sealed interface SpatialLayerEffect {
    data class ShareFiles(val files: List<File>) : SpatialLayerEffect
}
