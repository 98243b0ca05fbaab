/*
 * After a successful delete request, removes every selected entry from the adapter's details,
 * empties the selection, then refreshes the delete button and the list. onFinish hides the loading
 * dialog.
 */
package com.brivelin.v2.biz.myfootprint

import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.v2.ApiCallback

class MyFootprintDeleteCallback(val activity: MyFootprintWithAllActivity) : ApiCallback<ResponseDataT<Any>>() {

    override fun onSuccess(response: ResponseDataT<Any>) {
        for (entry in activity.adapter.selected) {
            activity.adapter.details.remove(entry)
        }

        // The selection is cleared only after the loop, which iterates over it.
        activity.adapter.selected.clear()
        MyFootprintWithAllActivity.callUpdateDeleteButton(activity)
        activity.adapter.notifyDataSetChanged()
    }

    override fun onFinish() {
        activity.dismissLoadingDialog()
    }


}
