/*
 * Opens the user profile of a track's creator on click, starting UserProfileActivity with the
 * bound detail's creator_id and the context returned by the holder's adapter through getContext2.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

class FootprintClickListener implements View.OnClickListener {
  final SelectedTrackAdapter.FootprintHolder holder;
  final ResponseTrackDetail detail;

  FootprintClickListener(SelectedTrackAdapter.FootprintHolder holder, ResponseTrackDetail detail) {
    this.holder = holder;
    this.detail = detail;
  }

  @Override
  public void onClick(View v) {
    UserProfileActivity.Companion.start(holder.adapter.getContext2(), detail.creator_id);
  }
}
