/*
 * Wraps one fragment's launchSystemVideoCapture as a no-argument () -> Unit, so calling invoke
 * starts video capture on that same fragment.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class HandleCaptureMenuAction2(
    private val fragment: RecordingDetailFirstFragment,
) : FunctionReferenceImpl(
    0,
    fragment,
    RecordingDetailFirstFragment::class.java,
    "launchSystemVideoCapture",
    "launchSystemVideoCapture()V",
    0,
), () -> Unit {
    override fun invoke() {
        fragment.launchSystemVideoCapture()
    }
}
