/*
 * Exposes one fragment's handleCaptureMenuAction as a (RecordingCaptureMenuAction) -> Unit, so a
 * caller holding only a function can pass the selected capture action on to that fragment.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureMenuAction
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity 1 and JVM signature given to FunctionReferenceImpl must match the real
 * handleCaptureMenuAction parameter list.
 */
internal class ShowCaptureActionMenu2(
    private val fragment: RecordingDetailFirstFragment,
) : FunctionReferenceImpl(
    1,
    fragment,
    RecordingDetailFirstFragment::class.java,
    "handleCaptureMenuAction",
    "handleCaptureMenuAction(Lcom/brivelin/sixfootPro/biz/record2/media/RecordingCaptureMenuAction;)V",
    0,
), (RecordingCaptureMenuAction) -> Unit {
    override fun invoke(p0: RecordingCaptureMenuAction) {
        fragment.handleCaptureMenuAction(p0)
    }
}
