/*
 * Opens the travel detail management dialog when the attached view is clicked.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;

class TravelDetailActionListener implements View.OnClickListener {
    final TravelDetailNewActivity activity;

    TravelDetailActionListener(TravelDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showManageDialog();
    }
}
