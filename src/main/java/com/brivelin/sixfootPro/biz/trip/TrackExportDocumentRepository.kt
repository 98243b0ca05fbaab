/*
 * Saves a finished track export into a document the user chose, through the ContentResolver.
 * saveTrackExport runs on ioDispatcher and passes copyToDocument three things: the source file, a
 * deferred opener for the destination stream, and a cancellation check. The result is the byte
 * count.
 */
package com.brivelin.sixfootPro.biz.trip

import android.content.ContentResolver
import android.net.Uri
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * 追踪导出文件复制仓库
 */
class TrackExportDocumentRepository(
    private val contentResolver: ContentResolver,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : TrackExportDocumentSaver {
    /**
     * 将导出文件复制到用户选择的文档位置
     */
    override suspend fun saveTrackExport(sourcePath: String, destinationUri: String): Long =
        withContext(ioDispatcher) {
            // Captured here because the checkCancelled lambda is not suspending and cannot read
            // the coroutine context itself; ensureActive then throws once the coroutine is
            // cancelled.
            val context = kotlin.coroutines.coroutineContext
            // Mode "wt" truncates the document, so an older, longer file leaves no trailing bytes.
            copyToDocument(
                source = File(sourcePath),
                openDestination = {
                    contentResolver.openOutputStream(Uri.parse(destinationUri), "wt")
                },
                checkCancelled = { context.ensureActive() },
            )
        }
}
