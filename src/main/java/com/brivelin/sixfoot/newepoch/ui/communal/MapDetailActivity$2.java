/*
 * Cancel listener for the settings dialog; it dismisses the dialog if one has been created.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;

class MapDetailActivity$2
        implements android.view.View.OnClickListener {

    final MapDetailActivity activity;

    MapDetailActivity$2(MapDetailActivity mapDetailActivity) {
        activity = mapDetailActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.settingDialog != null)
            activity.settingDialog.dismiss();
    }
}
