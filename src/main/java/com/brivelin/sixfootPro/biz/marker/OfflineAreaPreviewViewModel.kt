/*
 * Loads one offline area's preview once at creation and publishes the result through a read-only
 * state flow, which starts as the default state and is then replaced by either content or an
 * error.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPreviewRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class OfflineAreaPreviewViewModel(
    areaId: String,
    repository: OfflineAreaPreviewRepository
) : ViewModel() {
    private val mutableState = MutableStateFlow(OfflineAreaPreviewState())
    val state: StateFlow<OfflineAreaPreviewState> = mutableState.asStateFlow()

    init {
        // The load runs in viewModelScope, so clearing the view model cancels it before any state
        // is written.
        viewModelScope.launch {
            mutableState.value = try {
                OfflineAreaPreviewState(content = repository.load(areaId))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                // Any other failure becomes the error, using the fixed fallback text when the
                // exception has no message.
                OfflineAreaPreviewState(
                    error = exception.message ?: "离线内容加载失败，请返回后重试"
                )
            }
        }
    }
}
