/*
 * Forwards a tap on a footprint's checkbox to the adapter's callback, passing the footprint and
 * the list position captured when the row was bound.
 */
package com.brivelin.v2.biz.footprint

import android.view.View

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail

internal class DetailCheckBoxClickListener(
    private val selectable: Boolean,
    private val selected: Boolean,
    private val detail: ResponseFootprintDetail,
    private val listener: (ResponseFootprintDetail, Int) -> Unit,
    private val position: Int
) : View.OnClickListener  {

    override fun onClick(v: View?) {
        listener(detail, position)
    }

}
