/*
 * Picks the one status the picker shows. An index that is not idle wins when showIndex is set,
 * then the page's own state when showPage is set, else an empty status.
 */
@file:JvmName("ReferenceSelectionIndexKt")

package com.brivelin.sixfootPro.biz.record2.overlay

internal fun buildPickerStatus(
    showIndex: Boolean,
    index: ReferencedTrackSelectionState,
    showPage: Boolean,
    pageLoading: Boolean,
    pageError: String?
): ReferencePickerStatus = when {
    // The default index state is not idle, so it shows the loading message with loading true.
    showIndex && !index.isIdle -> {
        val message = index.error ?: "正在加载已添加循迹信息"
        ReferencePickerStatus(
            message = message,
            loading = index.error == null,
            retry = if (index.error != null) ReferencePickerRetry.INDEX else ReferencePickerRetry.NONE
        )
    }
    // Page retry is offered only for an error after loading stops.
    showPage -> ReferencePickerStatus(
        message = pageError,
        loading = pageLoading,
        retry = if (pageError != null && !pageLoading) ReferencePickerRetry.PAGE else ReferencePickerRetry.NONE
    )
    else -> ReferencePickerStatus()
}
