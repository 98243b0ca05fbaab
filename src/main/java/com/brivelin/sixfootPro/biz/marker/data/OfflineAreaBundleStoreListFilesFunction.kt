/*
 * Wraps File.listFiles as a reusable function object via one companion instance, passing its
 * nullable result through unchanged.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File

private class OfflineAreaBundleStoreListFilesFunction : (File) -> Array<File>? {
    override fun invoke(file: File): Array<File>? {
        return file.listFiles()
    }

    companion object {
        val listFilesFunction = OfflineAreaBundleStoreListFilesFunction()
    }
}
