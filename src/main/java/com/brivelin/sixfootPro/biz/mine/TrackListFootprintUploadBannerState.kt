/*
 * Immutable banner state whose fields, apart from visible, default to an empty, enabled,
 * non-syncing banner with no action, so callers set only what they show.
 */
package com.brivelin.sixfootPro.biz.mine

data class TrackListFootprintUploadBannerState(
    val visible: Boolean,
    /** 顶部卡片标题，和副标题一起承接状态信息。 */
    val title: String = "",
    val subtitle: String = "",
    val action: String = "",
    val actionEnabled: Boolean = true,
    /**
     * 顶部卡片表达“正在处理中”而不是最终结果时使用的同步样式。
     */
    val syncingStyle: Boolean = false,
    /**
     * 顶部卡片动作按钮的交互类型。
     */
    val actionType: TrackListFootprintUploadBannerAction = TrackListFootprintUploadBannerAction.NONE
)
