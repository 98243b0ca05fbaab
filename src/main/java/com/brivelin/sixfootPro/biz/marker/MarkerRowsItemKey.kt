package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

/**
 * 按下标取出标注，并返回 (下标, 标注) 函数的结果，用作列表项的 key。
 */
class MarkerRowsItemKey(
    private val keyOf: (Int, UserMarker) -> Any,
    private val items: List<UserMarker>
) : (Int) -> Any {
    fun itemKey(index: Int): Any {
        // An out-of-range index throws on items[index] before keyOf is called.
        return keyOf(index, items[index])
    }

    override fun invoke(index: Int): Any {
        return itemKey(index)
    }
}
