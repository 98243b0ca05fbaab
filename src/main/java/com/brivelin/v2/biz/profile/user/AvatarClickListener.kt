/*
 * Opens a zoomed view of the profile owner's avatar when clicked, casting the shared response data
 * to ResponsePersonInfo to get its URL.
 */
package com.brivelin.v2.biz.profile.user

import android.view.View

import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.v2.entity.ResponsePersonInfo

internal class AvatarClickListener(private val activity: UserProfileActivity,
                                   private val responseData: ResponseDataT<*>) : View.OnClickListener {

    override fun onClick(view: View?) {
        ZoomOutImageActivity.start(activity, (responseData.data as ResponsePersonInfo).avatar_url)
    }

}
