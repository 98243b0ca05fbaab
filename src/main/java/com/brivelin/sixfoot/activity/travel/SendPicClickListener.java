/*
 * Click handler that opens the activity's image picker; it ignores which view was clicked, so one
 * instance can serve any view.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;

/**
 * 选择图片
 */
class SendPicClickListener implements View.OnClickListener {
    private final SendPicForTravelDetailActivity activity;

    SendPicClickListener(SendPicForTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openImagePicker();
    }
}
