/*
 * Exposes one fragment's canShowCaptureHint as a () -> Boolean; each invoke asks that fragment
 * again, so the answer reflects its current state.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateCaptureHintVisibility1(
    private val fragment: RecordingDetailFirstFragment,
) : FunctionReferenceImpl(
    0,
    fragment,
    RecordingDetailFirstFragment::class.java,
    "canShowCaptureHint",
    "canShowCaptureHint()Z",
    0,
), () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.canShowCaptureHint()
    }
}
