/*
 * Connects the settings screen to RecordSettingsRepository. Each setter writes one value through
 * the repository and then calls publishState, which rebuilds the whole UiState from a fresh
 * repository snapshot while carrying over the current expanded sections. Section expansion lives
 * only in this view model and never reaches the repository. One-off events, such as the screen-on
 * change and diagnostics sharing, go out through effects rather than through state.
 * bindOverlaySettings hands the overlay view model to the repository.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.brivelin.sixfootPro.map.amap.OverlaySettingsViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for the record settings screen.
 */
class RecordSettingsViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = RecordSettingsRepository(application.applicationContext)
    private val mutableUiState = MutableStateFlow(RecordSettingsUiState())
    val uiState: StateFlow<RecordSettingsUiState> = mutableUiState.asStateFlow()
    /**
     * There is no replay, so an effect emitted while nobody collects is lost. If no buffer slot is
     * free, tryEmit drops the effect instead of suspending.
     */
    private val mutableEffects = MutableSharedFlow<RecordSettingsEffect>(extraBufferCapacity = 8)
    val effects: SharedFlow<RecordSettingsEffect> = mutableEffects.asSharedFlow()

    fun bindOverlaySettings(overlayViewModel: OverlaySettingsViewModel) {
        repository.setViewModel(overlayViewModel)
    }

    fun resetDefaults() {
        repository.normalizeLineColor()
        publishState(mutableUiState.value.expanded)
    }

    /**
     * Only the expanded set changes here; the repository-backed values stay as they are in the
     * current state.
     */
    fun toggleSection(section: RecordSettingsSection) {
        val current = mutableUiState.value
        val expanded = if (current.isSectionExpanded(section)) {
            current.expanded - section
        } else {
            current.expanded + section
        }
        mutableUiState.value = current.copy(expanded = expanded)
    }

    fun setVoiceEnabled(enabled: Boolean) {
        repository.setVoicePlaySwitch(enabled)
        publishState(mutableUiState.value.expanded)
    }

    fun setModeInterval(mode: RecordVoiceMode, value: Int) {
        repository.setIntervalFor(mode, value)
        publishState(mutableUiState.value.expanded)
    }

    fun setModeOn(mode: RecordVoiceMode, enabled: Boolean) {
        repository.setModeEnabled(mode, enabled)
        publishState(mutableUiState.value.expanded)
    }

    fun toggleContent(item: RecordVoiceContent) {
        repository.saveVoiceContent(item)
        publishState(mutableUiState.value.expanded)
    }

    fun setScreenAlwaysOn(enabled: Boolean) {
        repository.setScreenAlwaysOn(enabled)
        publishState(mutableUiState.value.expanded)
        // The effect is emitted after publishState, so uiState already carries the new flag when
        // collectors of effects react.
        mutableEffects.tryEmit(RecordSettingsEffect.ScreenAlwaysOnChanged(enabled))
    }

    fun setLineWidth(width: Int) {
        repository.setLineWidth(width)
        publishState(mutableUiState.value.expanded)
    }

    fun setLineBaseColor(color: Int) {
        repository.setLineBaseColor(color)
        publishState(mutableUiState.value.expanded)
    }

    fun setLineOpacity(opacity: Int) {
        repository.setLineOpacity(opacity)
        publishState(mutableUiState.value.expanded)
    }

    fun resetRecordSettings() {
        repository.speakPreview()
    }

    fun exportTtsDiagnostics() {
        // Any exception from building the file becomes TtsDiagnosticsExportFailed instead of
        // propagating, so exactly one of the two effects is attempted.
        val result = runCatching { repository.getDiagnosticFile() }
        result.onSuccess { file ->
            mutableEffects.tryEmit(RecordSettingsEffect.ShareTtsDiagnostics(file))
        }
        if (result.exceptionOrNull() != null) {
            mutableEffects.tryEmit(RecordSettingsEffect.TtsDiagnosticsExportFailed)
        }
    }

    /**
     * Every field except expanded comes from the repository, so calling this with the current
     * expanded set refreshes the values without collapsing open sections. Labels are fetched for
     * each RecordVoiceMode value, so intervalLabels has an entry for every mode.
     */
    fun publishState(expanded: Set<RecordSettingsSection>) {
        val snapshot: RecordSettingsSnapshot = repository.takeSnapshot()
        mutableUiState.value = RecordSettingsUiState(
            voiceEnabled = snapshot.voiceEnabled,
            modeOn = snapshot.modeOn,
            interval = snapshot.interval,
            intervalLabels = RecordVoiceMode.values().associateWith { repository.getBroadcastTexts(it) },
            contents = snapshot.contents,
            screenAlwaysOn = snapshot.screenAlwaysOn,
            lineWidth = snapshot.lineWidth,
            lineBaseColor = snapshot.lineBaseColor,
            lineOpacity = snapshot.lineOpacity,
            expanded = expanded
        )
    }
}
