/*
 * Opens a delete confirmation dialog on click, but only when the activity's adapter has at least
 * one selected entry.
 */
package com.brivelin.v2.biz.myfootprint

import android.view.View
import org.jetbrains.anko.alert

class DeleteClickListener(val activity: MyFootprintWithAllActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (activity.adapter.selected.size == 0) {
            return
        }
        activity.alert("确定要删除吗？", "提示", DeleteConfirmHandler(this)).show()
    }
}
