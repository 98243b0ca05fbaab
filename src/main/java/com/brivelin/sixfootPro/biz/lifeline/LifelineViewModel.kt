package com.brivelin.sixfootPro.biz.lifeline

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Mirrors the LifeLineManagerV2 settings in one state flow. Each setter swaps the state first and
 * writes and saves the manager only after that swap.
 * (Kotlin form of the decompiled LifelineViewModel.java, which stays out of the build; the
 * activity's names setOpen / the manager's obtain, queryOnlineCount, initLifeLineGroup are used.)
 */
class LifelineViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(LifelineViewUiState(false, 0, 0.0, 0, false, false))
    val uiStateFlow: StateFlow<LifelineViewUiState> = _uiState.asStateFlow()

    init {
        val manager = LifeLineManagerV2.obtain()
        // Falls back to 24 hours unless the stored value is one of 12, 24 or 48. The online count
        // is kept; the other five fields take the loaded settings.
        _uiState.update {
            it.copy(
                isOpen = manager.getLifeLineEnabled(),
                validityTime = if (manager.getValidHours() in listOf(12, 24, 48)) manager.getValidHours() else 24,
                pushIntervalMinutes = manager.getPushIntervalMinutes(),
                autoSOS = manager.getLowBatteryHelpEnabled(),
                deviationAlert = manager.getRouteAlertEnabled(),
            )
        }
        // Observing starts only after the seed has landed, so count updates are applied on top
        // of the loaded settings.
        observeManager()
    }

    /** Feeds each online count from the manager into the state. */
    fun observeManager() {
        LifeLineManagerV2.obtain().queryOnlineCount({ count -> _uiState.update { it.copy(observerNum = count) } })
    }

    fun setOpen(active: Boolean) {
        _uiState.update { it.copy(isOpen = active) }
        val manager = LifeLineManagerV2.obtain()
        manager.setLifeLineEnabled(active)
        manager.saveSettings()
    }

    /**
     * Any int is accepted and saved, but on the next construction a value other than 12, 24 or 48
     * reads back as 24.
     */
    fun setWindowHours(hours: Int) {
        _uiState.update { it.copy(validityTime = hours) }
        val manager = LifeLineManagerV2.obtain()
        manager.setValidHours(hours)
        manager.saveSettings()
    }

    /**
     * The value is saved as the manager's push interval. With a group user initialized, polling
     * stops, the group is set up again with the new settings, then polling resumes.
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

    /** Replaces only the fifth field; saved as the manager's low-battery help flag. */
    fun setTrackingEnabled(enabled: Boolean) {
        _uiState.update { it.copy(autoSOS = enabled) }
        val manager = LifeLineManagerV2.obtain()
        manager.setLowBatteryHelpEnabled(enabled)
        manager.saveSettings()
    }

    /** Replaces only the last field; saved as the manager's route alert flag. */
    fun setBackgroundEnabled(enabled: Boolean) {
        _uiState.update { it.copy(deviationAlert = enabled) }
        val manager = LifeLineManagerV2.obtain()
        manager.setRouteAlertEnabled(enabled)
        manager.saveSettings()
    }

    /** Subscribes again through observeManager. Settings already held in the state are not reloaded. */
    fun refresh() {
        observeManager()
    }
}
