/*
 * Handles the result of saving the profile. On success it copies the selected gender, the birthday
 * passed in and the bio text into the user info. It then stores the user info, shows a toast and
 * closes the activity.
 */
package com.brivelin.v2.biz.profile

import android.widget.EditText

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.v2.ApiCallback

/**
 * 保存资料：成功后更新本地用户信息
 */
class SaveBioCallback(private val activity: MineProfileActivity,
                      private  val birthday:String) : ApiCallback<ResponseDataT<Any>>() {

    override fun onSuccess(response: ResponseDataT<Any>) {
        val userInfo = MineProfileActivity.getUserInfo(activity)
        userInfo.gender = activity.selectedGender
        userInfo.birthday = birthday
        // The bio is read from the field when the response arrives, not when the request was sent.
        userInfo.description = activity.findViewById<EditText>(R.id.etBio).text.toString()
        UserInfoInstance.instance.updateUserInfo(MineProfileActivity.getUserInfo(activity))
        ToastGlobal.showToast("修改成功")
        activity.finish()
    }

    override fun onFinish() {
        // Dismisses the activity's loading dialog.
        activity.dismissLoadingDialog()
    }

}
