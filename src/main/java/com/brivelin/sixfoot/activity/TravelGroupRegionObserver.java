/*
 * Stores the sub-regions of the first entry of a region response in activity.regions and puts an
 * entry named "全部" with id -1 at index 0.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;
import com.brivelin.sixfoot.http.response.ResponseGetTravelRegion;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TravelGroupRegionObserver extends SixfootObservable {
  final TravelGroupActivity activity;
  TravelGroupRegionObserver(TravelGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onSuccess(Object o) {
    onRegionLoaded((ResponseGetTravelRegion) o);
  }

  public void onRegionLoaded(ResponseGetTravelRegion response) {
    if (response == null || response.data == null) {
      return;
    }
    // This expects data to hold at least one element; activity.regions then refers to the same
    // list as sub, so the insert below changes that list too.
    activity.regions = response.data.get(0).sub;
    ResponseReginBean responseReginBean = new ResponseReginBean();
    responseReginBean.name = "全部";
    responseReginBean.id = -1;
    activity.regions.add(0, responseReginBean);
  }

  @Override public void onFinish() {

  }
}
