/*
 * Holds one fragment and exposes its launchSystemPhotoCapture as a () -> Unit; each invoke starts
 * photo capture on that fragment.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RequestPhotoCapture1(
    private val fragment: RecordingDetailFirstFragment,
) : FunctionReferenceImpl(
    0,
    fragment,
    RecordingDetailFirstFragment::class.java,
    "launchSystemPhotoCapture",
    "launchSystemPhotoCapture()V",
    0,
), () -> Unit {
    override fun invoke() {
        fragment.launchSystemPhotoCapture()
    }
}
