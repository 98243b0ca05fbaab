package com.brivelin.sixfootPro.biz.marker

import android.content.Intent
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportDestination
import com.brivelin.sixfootPro.biz.marker.export.MarkerExporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun MarkerActivity.runExportMarkers(effect: MarkerUiEffect.Export) {
    // The document is built off the main thread before any destination is chosen.
    val document = withContext(Dispatchers.Default) {
        MarkerExporter.export(effect.markers, effect.format)
    }
    when (effect.destination) {
        MarkerExportDestination.LOCAL_FILE -> {
            // Kept so the create-document result can write this document to the Uri the user
            // picks.
            pendingExportDocument = document
            exportDocumentLauncher.launch(
                Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = document.readMimeType()
                    putExtra(Intent.EXTRA_TITLE, document.readFileName())
                },
            )
        }

        // Chat destinations share straight to the named package without asking for a save
        // location.
        MarkerExportDestination.WECHAT -> shareExportFor(document, "com.tencent.mm", "微信")

        MarkerExportDestination.QQ -> shareExportFor(document, "com.tencent.mobileqq", "QQ")
    }
}
