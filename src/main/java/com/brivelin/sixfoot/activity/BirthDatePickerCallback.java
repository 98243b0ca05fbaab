/*
 * Copies the values of three NumberPickers into CompleteProfileActivity's birthYear, birthMonth
 * and birthDay when the dialog callback b fires. It then shows them in tvBirth.
 */
package com.brivelin.sixfoot.activity;

import android.widget.NumberPicker;

import com.afollestad.materialdialogs.MaterialDialog;

class BirthDatePickerCallback extends MaterialDialog.b_2 {
    final CompleteProfileActivity activity;
    final NumberPicker yearPicker;
    final NumberPicker monthPicker;
    final NumberPicker dayPicker;
    
    BirthDatePickerCallback(CompleteProfileActivity activity, NumberPicker yearPicker, 
        NumberPicker monthPicker, NumberPicker dayPicker){
        this.activity=activity;
        this.yearPicker=yearPicker;
        this.monthPicker=monthPicker;
        this.dayPicker=dayPicker;
}

    @Override
    public void b(MaterialDialog dialog) {
        // The base behaviour runs first, and only then are the picker values read.
        super.b(dialog);
        activity.birthYear = yearPicker.getValue();
        activity.birthMonth = monthPicker.getValue();
        activity.birthDay = dayPicker.getValue();
        // No zero padding is added, so 1990, 3 and 7 show as 1990-3-7. The %d output follows the
        // default locale.
        activity.tvBirth.setText(String.format("%d-%d-%d", activity.birthYear,
                activity.birthMonth, activity.birthDay));
    }
}
