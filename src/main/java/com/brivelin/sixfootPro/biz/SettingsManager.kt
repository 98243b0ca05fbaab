/*
 * Keeps the last Settings in memory; rewards count as disabled when none is set or showReward is
 * at most 0.
 */
package com.brivelin.sixfootPro.biz

import com.brivelin.sixfoot.lib.bean.Settings

object SettingsManager {

    private var settings: Settings? = null
    fun setSettings(value: Settings?) {
        settings = value
    }

    fun isRewardDisabled(): Boolean {
        return (settings?.showReward ?: 0) <= 0
    }
}
