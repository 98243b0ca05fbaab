/*
 * Wraps writeOfflineAreaCatalog as a function value taking the target file and bytes.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal object CatalogWriter : (java.io.File, ByteArray) -> Unit {
    override fun invoke(target: java.io.File, bytes: ByteArray) {
        writeOfflineAreaCatalog(target, bytes)
    }
}
