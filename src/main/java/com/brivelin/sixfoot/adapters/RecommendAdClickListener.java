/*
 * Routes a click on an advert page by the type of the RecommentAdversBean stored in the view's
 * R.id.position tag. Type 1 opens H5Activity with the related URL and title. Types 2, 3 and 4 open
 * the travel detail, trip detail and place detail, each keyed by outer_id. Any other type does
 * nothing.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.activity.recommend.H5Activity;
import com.brivelin.sixfoot.activity.travel.TravelDetailNewActivity;
import com.brivelin.sixfoot.beans.recommend.RecommentAdversBean;
import com.brivelin.sixfoot.utils.ActivityLauncher;
import com.brivelin.sixfootPro.biz.trip.TripDetailActivity;

class RecommendAdClickListener implements View.OnClickListener {
  final RecommendAdPagerAdapter adapter;

  RecommendAdClickListener(RecommendAdPagerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    // The tag is set in RecommendAdPagerAdapter.instantiateItem, so the clicked view must come
    // from that adapter.
    RecommentAdversBean adversBean = (RecommentAdversBean) v.getTag(R.id.position);
    if (1 == adversBean.type) {
        //h5
        Bundle bundle = new Bundle();
        bundle.putString("h5url", adversBean.related_url);
        bundle.putString("h5title", adversBean.title);
        ActivityLauncher.startActivityWithExtras(adapter.context, H5Activity.class, bundle);
    }else if (2 == adversBean.type) {
        //动态
        if (!TextUtils.isEmpty(adversBean.outer_id)) {
            TravelDetailNewActivity.startByActivityId(adapter.context, adversBean.outer_id);
        }
    }else if (3 == adversBean.type) {
        //足印
        if (!TextUtils.isEmpty(adversBean.outer_id)) {
            // An empty outer_id is skipped, but a non-numeric one makes Long.parseLong throw
            // NumberFormatException here and in the place branch.
            TripDetailActivity.start(adapter.context, Long.parseLong(adversBean.outer_id), false);
        }
    }else if (4 == adversBean.type) {
        //地点
        if (!TextUtils.isEmpty(adversBean.outer_id)) {
            adapter.context.startActivity(new Intent(adapter.context, PlaceDetailActivity.class)
                    .putExtra("from", "List")
                    .putExtra("placeId", Long.parseLong(adversBean.outer_id)));
        }
    }
  }
}
