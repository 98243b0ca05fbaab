/*
 * On a province list item click, redraws the ProvinceAdapter and refills the activity's city
 * adapter from activity.regions.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.adapters.travel.ProvinceAdapter;

class TravelGroupAdapterItemClickListener implements AdapterView.OnItemClickListener {
  final TravelGroupActivity activity;
  final ProvinceAdapter adapter;
  TravelGroupAdapterItemClickListener(TravelGroupActivity activity, ProvinceAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    adapter.notifyDataSetChanged();
    // The tapped position is not used; the city list is refilled from whatever activity.regions
    // holds at click time.
    activity.cityAdapter.setItems(activity.regions);
  }
}
