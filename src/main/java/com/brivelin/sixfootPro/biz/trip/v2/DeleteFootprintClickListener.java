/*
 * Dialog button handler that passes the footprint id held by its parent option listener to the
 * activity's footprintHelper.onTypeSelected, whichever button index arrives.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;

class DeleteFootprintClickListener implements DialogInterface.OnClickListener {

    final FootprintOptionClickListener parent;

    DeleteFootprintClickListener(FootprintOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.footprintHelper.onTypeSelected(parent.footprintId);
    }
}
