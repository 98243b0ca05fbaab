/*
 * Predicate true only for LinearLayout instances; null and other types yield false.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.widget.LinearLayout

private object ConfigureCardLinearLayoutFilter : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = value is LinearLayout
}
