/*
 * Handles taps on the follow button: guest users are sent to the login page, while signed-in users
 * have the follow change applied through UserProfileActivity with the shared profile response.
 */
package com.brivelin.v2.biz.profile.user

import android.view.View

import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity

internal class FollowClickListener(private val activity: UserProfileActivity,
                                   private val responseData: ResponseDataT<*>) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (UserInfoInstance.instance.isGuestUser) {
            WebViewWithToolBarActivity.navigationToLogin(activity)
        } else {
            UserProfileActivity.applyFollowChange(activity, responseData)
        }

    }
}
