/*
 * Handles the result of a nickname change. On success it writes the nickname field's text into the
 * shared user info, stores it and closes the activity.
 */
package com.brivelin.v2.biz.profile

import android.widget.EditText

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.v2.ApiCallback

/**
 * 修改昵称
 */
class SaveNicknameCallback(private val activity: ModifyNicknameActivity):ApiCallback<ResponseDataT<Any>>(){
    override fun onSuccess(response: ResponseDataT<Any>) {
        ToastGlobal.showToast("修改成功")
        // The nickname is read from the field when the response arrives, so the field must still
        // hold the submitted text.
        UserInfoInstance.instance.userInfo.nickname = activity.findViewById<EditText>(R.id.et_nickname).text.toString()
        UserInfoInstance.instance.updateUserInfo(UserInfoInstance.instance.userInfo)
        activity.finish()
    }

    override fun onFinish() {
        activity.dismissLoadingDialog()
    }
}
