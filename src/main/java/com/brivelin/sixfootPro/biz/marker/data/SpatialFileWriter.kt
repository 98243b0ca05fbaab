/*
 * Adapts the atomic spatial file write to a plain two-argument function.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File

private object SpatialFileWriter : (File, ByteArray) -> Unit {
    override fun invoke(file: File, bytes: ByteArray) = writeSpatialFileAtomically(file, bytes)
}
