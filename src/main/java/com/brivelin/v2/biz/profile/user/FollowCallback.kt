/*
 * Handles the result of a follow or unfollow request for the profile shown in UserProfileActivity.
 * It updates the cached ResponsePersonInfo, shows a toast and changes the follow button image,
 * then dismisses the activity's loading dialog once the request finishes.
 */
package com.brivelin.v2.biz.profile.user

import android.widget.ImageView

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.v2.ApiCallback
import com.brivelin.v2.entity.ResponsePersonInfo

class FollowCallback(private val activity: UserProfileActivity,
                     private val responseData: ResponseDataT<*>) : ApiCallback() {

    override fun onSuccess(t : Any?) {
        updateFollowStatus(t as ResponseDataT<Any>)
    }

    fun updateFollowStatus(rp: ResponseDataT<Any>) {
        val data = responseData.data as ResponsePersonInfo
        // The new state is the cached flag flipped, not read from rp, so each success toggles it
        // once.
        data.set_follow(!data.is_follow())

        if (data.is_follow()) {
            ToastGlobal.showToast("关注成功")
        } else {
            ToastGlobal.showToast("取消关注成功")
        }

        activity.findViewById<ImageView>(R.id.ibFollowStatus)
                .setImageResource(if (data.is_follow()) R.drawable.ic_user_following else R.drawable.ic_user_follow)

    }

    override fun onFinish() {
        activity.dismissLoadingDialog();
    }
}
