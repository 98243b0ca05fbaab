/*
 * Opens the photo picker when the tapped grid cell is the add-photo placeholder; taps on photo
 * cells only log the position. The position indexes photoPaths, which must match what the adapter
 * shows.
 */
package com.brivelin.sixfoot.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.utils.LogUtils2;

class TravelPhotoItemClickListener implements AdapterView.OnItemClickListener {
    TravelPhotoItemClickListener(PublicTravelActivity activity) {
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        LogUtils2.debug("onItemClick position:" + position);
        if (TextUtils.equals(activity.photoPaths.get(position), PublicTravelActivity
                .ADD_PHOTO_PLACEHOLDER)) {
            activity.showPhotoPicker();
        }
    }
}
