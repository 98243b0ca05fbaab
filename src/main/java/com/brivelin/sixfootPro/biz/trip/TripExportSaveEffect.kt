package com.brivelin.sixfootPro.biz.trip

/**
 * 导出文件保存效果
 */
sealed interface TripExportSaveEffect {
    /**
     * 效果标识
     */
    val id: Long

    /**
     * 保存成功
     */
    data class Saved(
        override val id: Long,
        val bytes: Long,
    ) : TripExportSaveEffect

    /**
     * 保存失败
     */
    data class Failed(
        override val id: Long,
        val message: String,
    ) : TripExportSaveEffect
}
