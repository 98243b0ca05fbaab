/*
 * Hides the message by resetting the pair to false with empty text, then invokes the callback.
 */
package com.brivelin.sixfootPro.biz.record2

internal fun clearRemoteTripMessageAndFinish(
    model: TrackOverlayViewModel,
    onDone: () -> Unit,
) {
    // 先清空消息，再回调。
    model.mutableMessages.value = false to ""
    onDone()
}
