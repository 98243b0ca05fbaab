/*
 * Writes an export document's bytes to the chosen URI on the IO dispatcher, then shows a toast for
 * success or failure.
 */
package com.brivelin.sixfootPro.biz.marker

import android.net.Uri
import android.widget.Toast
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun MarkerActivity.exportDocumentResult(uri: Uri, document: MarkerExportDocument) {
    val success = withContext(Dispatchers.IO) {
        runCatching {
            contentResolver.openOutputStream(uri)
                ?.use { it.write(document.bytes) }
                ?: error("无法写入导出文件")
        }.isSuccess
    }
    Toast.makeText(this, if (success) "标记已导出" else "标记导出失败", Toast.LENGTH_SHORT).show()
}
