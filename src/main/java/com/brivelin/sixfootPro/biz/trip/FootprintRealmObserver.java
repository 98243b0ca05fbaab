/*
 * Receives Realm footprint results for FootprintGuideActivity. Null or empty results close the
 * activity. Otherwise it pulls startPosition back into range, stores the results, toggles the
 * collect button, sets the title and builds the track pager.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;

import io.realm.RealmResults;

import java.util.Locale;

class FootprintRealmObserver implements Observer {

  final FootprintGuideActivity activity;

  FootprintRealmObserver(FootprintGuideActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(@Nullable Object o) {
    // The raw RealmResults cast passes whatever the observed source emits straight through to
    // showRealmFootprints.
    showRealmFootprints((RealmResults) o);
  }

  public void showRealmFootprints(@Nullable RealmResults<RMFootprintTable> footprints) {
    if (CollectionUtils.isEmpty(footprints)) {
      activity.finish();
      return;
    }

    //check if startPosition is out of footprint size
    if (activity.startPosition >= footprints.size()) {
      // Steps back one item, e.g. startPosition 5 with 5 results becomes 4, shown as 5/5.
      activity.startPosition -= 1;
    }

    activity.trackFootprints = footprints;
    activity.collectButtonToggle(activity.startPosition);
    activity.setTitle(String.format(Locale.getDefault(), "%d/%d", activity.startPosition + 1, footprints.size()));
    // The pager is set up last, after the results and position are stored on the activity.
    activity.setupTrackPager();
  }
}
