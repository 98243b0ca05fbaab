package com.brivelin.sixfootPro.biz.trip;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

import java.util.List;
import java.util.Locale;

class FootprintListObserver implements Observer {

  final FootprintGuideActivity activity;

  FootprintListObserver(FootprintGuideActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(@Nullable Object o) {
    List<ResponseFootprintDetail> data = (List<ResponseFootprintDetail>) o;
    updateFootprintDetails(data);
  }

  public void updateFootprintDetails(@Nullable List<ResponseFootprintDetail> list) {
    // A null or empty list finishes the activity instead of showing an empty pager.
    if (CollectionUtils.isEmpty(list)) {
      activity.finish();
      return;
    }

    //check if startPosition is out of footprint size
    if (activity.startPosition >= list.size()) {
      // Pulls the position back to the last item after the list shrank. Position 4 with 4 items becomes 3,
      // shown as "4/4".
      activity.startPosition = list.size() - 1;
    }

    activity.setTitle(String.format(Locale.getDefault(), "%d/%d", activity.startPosition + 1, list.size()));
    activity.footprints = list;
    activity.collectButtonToggle(activity.startPosition);
    activity.setupCollectedPager();
  }
}
