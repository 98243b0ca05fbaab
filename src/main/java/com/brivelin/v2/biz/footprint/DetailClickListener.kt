/*
 * Forwards a tap on a whole footprint row to the same kind of callback, with the footprint and row
 * position captured at bind time.
 */
package com.brivelin.v2.biz.footprint

import android.view.View

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail

internal class DetailClickListener(
    private val selectable: Boolean,
    private val selected: Boolean,
    private val detail: ResponseFootprintDetail,
    private val listener: (ResponseFootprintDetail, Int) -> Unit,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener(detail, position)
    }

}
