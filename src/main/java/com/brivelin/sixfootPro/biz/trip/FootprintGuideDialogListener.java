/*
 * Handles a button press on the footprint guide dialog by moving the activity's pager to this
 * fragment's position, whichever button was pressed.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.DialogInterface;

class FootprintGuideDialogListener implements DialogInterface.OnClickListener {
    final FootprintGuideFragment fragment;

    FootprintGuideDialogListener(FootprintGuideFragment footprintGuideFragment) {
        this.fragment = footprintGuideFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.activity.setPagePosition(this.fragment.position);
    }
}
