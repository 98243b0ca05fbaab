package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

/**
 * 按下标取出标注，并返回 (下标, 标注) 函数的结果，用作列表项的 key。
 */
class MarkerRowsItemContent(
    private val content: (Int, UserMarker) -> Any,
    private val items: List<UserMarker>
) : (Int) -> Any {
    fun itemContent(index: Int): Any {
        // An out-of-range index throws on items[index] before content is called.
        return content(index, items[index])
    }

    override fun invoke(index: Int): Any {
        return itemContent(index)
    }
}
