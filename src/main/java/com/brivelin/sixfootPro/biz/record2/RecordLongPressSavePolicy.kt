/*
 * Maps settings and long-press state to save decisions: direct save or quick dialog, whether the
 * address is shortened, and whether saving may proceed yet.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.marker.shortenAddress

internal object RecordLongPressSavePolicy {
    const val LOADING_MESSAGE = "正在获取位置信息，请稍候，地址获取完成后即可收藏"
    const val LOCATION_ERROR_MESSAGE = "位置信息获取失败，请稍后重试后再收藏"

    fun saveMode(directSave: Boolean): RecordLongPressSaveMode =
        if (directSave) {
            RecordLongPressSaveMode.DIRECT
        } else {
            RecordLongPressSaveMode.QUICK_DIALOG
        }

    /**
     * When autoAddress is false the address is returned untouched.
     */
    fun formatAddress(autoAddress: Boolean, address: String): String {
        return if (autoAddress) shortenAddress(address) else address
    }

    /**
     * Both Visible and AddressReady allow saving; the when has no else branch, so any new state
     * type must be mapped here.
     */
    fun readiness(state: RecordLongPressState): RecordLongPressSaveReadiness =
        when (state) {
            is RecordLongPressState.Visible,
            is RecordLongPressState.AddressReady -> RecordLongPressSaveReadiness.READY

            is RecordLongPressState.Loading -> RecordLongPressSaveReadiness.LOADING
            is RecordLongPressState.Error -> RecordLongPressSaveReadiness.ERROR
            RecordLongPressState.Hidden -> RecordLongPressSaveReadiness.UNAVAILABLE
        }
}
