/*
 * Applies a date picked in the travel group filter popup: it sets explorerFilter to all dates or
 * to the entry's time range, relabels the date button, marks the chosen row, clears travelGroups,
 * reloads the list and closes the popup. All of this state lives on the activity, and the filter
 * is set before loadTravelList runs.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.beans.travel.SelectDate;
import com.brivelin.sixfoot.utils.DateUtils;
import com.brivelin.sixfoot.utils.LogUtils2;
import com.umeng.analytics.MobclickAgent;

class TravelGroupDateItemClickListener implements AdapterView.OnItemClickListener {
  final TravelGroupActivity activity;
  TravelGroupDateItemClickListener(TravelGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(AdapterView<?> dateAdapter, View view, int position, long id) {
    MobclickAgent.onEvent(activity,"ActivityFilter_starttime");
    SelectDate selectDate = (SelectDate) dateAdapter.getItemAtPosition(position);
    LogUtils2.debug("---onclcik---lv_date");
    // An entry whose all field is 0 clears date filtering with type 0; any other value selects
    // type 2 with the entry's begin and end times.
    if (selectDate.all == 0) {
      activity.explorerFilter.type = 0;
      LogUtils2.debug("---onclcik---lv_groupall");
    } else {
      LogUtils2.debug("---onclcik---lv_group2");
      activity.explorerFilter.type = 2;
      activity.explorerFilter.beginTime = selectDate.beginTime;
      activity.explorerFilter.endTime = selectDate.endTime;
      LogUtils2.debug(
          "过滤begin ： "
              + selectDate.beginTime
              + "   "
              + DateUtils.formatDate(selectDate.beginTime * 1000L)
              + " 过滤end "
              + selectDate.endTime
              + "   "
              + DateUtils.formatDate(selectDate.endTime * 1000L));
    }
    activity.rbDate.setText(selectDate.date);

    LogUtils2.debug("---onclcik---lv_date" + activity.travelGroups.size());
    activity.travelGroups.clear();

    // Every row is reset to -1 and the tapped row stores its own index, so tapping position 2 of
    // four rows gives -1, -1, 2, -1.
    for (int i = 0; i < activity.dateList.size(); i++) {
      activity.dateList.get(i).selected=-1;
    }
    activity.dateList.get(position).selected=(position);
    activity.dateAdapter.setItems(activity.dateList);
    LogUtils2.debug("---onclcik---lv_date" + activity.travelGroups.size());

    activity.loadTravelList();
    LogUtils2.debug("---onclcik---lv_date" + activity.travelGroups.size());
    activity.popupWindow.dismiss();
  }
}
