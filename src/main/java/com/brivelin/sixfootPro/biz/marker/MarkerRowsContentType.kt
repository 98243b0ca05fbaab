/*
 * Indexing items before returning null makes an index outside the list throw.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

/**
 * 默认的列表项内容类型：按下标取出标注，始终返回 null。
 */
class MarkerRowsContentType(
    private val items: List<UserMarker>
) : (Int) -> Any? {
    fun contentType(index: Int): Any? {
        items[index]
        return null
    }

    override fun invoke(index: Int): Any? {
        return contentType(index)
    }
}
