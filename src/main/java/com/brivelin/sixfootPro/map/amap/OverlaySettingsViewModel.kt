/*
 * Exposes overlay settings as a StateFlow, seeded by reading the repository when the view model is
 * created. updateSettings publishes the new value and then persists it inside viewModelScope.
 */
package com.brivelin.sixfootPro.map.amap

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OverlaySettingsViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val repository = OverlaySettingsRepository(application.applicationContext)
    private val _settingsFlow = MutableStateFlow(repository.load())

    val settingsFlow: StateFlow<OverlaySettings> = _settingsFlow

    fun updateSettings(newSettings: OverlaySettings) {
        viewModelScope.launch {
            // Collectors see the new value before the repository writes it.
            _settingsFlow.value = newSettings
            repository.save(newSettings)
        }
    }

}
