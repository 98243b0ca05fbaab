/*
 * Keeps the day picker's upper bound in step with the month picker's new value.
 */
package com.brivelin.v2.biz.profile

import android.widget.NumberPicker

class BirthdayPickerListener( private val activity:MineProfileActivity,
                              private val dayPicker:NumberPicker) :
    NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        // When isLongMonthOf is true the bound is 31; otherwise month 2 gives 29 and any other
        // month, e.g. 4, gives 30.
        if (MineProfileActivity.isLongMonthOf(activity,newVal)){
            dayPicker.maxValue = 31
        }else{
            if (newVal==2){
                dayPicker.maxValue = 29
            }else{
                dayPicker.maxValue = 30
            }
        }
    }

}
