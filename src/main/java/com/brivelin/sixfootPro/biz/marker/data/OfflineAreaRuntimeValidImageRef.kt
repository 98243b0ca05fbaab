/*
 * Wraps the download bridge's image check as a byte-array predicate.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal class OfflineAreaRuntimeValidImageRef(
    private val receiver: OfflineAreaDownloadBridge.Companion
) : (ByteArray) -> Boolean {
    override fun invoke(bytes: ByteArray): Boolean = receiver.validImage(bytes)

}
