/*
 * Opens TripDetailActivity for a tapped recommended trip, passing the fragment's context, the
 * bean's trip_id and false.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.beans.recommend.RecommentTripsBean;
import com.brivelin.sixfootPro.biz.trip.TripDetailActivity;

class RecommendTripItemClickListener implements AdapterView.OnItemClickListener {
  final RecommendNewFragment fragment;

  RecommendTripItemClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter's items must be RecommentTripsBean, or this cast throws ClassCastException.
    RecommentTripsBean bean = (RecommentTripsBean) parent.getItemAtPosition(position);
    TripDetailActivity.start(fragment.getContext(),bean.trip_id,false);
  }
}
