/*
 * Loads the map sources and current location for the offline-area entry screen and publishes them
 * through one state flow; given a marker id, it also loads that marker's area geometry and name
 * for editing. Loading starts from the constructor, and resolveDownloadSources later reads the
 * sources again to confirm that the chosen map can still be downloaded.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brivelin.sixfootPro.biz.marker.data.MarkerRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeSources
import com.brivelin.sixfootPro.biz.marker.data.toOfflineGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class OfflineAreaEntryViewModel(
    private val repository: OfflineAreaRuntimeRepository,
    private val markerRepository: MarkerRepository? = null,
    private val ownerId: String = "",
    private val markerId: String? = null
) : ViewModel() {
    private val mutableState = MutableStateFlow(OfflineAreaEntryState())
    val uiState: StateFlow<OfflineAreaEntryState> = mutableState.asStateFlow()

    init {
        load()
    }

    /**
     * Starts an asynchronous load in viewModelScope, and results reach the UI only through
     * uiState.
     */
    fun load() {
        // Nothing to do once sources are loaded and no load is running.
        if (!uiState.value.loading && uiState.value.sources != null) return
        mutableState.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                val sources = repository.loadRuntimeSources()
                // Without a markerId this is null, meaning a new area. With one, a missing marker
                // or a null markerRepository throws here and ends in the error state.
                val editingMarker = markerId?.let { id ->
                    markerRepository?.findMarker(ownerId, id)
                        ?: throw IllegalArgumentException("标记已不存在")
                }
                // Only area markers can be edited here: any other geometry makes requireNotNull
                // throw, and the catch below reports it with the same error text.
                val editGeometry = editingMarker?.let { marker ->
                    requireNotNull(marker.geometry as? MarkerGeometry.Area).toOfflineGeometry()
                }
                // A whole new state replaces the old one, so any earlier error is cleared and
                // fields not passed take their defaults.
                mutableState.value = OfflineAreaEntryState(
                    sources = sources,
                    location = repository.getCurrentLocation(),
                    loading = false,
                    geometry = editGeometry,
                    name = editingMarker?.name.orEmpty()
                )
            } catch (throwable: CancellationException) {
                // Rethrown so that cancelling viewModelScope is not shown as a load failure.
                throw throwable
            } catch (exception: Exception) {
                // Previously loaded sources stay in place, and only loading and error change.
                mutableState.update {
                    it.copy(loading = false, error = "图源加载失败，请重试")
                }
            }
        }
    }

    /**
     * Reads the sources again rather than trusting the cached ones, so a choice made on stale data
     * is caught. For example, an id whose map no longer allows downloads, or that matches only a
     * non-base-map choice, throws and leaves the state unchanged. Exceptions go to the caller.
     */
    suspend fun resolveDownloadSources(mapSourceId: String): OfflineAreaRuntimeSources {
        val sources = repository.loadRuntimeSources()
        val selected = sources.choices.any {
            it.mapSource.id == mapSourceId &&
                it.mapSource.downloadAllowed &&
                it.resourceKind == OfflineAreaResourceKind.BASE_MAP
        }
        if (!selected) throw IllegalArgumentException("图源配置已变化，请重新选择")
        mutableState.update { it.copy(sources = sources) }
        return sources
    }
}
