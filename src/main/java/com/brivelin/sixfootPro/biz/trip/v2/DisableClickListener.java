/*
 * Dialog button handler that calls presenter.setEnabled(false) on the owning activity for every
 * button index; EnableClickListener passes true instead.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;

class DisableClickListener implements DialogInterface.OnClickListener {

    final TripDetailActivityV2 activity;

    DisableClickListener(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.presenter.setEnabled(false);
    }

}
