/*
 * Bottom sheet for picking a photo source, built on BaseLoadingDialog with the
 * item_bottom_select_photo layout. It keeps the activity that opened it.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.utils.BaseLoadingDialog;

class TravelPhotoPickerSheet extends BaseLoadingDialog {
    TravelPhotoPickerSheet(PublicTravelActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.item_bottom_select_photo;
    }
}
