/*
 * Sends guest users to the login page on tap, unless UserProfileActivity.checkOwnProfile returns
 * true, in which case the tap is ignored; for signed-in users nothing happens.
 */
package com.brivelin.v2.biz.profile.user

import android.view.View

import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity

internal class LoginClickListener(private val activity: UserProfileActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (UserProfileActivity.checkOwnProfile(activity))
            return

        if (UserInfoInstance.instance.isGuestUser) {
            WebViewWithToolBarActivity.navigationToLogin(activity)
        }
    }
}
