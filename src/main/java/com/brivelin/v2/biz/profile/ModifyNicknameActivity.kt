/*
 * Lets the user change their nickname. The field starts with the nickname from the cached user
 * info, and the save menu item sends the new text to the server. When the server reports success,
 * the new text is written into the cached user info and the screen closes. A loading dialog is
 * shown from the moment of sending until the callback's onFinish, and each call is kept in
 * callList.
 */
package com.brivelin.v2.biz.profile

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.example.common_lib.utils.AppUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import org.jetbrains.anko.intentFor

class ModifyNicknameActivity : BaseToolbarActivity(){
    companion object {
        fun start(context: BaseActivity) {
            context.startActivity(context.intentFor<ModifyNicknameActivity>())
        }
    }

    override fun setContentViewWithToolbar(): Int {
        return R.layout.v2_activity_modify_nickname
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setupActivity(this)
        showBack()
        title = "设置昵称"
        // The field is prefilled from the cached user object, so it shows the stored nickname
        // without waiting for a network request.
        findViewById<EditText>(R.id.et_nickname).setText(UserInfoInstance.instance.getUserInfo().nickname)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menu_save ->{
                val editText = findViewById<EditText>(R.id.et_nickname).text
                // Only a length of zero is rejected, with a toast and no request; text made only
                // of spaces has a nonzero length and is sent.
                if (editText.length == 0){
                    ToastGlobal.showToast("请输入昵称")
                }else{
                    showLoadingDialog()
                    val call = APIService.instance.updateNickname(findViewById<EditText>(R.id.et_nickname).text.toString())
                    call.enqueue(object :APICallback<ResponseDataT<Any>>(){
                        override fun onSuccess(data: ResponseDataT<Any>) {
                            ToastGlobal.showToast("修改成功")
                            // The text is read from the field again when success arrives, so it is
                            // stored together with any edits made while the request was running.
                            // The cached object is changed in place and then handed to
                            // updateUserInfo.
                            UserInfoInstance.instance.getUserInfo().nickname = findViewById<EditText>(R.id.et_nickname).text.toString()
                            UserInfoInstance.instance.updateUserInfo(UserInfoInstance.instance.getUserInfo())
                            finish()
                        }

                        override fun onFinish() {
                            dismissLoadingDialog()
                        }

                    })
                    callList.add(call)
                }
            }
        }
        // The super result is returned even after save is handled, so this method does not itself
        // report the click as consumed.
        return super.onOptionsItemSelected(item)
    }
}
