/*
 * Opens the place detail screen for a tapped row of a self-base activity's place list.
 */
package com.brivelin.sixfoot.activity.self;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.lib.net.response.SelfPlacesBean;

class PlaceItemClickListener implements AdapterView.OnItemClickListener {
    private final SelfBaseActivity activity;

    PlaceItemClickListener(SelfBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold SelfPlacesBean items, or this cast throws.
        SelfPlacesBean item = (SelfPlacesBean) parent.getItemAtPosition(position);
        // The string id is parsed to a long, so a non-numeric id throws NumberFormatException.
        activity.startActivity(new Intent(activity, PlaceDetailActivity.class)
                .putExtra("from", "List")
                .putExtra("placeId", Long.parseLong(item.id)));
    }
}
