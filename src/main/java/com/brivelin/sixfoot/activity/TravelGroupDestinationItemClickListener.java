/*
 * Applies a destination picked in the travel group filter popup: marks the chosen row, sets
 * explorerFilter to all places or to one region, relabels the destination button, clears
 * travelGroups, reloads the list and closes the popup.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;
import com.umeng.analytics.MobclickAgent;

class TravelGroupDestinationItemClickListener implements AdapterView.OnItemClickListener {
  final TravelGroupActivity activity;
  TravelGroupDestinationItemClickListener(TravelGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    MobclickAgent.onEvent(activity,"ActivityFilter_destination");
    activity.cityAdapter.selectedPosition = position;
    for (int i = 0; i < activity.regions.size(); i++) {
      activity.regions.get(i).selected=-1;
    }
    activity.regions.get(position).selected=(position);
    activity.cityAdapter
        .setItems(activity.regions);

    activity.travelGroups.clear();

    ResponseReginBean item = (ResponseReginBean) parent.getItemAtPosition(position);

    // An id of -1, the entry TravelGroupRegionObserver puts first, sets type 0; any other id sets
    // type 1 with cityName built as "10000-" plus the id, for example "10000-5" for id 5.
    if (-1 == item.id) {
      activity.explorerFilter.type = 0;
    } else {
      activity.explorerFilter.type = 1;
      activity.explorerFilter.cityName = "10000" + "-" + item.id;
    }
    activity.rbDestination.setText(item.name);

    activity.loadTravelList();
    activity.popupWindow.dismiss();
  }
}
