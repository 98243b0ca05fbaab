package com.brivelin.sixfootPro.biz.trip

/**
 * 导出文件保存UI状态
 */
data class TripExportSaveUiState(
    val choosingDestination: Boolean = false,
    val saving: Boolean = false,
    val savedBytes: Long? = null,
    val errorMessage: String? = null,
) {
    /**
     * 是否正在选择目标位置或保存
     */
    val isBusy: Boolean
        get() = choosingDestination || saving
}
