/*
 * Republishes the downloads repository's current state through the view model. Any
 * non-cancellation failure becomes a fixed error message in the screen state, and only the
 * exception's type is logged.
 */
package com.brivelin.sixfootPro.biz.marker

import android.util.Log
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRemovalIntent
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

internal class OfflineDownloadsRefreshAction(
    private val model: OfflineAreaViewModel
) {
    /**
     * The inputs pair is not read; the repository's current value is used instead.
     */
    suspend operator fun invoke(
        inputs: Pair<List<OfflineAreaPackage>, List<OfflineAreaRemovalIntent>>
    ) {
        try {
            val downloadStateValue = model.downloadsRepository.downloadsState.value
            model.publishDownloads(downloadStateValue)
        } catch (exception: CancellationException) {
            // Rethrown so stopping the coroutine is never shown as an error.
            throw exception
        } catch (exception: Exception) {
            // Throws if the coroutine was cancelled meanwhile, so no error is posted after
            // cancellation.
            coroutineContext.ensureActive()
            val safeMessage = "离线地图读取失败，请重试"
            Log.w(
                "OfflineAreaInteraction",
                "legacy projection failed type=${exception::class.java.simpleName}"
            )
            model._screenStateFlow.update { current ->
                current.copy(error = safeMessage)
            }
        }
    }
}
