package com.brivelin.sixfootPro.biz.record2

import kotlin.jvm.internal.Lambda

// Maps a list index to the key of the item at that index.
class OverlayListItemFor
(private val key: (Any?) -> Any, private val items: List<*>) :
    Lambda<Any>(1), Function1<Any?, Any> {
    fun keyAt(index: Int): Any = key(items[index])
    // The index arrives untyped; a non-number throws ClassCastException, and an out-of-range index
    // throws.
    override fun invoke(p1: Any?) = keyAt((p1 as Number).toInt())
}
