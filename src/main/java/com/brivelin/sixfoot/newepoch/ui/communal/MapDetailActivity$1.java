/*
 * Radio listener for the map-type choices in the settings dialog. After the parent handling, it
 * records the button id as the selected type and asks the activity to switch tiles, only while the
 * activity's context is set; isChecked is not consulted.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.widget.CompoundButton;

class MapDetailActivity$1 extends RadioGroupMutiLines.OnCheckedChangeListenerRGMultiLine {
    final MapDetailActivity activity;

    MapDetailActivity$1(MapDetailActivity mapDetailActivity) {
        activity = mapDetailActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
        super.onCheckedChanged(buttonview, isChecked);
        if (activity.context != null) {
            activity.selectedMapType = buttonview.getId();
            activity.onMapTypeSelected(activity.selectedMapType);
        }
    }
}
