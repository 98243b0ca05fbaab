/*
 * Opens PlaceDetailActivity for a tapped recommended destination, passing from="List" and the
 * bean's id, parsed as a long, under placeId.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.beans.recommend.RecommentDestinationBean;

class RecommendDestinationItemClickListener implements AdapterView.OnItemClickListener {
  final RecommendNewFragment fragment;

  RecommendDestinationItemClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
    // List items must be RecommentDestinationBean and their id a decimal string. For example, "42"
    // gives placeId 42L, while a non-numeric id throws NumberFormatException.
    RecommentDestinationBean bean = (RecommentDestinationBean) parent.getItemAtPosition(i);

    fragment.startActivity(new Intent(fragment.getActivity(),
            PlaceDetailActivity.class)
            .putExtra("from", "List")
            .putExtra("placeId", Long.parseLong(bean.id))
    );
  }
}
