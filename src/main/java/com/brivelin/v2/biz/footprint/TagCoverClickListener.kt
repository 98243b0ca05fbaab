/*
 * Forwards a tap on one cover to coverListener with the group's full target_data and the cover's
 * slot index. That index matches the footprint's position in the list, so the callback can open it
 * within the whole group.
 */
package com.brivelin.v2.biz.footprint

import android.view.View

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.v2.entity.ResponseFootprintWithTag

internal class TagCoverClickListener(
    private val position: Int,
    private val tag: ResponseFootprintWithTag,
    private val coverListener: (List<ResponseFootprintDetail>, Int) -> Unit,
    private val listener: (ResponseFootprintWithTag) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        coverListener(tag.target_data, position)
    }

}
