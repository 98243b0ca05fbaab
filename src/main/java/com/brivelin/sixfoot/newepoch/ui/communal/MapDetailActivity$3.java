/*
 * Listener for the dialog's track switch: it logs an analytics event, flips the stored
 * show-footprint preference, then refreshes the footprint overlay and redraws the map.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.widget.CompoundButton;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.umeng.analytics.MobclickAgent;

class MapDetailActivity$3
        implements android.widget.CompoundButton.OnCheckedChangeListener {

    final MapDetailActivity activity;

    MapDetailActivity$3(MapDetailActivity mapDetailActivity) {
        activity = mapDetailActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
        MobclickAgent.onEvent(activity, "showTrack");
        // The new value is the negation of the stored one, not isChecked; e.g. stored true is
        // written as false. Both branches make the same overlay and map calls.
        boolean showFootprint = MySharedPreferences.getShowFootprint(activity);
        MySharedPreferences.setShowFootprint(activity, Boolean.valueOf(!showFootprint));
        if (showFootprint) {
            Ut.debugLog("mPoiOverlay clear!!!");
            activity.poiOverlay.keepSpecialItems();
            activity.poiOverlay.refresh();
            activity.mapView.invalidate();
        } else {
            activity.poiOverlay.keepSpecialItems();
            activity.poiOverlay.refresh();
            activity.mapView.invalidate();
        }
    }
}
