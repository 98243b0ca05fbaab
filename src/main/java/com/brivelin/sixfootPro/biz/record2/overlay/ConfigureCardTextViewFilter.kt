/*
 * Predicate true only for TextView instances, subclasses included; null yields false.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.widget.TextView

private object ConfigureCardTextViewFilter : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = value is TextView
}
