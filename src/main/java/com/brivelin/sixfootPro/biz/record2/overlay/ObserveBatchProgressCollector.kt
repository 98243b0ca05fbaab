/*
 * Shows batch submission progress on the bottom button. The button is locked while a batch is
 * active, and control goes back to the selection logic once the batch ends.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * SelectTrackActivity - observeBatchProgress collector。
 *
 * 批量提交进行中时锁定底部按钮并显示进度，结束后恢复按钮状态。
 */
internal class ObserveBatchProgressCollector(private val activity: SelectTrackActivity) {

    suspend operator fun invoke(it: ReferenceBatchProgress) {
        activity.setSubmitting(it.isActive)
        if (it.isActive) {
            val button = activity.bottomButton
            button.isEnabled = false
            // Fully opaque even though disabled, so the progress label stays at full strength.
            button.alpha = 1f
            button.text = formatTitleWithProgress(activity.readConfirmLabel(), it)
        } else {
            activity.onSelectionChanged()
        }
    }
}
