/*
 * Turns a list index into a key by applying key to items at that index.
 */
package com.brivelin.sixfootPro.biz.marker

class OfflineAreaItemKeys(val key: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {
    fun itemAt(index: Int): Any? = key(items[index])

    override fun invoke(index: Int): Any? = itemAt(index)
}
