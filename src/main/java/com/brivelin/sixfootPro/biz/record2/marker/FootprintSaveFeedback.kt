/*
 * Waits until both onAnimationDone and onSaved have been called, in either order, then runs
 * showSuccess once; any later call to either method does nothing.
 */
package com.brivelin.sixfootPro.biz.record2.marker

/**
 * 打点保存反馈：两个条件都完成后只触发一次成功回调。
 */
class FootprintSaveFeedback(
    private val showSuccess: () -> Unit,
) {
    private var animationDone = false
    private var saved = false
    private var successShown = false

    fun onAnimationDone() {
        animationDone = true
        tryShowSuccess()
    }

    fun onSaved() {
        saved = true
        tryShowSuccess()
    }

    private fun tryShowSuccess() {
        if (!animationDone || !saved || successShown) return
        successShown = true
        showSuccess()
    }
}
