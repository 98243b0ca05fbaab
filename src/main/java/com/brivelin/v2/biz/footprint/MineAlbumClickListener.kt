/*
 * Forwards a tap on an album row to the callback, with the album item captured when the row was
 * bound.
 */
package com.brivelin.v2.biz.footprint

import android.view.View

import com.brivelin.v2.entity.ResponseMineFootprintItem

internal class MineAlbumClickListener(
    private val item: ResponseMineFootprintItem,
    private val listener: (ResponseMineFootprintItem) -> Unit
): View.OnClickListener {

    override fun onClick(v: View?) {
        listener(item)
    }

}
