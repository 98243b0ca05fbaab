/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, gender, birthday and a
 * short bio. onCreate copies the shared user record from UserInfoInstance into the views and into
 * the year, month, day and selectedGender fields, then wires click handlers that open a picker or
 * editor for each item. Gender, birthday and bio changes stay local and set the modified flag
 * until saveProfile sends them and writes the record back on success. The avatar path is separate:
 * it asks for storage permission, picks one image, uploads it and updates the record at once.
 */
package com.brivelin.v2.biz.profile

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.NumberPicker

import androidx.lifecycle.LifecycleOwner

import com.afollestad.materialdialogs.MaterialDialog
import com.cndroid.pickimagelib.PickupImageBuilder
import com.example.common_lib.utils.AppUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.net.response.ResponseUploadAvatar
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.utils.ImageLoader
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.PermissionManager

import java.io.File
import java.util.GregorianCalendar

import kotlinx.android.synthetic.main.v2_activity_profile_mine.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.jetbrains.anko.alert
import org.jetbrains.anko.selector
import org.jetbrains.anko.startActivity

class MineProfileActivity : BaseToolbarActivity() {

    /**
     * Set by any gender, birthday or bio edit; it decides whether Save sends a request and whether
     * leaving asks for confirmation.
     */
    private var modified = false
    /**
     * Holds the same record object taken from UserInfoInstance, so successful saves and uploads
     * mutate it in place before passing it back through updateUserInfo.
     */
    private lateinit var userInfo: ResponseUserInfo
    /**
     * Fallback birthday parts used by the picker when the stored birthday is empty; onCreate
     * overwrites them from a stored value.
     */
    private var year = 1990
    private var month = 1
    private var day = 1

    /**
     * Gender code sent by saveProfile; onCreate assigns it on both branches, so it is set before
     * any handler can read it.
     */
    lateinit var selectedGender: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setupActivity(this)
        showBack()
        title = "个人资料"

        userInfo = UserInfoInstance.instance.userInfo
        // An empty gender is replaced by "M" both in the record and in the selection, so the
        // readable gender and the saved code agree.
        if (userInfo.gender.isNullOrEmpty()) {
            userInfo.gender = "M"
            selectedGender = "M"
        } else {
            selectedGender = userInfo.gender
        }
        itemGender.setTipsText(userInfo.getReadableGender())
        itemBirthday.setTipsText(userInfo.birthday)
        // The bio text is set before the TextWatcher is attached below, so loading it does not
        // mark the screen as modified.
        etBio.setText(if (userInfo.description.isNullOrEmpty()) "" else userInfo.description)
        if (!TextUtils.isEmpty(userInfo.description)) {
            tvBioLength.text = "${userInfo.description?.length}/30"
        }
        if (!TextUtils.isEmpty(userInfo.birthday)) {
            // The stored birthday is expected as year-month-day; for example "1992-03-07" gives
            // year 1992, month 3, day 7, and the tip text then shows "1992-3-7" because the parts
            // are formatted as plain ints.
            val parts = userInfo.birthday?.split("-")
            year = parts!![0].toInt()
            month = parts[1].toInt()
            day = parts[2].toInt()

            itemBirthday.setTipsText("$year-$month-$day")
        } else {
            itemBirthday.setTipsText("")
        }

        // Refreshes nickname, avatar and phone whenever the shared record changes while this
        // screen is alive, including after the avatar upload below.
        UserInfoInstance.instance.observe(this as LifecycleOwner, { onUserInfoChanged(it) })

        itemNickname.setOnClickListener({ openNicknameEditor(it) })
        itemGender.setOnClickListener({ showGenderPicker(it) })
        itemBirthday.setOnClickListener({ onBirthdayClicked(it) })
        itemAvatar.setOnClickListener({ onAvatarClicked(it) })
        etBio.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke marks the profile modified and updates the counter, e.g. 12
                // characters show "12/30".
                modified = true
                tvBioLength.text = "${s?.length}/30"
            }
        })
    }

    private fun onUserInfoChanged(it: ResponseUserInfo?) {
        itemNickname.setTipsText(it?.nickname)
        GlideUtils.loadRoundAvatarImage(userInfo.avatar_url, ivAvatar)
        itemPhone?.setTipsText(it?.binded_phone_number ?: "")
    }

    private fun openNicknameEditor(view: View) {
        ModifyNicknameActivity.start(this)
    }

    private fun showGenderPicker(view: View) {
        val genderList = listOf("男", "女", "保密")
        val genderCodeList = listOf("M", "F", "S")
        // The chosen row index picks the matching code from genderCodeList, so both lists must
        // keep the same order; for example index 1 shows "女" and stores "F".
        selector("选择性别", genderList) { _, index ->
            val gender = genderList[index]
            selectedGender = genderCodeList[index]
            itemGender.setTipsText(gender)
            modified = true
        }
    }


    private fun onBirthdayClicked(view: View) {
        showBirthdayPicker()
    }

    private fun onAvatarClicked(view: View) {
        val activity = this@MineProfileActivity
        val permissionManager = PermissionManager.instance
        // Picks at once if storage access is already granted; otherwise the request uses code 124,
        // which onRequestPermissionsResult matches to start picking after approval.
        if (permissionManager.hasStoragePermission(activity)) {
            pickAvatar()
        } else {
            permissionManager.requestStoragePermission(activity, 124, "修改头像功能，需要使用到您相册的功能，涉及到图片存储")
        }
    }

    private fun pickAvatar() {
        PickupImageBuilder.with(this@MineProfileActivity)
                .setTitle("选择图片")
                .startTime(0)
                .setMaxChosenLimit(1)
                .startPickupImage(ImageLoader())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 124) {
            // Only the first grant result is checked, and picking starts when it is anything other
            // than denied.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                pickAvatar()
            }
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        // A null result intent ends handling before the request code is examined.
        if (result == null) return
        when (requestCode) {
            5 ->
                if (resultCode == RESULT_OK) {
                    // A null list means no image was ticked, so a toast asks the user to tick one;
                    // an empty list does nothing.
                    val uriList = result.getStringArrayExtra("result_items")

                    if (uriList == null) {
                        ToastGlobal.showToast("请勾选图片右上角选中按钮")
                    } else {
                        if (uriList.isNotEmpty()) {
                            showLoadingDialog()
                            // Only the first picked path is uploaded, matching the limit of one
                            // set in pickAvatar.
                            val file = File(uriList[0])
                            val uploadPortrait = APIService.instance
                                .uploadAvatar(RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file))

                            uploadPortrait.enqueue(object : APICallback<ResponseDataT<ResponseUploadAvatar>>() {
                                override fun onSuccess(response: ResponseDataT<ResponseUploadAvatar>) {
                                    // On success the new URL is stored in the shared record, and
                                    // updateUserInfo lets the observer from onCreate redraw the
                                    // avatar.
                                    userInfo.avatar_url = response.data.avatar_url
                                    UserInfoInstance.instance.updateUserInfo(userInfo)
                                    ToastGlobal.showToast("修改成功")
                                }

                                override fun onFinish() {
                                    dismissLoadingDialog()
                                }
                            })
                            // The call is added to callList from the base class alongside the
                            // profile update call.
                            callList.add(uploadPortrait)
                        }
                    }

                }
        }
    }

    /**
     * 生日选择控件
     */
    private fun showBirthdayPicker() {
        val inflate = layoutInflater.inflate(R.layout.part_calender, null)
        val numberPickerYear: NumberPicker = inflate.findViewById(R.id.numberPickerYear)
        val numberPickerMonth: NumberPicker = inflate.findViewById(R.id.numberPickerMonth)
        val numberPickerDay: NumberPicker = inflate.findViewById(R.id.numberPickerDay)

        // A year outside 1950 to 2015 is pulled into that range by NumberPicker when it is
        // assigned below.
        numberPickerYear.minValue = 1950
        numberPickerYear.maxValue = 2015
        numberPickerYear.value = year
        numberPickerMonth.minValue = 1
        numberPickerMonth.maxValue = 12
        numberPickerMonth.value = month
        numberPickerDay.minValue = 1
        numberPickerDay.maxValue = 31
        numberPickerDay.value = day

        class IntegerPickerChangeListener : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                // The listener ignores its own arguments and reads both pickers directly, so one
                // class serves the month and year pickers; lowering maxValue also lowers a day
                // value above it, e.g. 31 becomes 30 when April is chosen.
                updateDayRange(numberPickerDay, numberPickerMonth, numberPickerMonth.value, numberPickerMonth.value)
                // February is narrowed to 28 outside leap years: 2001 gives 29 from updateDayRange
                // and then 28 here, while 2000 keeps 29.
                if (numberPickerMonth.value == 2 && !GregorianCalendar().isLeapYear(numberPickerYear.value)) {
                    numberPickerDay.maxValue = 28
                }
            }
        }
        // The day range is narrowed on opening and whenever the month or year changes.
        numberPickerMonth.setOnValueChangedListener(IntegerPickerChangeListener())
        numberPickerYear.setOnValueChangedListener(IntegerPickerChangeListener())
        // Running the listener once sets the day range for the stored month and year before the
        // dialog appears.
        IntegerPickerChangeListener().onValueChange(numberPickerMonth, month, month)

        MaterialDialog.Builder(this)
                .title("选择出生日期")
                .positiveText(R.string.dialog_confirm)
                .callback(object : MaterialDialog.ButtonCallback() {
                    override fun onPositive(dialog: MaterialDialog) {
                        super.onPositive(dialog)
                        // Picker values reach the fields only when the dialog is confirmed;
                        // closing it any other way leaves the old birthday and the modified flag
                        // untouched.
                        year = numberPickerYear.value
                        month = numberPickerMonth.value
                        day = numberPickerDay.value
                        itemBirthday.setTipsText("$year-$month-$day")
                        modified = true
                    }
                })
                .customView(inflate, true).show()
    }


    /**
     * Only newVal is used to choose the day count; the view and oldVal arguments are not read.
     */
    private fun updateDayRange(numberPickerDay: NumberPicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
        if (isThirtyOneDayMonth(newVal)) {
            numberPickerDay.maxValue = 31
        } else if (newVal == 2) {
            // February gets 29 here; the picker listener narrows it to 28 outside leap years.
            numberPickerDay.maxValue = 29
        } else {
            numberPickerDay.maxValue = 30
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            // With nothing changed, Save just closes the screen without a request.
            if (modified) {
                saveProfile()
            } else {
                finish()
            }
        } else if (item.itemId == android.R.id.home) {
            // When changes are pending the dialog is shown and the event is consumed; otherwise
            // the base class handles the home button.
            if (confirmDiscardChanges()) return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun saveProfile() {
        showLoadingDialog()
        // The birthday is rebuilt from the int fields, so a month of 3 is sent as "3", not "03".
        val birthday = "$year-$month-$day"
        val updateProfile =
                APIService.instance.updateUserProfile(birthday, selectedGender, this@MineProfileActivity.etBio.text.toString())
        updateProfile.enqueue(object : APICallback<ResponseDataT<Any>>() {
            override fun onSuccess(response: ResponseDataT<Any>) {
                // The shared record is changed only after the server accepts the update, so a
                // failed request leaves it as it was.
                userInfo.gender = selectedGender
                userInfo.birthday = birthday
                userInfo.description = etBio.text.toString()
                UserInfoInstance.instance.updateUserInfo(userInfo)
                ToastGlobal.showToast("修改成功")
                finish()
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }
        })

        callList.add(updateProfile)
    }

    private fun isThirtyOneDayMonth(month: Int): Boolean {
        return thirtyOneDayMonths.any { it == month }
    }

    private val thirtyOneDayMonths = intArrayOf(1, 3, 5, 7, 8, 10, 12)


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as the home button: pending changes turn the back key into a save or
            // discard prompt.
            if (confirmDiscardChanges()) return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun confirmDiscardChanges(): Boolean {
        if (modified) {
            // Both dialog choices leave the screen: Save does so after a successful request, Don't
            // save at once.
            alert("个人资料有修改，保存修改么？", "提示") {
                positiveButton("保存") { saveProfile() }
                negativeButton("暂不保存") { finish() }
            }.show()
            return true
        }
        return false
    }

    override fun setContentViewWithToolbar(): Int {
        return R.layout.v2_activity_profile_mine
    }

    companion object {
        fun start(context: Context) {
            // Opens this screen with no extras; all data comes from UserInfoInstance.
            context.startActivity<MineProfileActivity>()
        }

    }
}
