/*
 * Keeps the list of custom map sources in a state flow and sends one-off results as text messages.
 * The list loads once on creation and again after a successful delete. validate downloads one
 * sample tile from the source's first server, and testingId in the state blocks further validate
 * calls until that check finishes.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfoot.SixfootApp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CustomMapSourceManagementViewModel : ViewModel() {
    private val repository = CustomMapSourceRepository()

    private val _uiState = MutableStateFlow(CustomMapSourceManagementState())
    val uiState: StateFlow<CustomMapSourceManagementState> = _uiState.asStateFlow()

    /**
     * With one extra buffer slot, tryEmit can hand a message to a subscriber without suspending;
     * with no subscribers the message is simply dropped.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            val sources = repository.list()
            // copy replaces only loading and sources, so a testingId set by a running validate
            // survives a refresh.
            _uiState.value = _uiState.value.copy(loading = false, sources = sources)
        }
    }

    fun delete(id: Long) {
        viewModelScope.launch {
            // A successful delete shows a message and reloads the list; on failure the exception's
            // message is shown, or the fixed fallback text when that message is null.
            repository.delete(id).onSuccess {
                _messages.tryEmit("删除成功")
                refresh()
            }.onFailure {
                _messages.tryEmit(it.message ?: "删除失败")
            }
        }
    }

    fun validate(source: CustomMapSourceItem) {
        if (_uiState.value.testingId != null) return
        _uiState.value = _uiState.value.copy(testingId = source.id)
        viewModelScope.launch {
            // A source with no servers skips the download, so tileFile stays null and the failure
            // message is sent.
            val server = source.draft.servers.firstOrNull()
            val tileFile = server?.let { tileServer ->
                val context = SixfootApp.getInstance().applicationContext
                // Requests the tile at coordinates 0.0, 0.0 at minLevel raised to at least 1:
                // minLevel 0 becomes level 1, while minLevel 5 stays 5.
                val url = TileManager.buildTileUrl(tileServer.url, 0.0, 0.0, source.draft.minLevel.coerceAtLeast(1))
                TileManager.downloadTileToInternalStorage(context, url)
            }
            // testingId is cleared before the message is sent, so a new validate can start.
            _uiState.value = _uiState.value.copy(testingId = null)
            _messages.tryEmit(if (tileFile != null && tileFile.isFile) "地址可用" else "未获取到有效瓦片")
        }
    }
}
