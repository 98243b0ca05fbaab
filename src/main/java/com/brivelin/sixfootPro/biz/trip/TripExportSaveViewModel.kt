/*
 * Drives saving a trip's track export to a document the user picks. The UI asks for a destination
 * picker and reports what the picker returned, and the save then runs in viewModelScope through
 * the saver. A picker-pending flag kept in SavedStateHandle survives recreation, so a late picker
 * result is still accepted. Each outcome is published as uiState and also as an id-tagged one-shot
 * effect, which the UI confirms through consumePendingEffect.
 */
package com.brivelin.sixfootPro.biz.trip

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TripExportSaveViewModel(
    private val sourcePath: String,
    private val saver: TrackExportDocumentSaver,
    private val savedState: SavedStateHandle,
) : ViewModel() {
    /**
     * Restoring choosingDestination from saved state lets onDestinationSelected accept a picker
     * result that arrives after the process was recreated.
     */
    private val mutableUiState = MutableStateFlow(
        TripExportSaveUiState(
            choosingDestination = savedState[PICKER_PENDING_KEY] ?: false,
        ),
    )
    val uiState: StateFlow<TripExportSaveUiState> = mutableUiState.asStateFlow()

    /**
     * replay = 1 hands the latest effect to a collector that subscribes after it was emitted;
     * pendingEffectId lets the UI tell whether that replayed effect is still unhandled.
     */
    private val mutableEffects = MutableSharedFlow<TripExportSaveEffect>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val effects: SharedFlow<TripExportSaveEffect> = mutableEffects.asSharedFlow()
    private var nextEffectId = 0L
    private var pendingEffectId: Long? = null

    fun requestInitialPicker(): Boolean {
        // Guarded by a saved flag, so the automatic picker is requested at most once per saved
        // state, even across recreation.
        if (savedState.get<Boolean>(INITIAL_PICKER_REQUESTED_KEY) == true) return false
        savedState[INITIAL_PICKER_REQUESTED_KEY] = true
        return beginExportPicker()
    }

    fun beginExportPicker(): Boolean {
        // While busy, nothing changes, and false tells the caller not to launch the picker.
        if (uiState.value.isBusy) return false
        savedState[PICKER_PENDING_KEY] = true
        mutableUiState.value = TripExportSaveUiState(choosingDestination = true)
        return true
    }

    fun onPickerOpenFailed() {
        // Ignored unless uiState says a destination is being chosen.
        if (!uiState.value.choosingDestination) return
        savedState[PICKER_PENDING_KEY] = false
        reportFailure("无法打开保存位置，请重试")
    }

    fun consumePendingEffect(effect: TripExportSaveEffect): Boolean {
        // Returns true once, and only for the most recently emitted effect; an older or already
        // consumed effect returns false.
        if (pendingEffectId != effect.id) return false
        pendingEffectId = null
        return true
    }

    fun onDestinationSelected(success: Boolean, uri: String?) {
        if (!uiState.value.choosingDestination) return
        savedState[PICKER_PENDING_KEY] = false
        mutableUiState.value = uiState.value.copy(choosingDestination = false)
        // An unsuccessful pick only clears the choosing state and reports no error.
        if (!success) return
        if (uri.isNullOrBlank()) {
            reportFailure("未获取保存位置，请重新选择")
            return
        }

        // Replacing the whole state drops any earlier error or saved size while the save runs.
        mutableUiState.value = TripExportSaveUiState(saving = true)
        viewModelScope.launch {
            try {
                val bytes = saver.saveTrackExport(sourcePath, uri)
                // A non-positive byte count becomes an IOException, so it takes the generic
                // failure path below.
                if (bytes <= 0L) throw IOException("Saved document is empty")
                mutableUiState.value = TripExportSaveUiState(savedBytes = bytes)
                emitEffect(TripExportSaveEffect.Saved(++nextEffectId, bytes))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                // A SecurityException gets its own message, and every other exception gets the
                // generic one.
                reportFailure(
                    if (exception is SecurityException) {
                        "无法写入所选位置，请重新选择"
                    } else {
                        "轨迹文件保存失败，请重新选择保存位置"
                    },
                )
            }
        }
    }

    private fun reportFailure(message: String) {
        mutableUiState.value = TripExportSaveUiState(errorMessage = message)
        emitEffect(TripExportSaveEffect.Failed(++nextEffectId, message))
    }

    private fun emitEffect(effect: TripExportSaveEffect) {
        // Set before tryEmit, so a collector that receives the effect immediately already finds
        // its id pending.
        pendingEffectId = effect.id
        mutableEffects.tryEmit(effect)
    }

    private companion object {
        const val PICKER_PENDING_KEY = "exportPickerPending"
        const val INITIAL_PICKER_REQUESTED_KEY = "exportInitialPickerRequested"
    }
}
