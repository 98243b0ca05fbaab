/*
 * Confirms a date-time dialog. The six activity pickers are read and joined as year-month-day
 * hour:minute:second, the text goes into the end-date or start-date view depending on dateTarget,
 * and then the dialog is cancelled.
 */
package com.brivelin.sixfoot.activity;

import android.content.DialogInterface;

class TravelDateTimeConfirmListener implements DialogInterface.OnClickListener {
    TravelDateTimeConfirmListener(PublicTravelActivity activity, int targetView) {
        this.activity = activity;
        this.dateTarget = targetView;
    }

    final PublicTravelActivity activity;
    final int dateTarget;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Picker values are appended as h() returns them, with only the fixed separators '-', ' '
        // and ':' added here.
        StringBuffer sb = new StringBuffer();
        sb.append(activity.yearPicker.h()).append('-');
        sb.append(activity.monthPicker.h()).append('-');
        sb.append(activity.dayPicker.h()).append(' ');
        sb.append(activity.hourPicker.h()).append(':');
        sb.append(activity.minutePicker.h()).append(':');
        sb.append(activity.secondPicker.h());
        // 1: end date, 0: start date
        if (dateTarget == 1) {
            activity.tv_end_date.setText(sb);
        } else if (dateTarget == 0) {
            activity.tv_start_date.setText(sb);
        }
        // The dialog is cancelled for every target, including values other than 0 and 1, which
        // change neither view.
        dialog.cancel();
    }
}
