package com.brivelin.sixfootPro.biz.lifeline

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Mirrors the LifeLineManagerV2 settings in one state flow. Each setter swaps the state first and
 * writes and saves the manager only after that swap. (Kotlin form of the decompiled LifelineViewModel.java.)
 */
class LifelineViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(LifelineViewUiState())
    val uiStateFlow: StateFlow<LifelineViewUiState> = _uiState.asStateFlow()

    init {
        val manager = LifeLineManagerV2.obtain()
        // A stored window other than 12, 24 or 48 hours reads back as 24.
        _uiState.update {
            it.copy(
                isOpen = manager.getLifeLineEnabled(),
                validityTime = manager.getValidHours().takeIf { hours -> hours in listOf(12, 24, 48) } ?: 24,
                pushIntervalMinutes = manager.getPushIntervalMinutes(),
                autoSOS = manager.getLowBatteryHelpEnabled(),
                deviationAlert = manager.getRouteAlertEnabled(),
            )
        }
        observeManager()
    }

    /** Feeds the manager's online count into the state. */
    fun observeManager() {
        LifeLineManagerV2.obtain().queryOnlineCount({ count -> _uiState.update { it.copy(observerNum = count) } })
    }

    fun setOpen(active: Boolean) {
        _uiState.update { it.copy(isOpen = active) }
        LifeLineManagerV2.obtain().apply { setLifeLineEnabled(active); saveSettings() }
    }

    fun setWindowHours(hours: Int) {
        _uiState.update { it.copy(validityTime = hours) }
        LifeLineManagerV2.obtain().apply { setValidHours(hours); saveSettings() }
    }

    /**
     * The push interval (minutes). With a group user initialized, polling stops, the group is opened
     * again with the new interval, then polling resumes; otherwise the value is only saved.
     */
    fun setDistanceMeters(distanceMeters: Double) {
        _uiState.update { it.copy(pushIntervalMinutes = distanceMeters) }
        val manager = LifeLineManagerV2.obtain()
        manager.setPushIntervalMinutes(distanceMeters)
        manager.saveSettings()
        if (manager.isGroupUserInitialized()) {
            manager.stopPolling()
            manager.initLifeLineGroup()
            manager.startPolling()
        }
    }

    /** Saved as the manager's low-battery help flag. */
    fun setTrackingEnabled(enabled: Boolean) {
        _uiState.update { it.copy(autoSOS = enabled) }
        LifeLineManagerV2.obtain().apply { setLowBatteryHelpEnabled(enabled); saveSettings() }
    }

    /** Saved as the manager's route alert flag. */
    fun setBackgroundEnabled(enabled: Boolean) {
        _uiState.update { it.copy(deviationAlert = enabled) }
        LifeLineManagerV2.obtain().apply { setRouteAlertEnabled(enabled); saveSettings() }
    }

    /** Asks for the online count again; settings already held in the state are not reloaded. */
    fun refresh() {
        observeManager()
    }
}
