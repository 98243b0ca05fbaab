/*
 * A loading-dialog subclass whose only customisation is the bottom selection layout used on the
 * travel detail screen, with the activity kept for later use.
 */
package com.brivelin.sixfoot.activity.travel;

import android.content.Context;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.utils.BaseLoadingDialog;

class BottomSelectAdapter extends BaseLoadingDialog {

    final TravelDetailNewActivity activity;

    BottomSelectAdapter(TravelDetailNewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bottom_select_traveldetail;
    }
}
