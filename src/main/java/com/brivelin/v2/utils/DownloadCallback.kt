/*
 * FileDownloadHelper calls this on the UI thread with the absolute path of the finished download.
 */
package com.brivelin.v2.utils

interface DownloadCallback {
    fun onDownloadComplete(filePath: String)
}
