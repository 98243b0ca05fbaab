package com.brivelin.sixfootPro.biz.record2.fragment

/**
 * 显隐变化时按 visible 派发：visible=true → 加载该图层（queryWithContinuation），
 * visible=false → 交给 handleStringEvent 处理。
 */
internal suspend fun RecordAMapFragmentV2.handleGeoJSONVisibilityChanged(
    visible: Boolean,
    sourceId: String
) {
    // Only visible=true queries; hiding never triggers a load.
    if (visible) {
        queryWithContinuation(sourceId)
    } else {
        handleStringEvent(sourceId)
    }
}
