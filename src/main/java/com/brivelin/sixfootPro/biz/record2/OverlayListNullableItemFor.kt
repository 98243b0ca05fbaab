package com.brivelin.sixfootPro.biz.record2

import kotlin.jvm.internal.Lambda

// Maps a list index to the content type of the item at that index.
class OverlayListNullableItemFor
(private val contentType: (Any?) -> Any?, private val items: List<*>) :
    Lambda<Any?>(1), Function1<Any?, Any?> {
    fun contentTypeAt(index: Int): Any? = contentType(items[index])
    // A Number index is cut to Int; a non-number throws ClassCastException before the list is
    // read.
    override fun invoke(p1: Any?): Any? = contentTypeAt((p1 as Number).toInt())
}
