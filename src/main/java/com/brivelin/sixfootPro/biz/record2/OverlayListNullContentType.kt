package com.brivelin.sixfootPro.biz.record2

import kotlin.jvm.internal.Lambda

// Default content type of the overlay list: every item maps to null.
object OverlayListNullContentType : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * The argument is never read; any value, including null, yields null.
     */
    override fun invoke(it: Any?): Nothing? = null
}
