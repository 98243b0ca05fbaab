/*
 * Watches UI state for a finished track import and opens its destination. If the request is still
 * current, it reports any missing images. It then finishes when started for an import, or records
 * the id so onStop can cancel the pending import.
 */
package com.brivelin.sixfootPro.biz.marker

import android.widget.Toast

internal suspend fun MarkerActivity.observeImportState() {
    viewModel.uiState.collect { state ->
        val imported = state.pendingImportedTrack ?: return@collect

        openImportedDestination(imported.trackId, imported.route)

        val stillCurrent = viewModel.consumeImportRequest(imported.requestId)
        if (!stillCurrent) return@collect

        if (imported.missingImageCount > 0) {
            Toast.makeText(
                applicationContext,
                "导入成功，${imported.missingImageCount} 张图片缺失，相关脚印已保留为文字",
                Toast.LENGTH_LONG,
            ).show()
        }

        if (intent.getBooleanExtra("close_on_import_back", false)) {
            finish()
        } else {
            pendingMarkerId = imported.requestId
        }
    }
}
