/*
 * Copies the year, month and day from three pickers into the profile activity when b runs, then
 * shows the date on the birthday item and marks the profile modified.
 */
package com.brivelin.v2.biz.profile

import android.widget.NumberPicker

import com.afollestad.materialdialogs.MaterialDialog
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.ui.MineItemView

class BirthdayDialogCallback(private val activity:MineProfileActivity,
                             private val yearPicker:NumberPicker,
                             private val monthPicker:NumberPicker,
                             private val dayPicker:NumberPicker) :
    MaterialDialog.b_2() {

    override fun b(dialog: MaterialDialog?) {
        super.b(dialog)
        MineProfileActivity.setBirthYear(activity,yearPicker.value)
        MineProfileActivity.setBirthMonth(activity,monthPicker.value)
        MineProfileActivity.setBirthDay(activity,dayPicker.value)
        // Reads the stored values back through the getters and joins them with dashes without zero
        // padding, e.g. 1990, 5 and 7 give 1990-5-7.
        activity.findViewById<MineItemView>(R.id.itemBirthday).
            setTipsText("${MineProfileActivity.getBirthYear(activity)}-${MineProfileActivity.getBirthMonth(activity)}-${MineProfileActivity.getBirthDay(activity)}")
        MineProfileActivity.setModified(activity,true)
    }

}
