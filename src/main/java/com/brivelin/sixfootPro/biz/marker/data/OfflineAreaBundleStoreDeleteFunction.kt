/*
 * Wraps File.delete as a reusable function object, exposed through one companion instance,
 * returning delete's success flag.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File

private class OfflineAreaBundleStoreDeleteFunction : (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return file.delete()
    }

    companion object {
        val deleteFunction = OfflineAreaBundleStoreDeleteFunction()
    }
}
