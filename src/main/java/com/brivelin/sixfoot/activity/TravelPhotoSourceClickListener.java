/*
 * Handles the buttons of the photo-source sheet. The album button opens LoadImageActivity for a
 * result and passes how many more photos may be picked. Cancel and camera do nothing. The sheet is
 * dismissed after any of these clicks.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.view.View;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.travel.LoadImageActivity;
import com.brivelin.sixfoot.utils.BaseLoadingDialog;

class TravelPhotoSourceClickListener implements View.OnClickListener {
    TravelPhotoSourceClickListener(PublicTravelActivity activity,
                                   BaseLoadingDialog sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    final PublicTravelActivity activity;
    final BaseLoadingDialog sheet;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msg_alert_tv_cancel:
                break;
            case R.id.msg_alert_tv_paizhao:
                break;
            case R.id.msg_alert_tv_xiangce:
                // The placeholder counts as a free slot. For example, three photos plus the
                // placeholder give size 4, so 9 - 4 + 1 = 5 more may be picked; nine photos
                // without it give 9 - 9 + 0 = 0.
                Intent localIntent = new Intent(activity.getBaseContext(),
                        LoadImageActivity.class);
                // 最多9张，传入还可选择的张数
                localIntent.putExtra("bundle_default_number", (9 - activity
                        .photoPaths.size()) + (activity.photoPaths.contains
                        (PublicTravelActivity.ADD_PHOTO_PLACEHOLDER) ? 1 :
                        0));
                // The picked images come back to the activity's onActivityResult under request
                // code 100.
                activity.startActivityForResult(localIntent,
                        100);
        }

        sheet.dismissDialog();
    }
}
