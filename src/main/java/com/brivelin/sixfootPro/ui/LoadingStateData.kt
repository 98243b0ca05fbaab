package com.brivelin.sixfootPro.ui

/**
 * 加载状态数据类
 */
data class LoadingStateData(
    var loadState: LoadingState = LoadingState.LOADING,
    var loadingText: String = "加载中...",
    var emptyText: String = "暂无数据",
    var errorText: String = "加载失败",
    var retryButtonText: String = "重试"
)
