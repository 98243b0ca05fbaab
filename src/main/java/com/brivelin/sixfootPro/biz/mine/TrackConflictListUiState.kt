package com.brivelin.sixfootPro.biz.mine

/**
 * 冲突轨迹列表展示状态。
 */
internal data class TrackConflictListUiState(
    val rows: List<TrackConflictListRow>,
) {
    /** 顶部说明文案，提示只能逐条处理冲突，避免批量覆盖不可恢复。 */
    val summary: String = "共 ${rows.size} 条，只能逐条选择版本，避免批量覆盖不可恢复。"
}
