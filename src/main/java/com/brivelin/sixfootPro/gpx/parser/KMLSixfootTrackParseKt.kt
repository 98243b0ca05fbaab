/*
 * Trims a mutable list in place to its last count elements.
 */
package com.brivelin.sixfootPro.gpx.parser

/** 滑窗保留尾巴；用 subList 移除前段的舊資料。 */
internal fun <T> MutableList<T>.keepLastElements(count: Int) {
    if (size > count) subList(0, size - count).clear()
}
