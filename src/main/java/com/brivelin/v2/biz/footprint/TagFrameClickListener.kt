/*
 * Forwards a tap on a group's frame to listener with the whole group captured at bind time, unlike
 * cover taps, which report a single index.
 */
package com.brivelin.v2.biz.footprint

import android.view.View

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.v2.entity.ResponseFootprintWithTag

internal class TagFrameClickListener(
    private val tag: ResponseFootprintWithTag,
    private val coverListener: (List<ResponseFootprintDetail>, Int) -> Unit,
    private val listener: (ResponseFootprintWithTag) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener(tag)
    }

}
