/*
 * Handles the reply to a follow or unfollow request for one row of UserListActivity. On success it
 * flips that user's is_following flag, shows a matching toast and redraws only that row; onFinish
 * closes the loading dialog.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.v2.ApiCallback
import com.brivelin.v2.entity.ResponsePersonInfo

class FollowCallback(
    private val activity: UserListActivity,
    private val info: ResponsePersonInfo,
    private val position: Int
) : ApiCallback<ResponseDataT<Any>>() {
    override fun onSuccess(rp: ResponseDataT<Any>) {
        // The reply body is never read: the new state is the local flag inverted, and the toast
        // below relies on this flip happening first.
        this.info.is_following = !this.info.is_following

        if (this.info.is_following) {
            ToastGlobal.showToast("关注成功")
        } else {
            ToastGlobal.showToast("取消关注成功")
        }

        activity.adapter.notifyItemChanged(position)
    }

    override fun onFinish() {
        activity.dismissLoadingDialog()
    }
}
