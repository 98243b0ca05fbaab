/*
 * The message pair goes back to false and empty text before onDone runs.
 */
package com.brivelin.sixfootPro.biz.record2

internal fun clearRemoteTripMessageAndNotify(
    model: TrackOverlayViewModel,
    onDone: () -> Unit,
) {
    // 先清空消息，再回调。
    model.mutableMessages.value = false to ""
    onDone()
}
