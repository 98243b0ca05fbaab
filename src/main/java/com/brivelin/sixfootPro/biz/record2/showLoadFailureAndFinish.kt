/*
 * Shows a fixed load-failure toast through the model, then invokes the callback.
 */
package com.brivelin.sixfootPro.biz.record2

internal fun showLoadFailureAndFinish(
    model: TrackOverlayViewModel,
    onDone: () -> Unit,
) {
    model.showToastFor("轨迹数据加载失败，请重试")
    onDone()
}
