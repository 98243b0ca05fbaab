/*
 * Exposes one fragment's isFootprintPresentationFrozen as a () -> Boolean, so each invoke reads
 * that fragment's current frozen flag rather than a value captured earlier.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SetViewDragTouchAdapter1(
    private val fragment: RecordingDetailFirstFragment,
) : FunctionReferenceImpl(
    0,
    fragment,
    RecordingDetailFirstFragment::class.java,
    "isFootprintPresentationFrozen",
    "isFootprintPresentationFrozen()Z",
    0,
), () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.isFootprintPresentationFrozen()
    }
}
