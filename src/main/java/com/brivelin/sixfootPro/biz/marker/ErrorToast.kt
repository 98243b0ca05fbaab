/*
 * Shows one short toast with the first error found, or nothing when none of the three states holds
 * one.
 */
package com.brivelin.sixfootPro.biz.marker

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

internal class ErrorToast(
    private val screenState: OfflineAreaScreenState,
    private val downloadState: OfflineAreaDownloadState?,
    private val entryState: OfflineAreaEntryState,
    private val activity: OfflineAreaActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Priority is screen, then download, then entry; a null download state skips straight to
        // the entry error.
        val message = screenState.error ?: downloadState?.findError() ?: entryState.findError()
        message?.let { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }
    }
}
