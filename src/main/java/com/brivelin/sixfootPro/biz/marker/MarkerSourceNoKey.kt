/*
 * A function object that ignores its argument and always returns null.
 */
package com.brivelin.sixfootPro.biz.marker

private class MarkerSourceNoKey : (Any) -> Any? {
    override fun invoke(it: Any): Any? {
        return null
    }
}
