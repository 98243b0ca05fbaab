/*
 * Holds the map setting and two boolean toggles as LiveData. Each field is written only through
 * its own method and exposed read-only.
 */
package com.brivelin.v3.detail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivelin.sixfootPro.biz.record2.MapSetting

class MapToolsViewModel : ViewModel() {
    private val mutableMapSetting = MutableLiveData<MapSetting>()
    val mapSetting: LiveData<MapSetting> = mutableMapSetting

    private val mutableFirstFlag = MutableLiveData<Boolean>()
    val firstFlag: LiveData<Boolean> = mutableFirstFlag

    private val mutableSecondFlag = MutableLiveData<Boolean>()
    val secondFlag: LiveData<Boolean> = mutableSecondFlag

    fun setMapSetting(source: MapSetting) {
        mutableMapSetting.value = source
    }

    fun toggleFirstFlag() {
        // A flag that has never been set reads null, which counts as false, so the first toggle
        // yields true.
        mutableFirstFlag.value = !(mutableFirstFlag.value == true)
    }

    fun clearFirstFlag() {
        mutableFirstFlag.value = false
    }

    fun toggleSecondFlag() {
        mutableSecondFlag.value = !(mutableSecondFlag.value == true)
    }

    fun clearSecondFlag() {
        mutableSecondFlag.value = false
    }
}
