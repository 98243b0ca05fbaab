package com.brivelin.sixfootPro.biz.marker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootPro.biz.marker.data.SpatialResourceRepository
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State and actions of the layer screen (SpatialLayerActivity, SpatialLayerApp): the imported vector
 * and raster layers of the spatial resource repository, a layer's detail (geometry summary or raster
 * size), its edit page (name, description, coordinate system), overlay and raster-source switches,
 * removal, selection and export. Repository failures end up in state.error.
 */
internal class SpatialLayerViewModel(private val repository: SpatialResourceRepository) : ViewModel() {
    private val mutableState = MutableStateFlow(SpatialLayerState())
    val state: StateFlow<SpatialLayerState> = mutableState.asStateFlow()
    private val mutableEffects = MutableSharedFlow<SpatialLayerEffect>(extraBufferCapacity = 4)
    val effects: SharedFlow<SpatialLayerEffect> = mutableEffects.asSharedFlow()

    init {
        viewModelScope.launch { repository.resources.collect { vectors -> mutableState.update { it.copy(vectors = vectors) } } }
        viewModelScope.launch { repository.rasters.collect { rasters -> mutableState.update { it.copy(rasters = rasters) } } }
        viewModelScope.launch {
            repository.activeRasterSource.collect { source -> mutableState.update { it.copy(activeRasterSource = source) } }
        }
        run { repository.refresh(); repository.refreshRasters() }
    }

    private fun run(block: suspend () -> Unit) {
        viewModelScope.launch {
            mutableState.update { it.copy(busy = true) }
            try {
                block()
            } catch (cause: kotlinx.coroutines.CancellationException) {
                throw cause
            } catch (cause: Exception) {
                mutableState.update { it.copy(error = cause.message ?: "图层操作失败") }
            } finally {
                mutableState.update { it.copy(busy = false) }
            }
        }
    }

    /** Opens a layer's detail and loads its geometry summary (vector) or pixel size (raster). */
    fun open(key: SpatialLayerKey) {
        mutableState.update {
            it.copy(page = SpatialLayerPage.DETAIL, active = key, geometrySummary = null, rasterDimensions = null, moreMenu = false)
        }
        run {
            if (key.raster) {
                // The raster's pixel size is in its tile manifest.
                val size = repository.rasterTileSource(key.id).let { it.width to it.height }
                mutableState.update { if (it.active == key) it.copy(rasterDimensions = size) else it }
            } else {
                val summary = repository.geometrySummary(key.id)
                mutableState.update { if (it.active == key) it.copy(geometrySummary = summary) else it }
            }
        }
    }

    /** The edit page starts from the layer's current name, description and coordinate system. */
    fun edit() {
        val state = mutableState.value
        val key = state.active ?: return
        val vector = state.vectors.find { !key.raster && it.id == key.id }
        val raster = state.rasters.find { key.raster && it.id == key.id }
        mutableState.update {
            it.copy(
                page = SpatialLayerPage.EDIT,
                name = vector?.name ?: raster?.name.orEmpty(),
                description = vector?.description ?: raster?.description.orEmpty(),
                crs = vector?.coordinateReferenceSystem ?: raster?.sourceCrs.orEmpty(),
                crsPicker = false,
                showUnsavedEditDialog = false,
            )
        }
    }

    fun setName(value: String) = mutableState.update { it.copy(name = value) }

    fun setRemark(value: String) = mutableState.update { it.copy(description = value) }

    /** Opens the coordinate system picker (vector layers only offer it). */
    fun openCrsPicker() = mutableState.update { it.copy(crsPicker = true) }

    fun setCrs(code: String) = mutableState.update { it.copy(crs = code, crsPicker = false) }

    /** Writes the edited name, description and (for a vector) coordinate system, then shows the detail. */
    fun save() {
        val state = mutableState.value
        val key = state.active ?: return
        if (state.name.isBlank()) {
            mutableState.update { it.copy(error = "图层名称不能为空") }
            return
        }
        run {
            if (key.raster) {
                repository.updateRasterMetadata(key.id, state.name, state.description)
            } else {
                repository.updateCoordinateReferenceSystem(key.id, state.name, state.description, state.crs)
                repository.geometrySummary(key.id).let { summary -> mutableState.update { it.copy(geometrySummary = summary) } }
            }
            mutableState.update { it.copy(page = SpatialLayerPage.DETAIL, showUnsavedEditDialog = false, crsPicker = false) }
        }
    }

    private fun isEditChanged(state: SpatialLayerState): Boolean {
        val key = state.active ?: return false
        val vector = state.vectors.find { !key.raster && it.id == key.id }
        val raster = state.rasters.find { key.raster && it.id == key.id }
        return state.name != (vector?.name ?: raster?.name.orEmpty()) ||
            state.description != (vector?.description ?: raster?.description.orEmpty()) ||
            state.crs != (vector?.coordinateReferenceSystem ?: raster?.sourceCrs.orEmpty())
    }

    fun discardEdit() = mutableState.update { it.copy(page = SpatialLayerPage.DETAIL, showUnsavedEditDialog = false, crsPicker = false) }

    fun dismissUnsavedEditDialog() = mutableState.update { it.copy(showUnsavedEditDialog = false) }

    fun setOverlayEnabled(id: String, enabled: Boolean) = run { repository.setOverlayEnabled(id, enabled) }

    /** The raster becomes the map's raster source. */
    fun useRaster(id: String) = run { repository.setActiveRasterSource(id) }

    fun removeLayer(key: SpatialLayerKey) = run {
        if (key.raster) repository.removeRaster(key.id) else repository.removeVector(key.id)
        mutableState.update { it.copy(page = SpatialLayerPage.LIST, active = null, selected = it.selected - key) }
    }

    fun toggle(key: SpatialLayerKey) = mutableState.update {
        it.copy(selected = if (key in it.selected) it.selected - key else it.selected + key)
    }

    /** Enters selection and shows the actions for the selected layers. */
    fun enableSelectionMode() = mutableState.update { it.copy(selecting = true, moreMenu = it.selecting) }

    fun dismissMoreMenu() = mutableState.update { it.copy(moreMenu = false) }

    /** True when every selected vector layer is overlaid (rasters do not count). */
    fun areSelectedOverlaysEnabled(): Boolean {
        val state = mutableState.value
        val vectors = state.vectors.filter { SpatialLayerKey(it.id, false) in state.selected }
        return vectors.isNotEmpty() && vectors.all { it.overlayEnabled }
    }

    /** Turns the overlay of the selected vector layers off when all are on, else on. */
    fun toggleSelectedOverlays() {
        val enable = !areSelectedOverlaysEnabled()
        val ids = mutableState.value.selected.filterNot { it.raster }.map { it.id }
        run { ids.forEach { repository.setOverlayEnabled(it, enable) } }
    }

    fun removeSelected() {
        val keys = mutableState.value.selected
        run {
            keys.forEach { key -> if (key.raster) repository.removeRaster(key.id) else repository.removeVector(key.id) }
            mutableState.update { it.copy(selected = emptySet(), selecting = false) }
        }
    }

    /** Copies the layers' files into exportDir and hands them on to be shared. */
    fun exportSelected(resources: Set<SpatialLayerKey>, exportDir: File) {
        if (resources.isEmpty()) return
        run {
            exportDir.mkdirs()
            val files = resources.map { key ->
                if (key.raster) repository.rasterOriginalExport(key.id, exportDir) else repository.vectorExport(key.id, exportDir)
            }
            mutableEffects.emit(SpatialLayerEffect.ShareFiles(files))
        }
    }

    fun consumeEffect(effect: SpatialLayerEffect) {
        if (effect is SpatialLayerEffect.ShareFiles) {
            viewModelScope.launch {
                runCatching { repository.discardExportCopies(effect.files, effect.files.first().parentFile!!) }
            }
        }
    }

    fun clearError() = mutableState.update { it.copy(error = null) }

    /** One back step; false when the list has nothing left to close. */
    fun handleBack(): Boolean {
        val state = mutableState.value
        when {
            state.moreMenu -> dismissMoreMenu()
            state.crsPicker -> mutableState.update { it.copy(crsPicker = false) }
            state.page == SpatialLayerPage.EDIT && state.showUnsavedEditDialog -> dismissUnsavedEditDialog()
            state.page == SpatialLayerPage.EDIT && isEditChanged(state) -> mutableState.update { it.copy(showUnsavedEditDialog = true) }
            state.page == SpatialLayerPage.EDIT -> discardEdit()
            state.page == SpatialLayerPage.DETAIL -> mutableState.update { it.copy(page = SpatialLayerPage.LIST, active = null) }
            state.selecting -> mutableState.update { it.copy(selecting = false, selected = emptySet()) }
            else -> return false
        }
        return true
    }
}
