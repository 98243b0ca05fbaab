/*
 * Opens the route creator's profile from a RouteListAdapter row, reading the RecommentTripsBean
 * set as the avatar area's tag.
 */
package com.brivelin.sixfoot.adapters.list;

import android.view.View;

import com.brivelin.sixfoot.beans.recommend.RecommentTripsBean;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

class RouteAuthorClickListener implements View.OnClickListener {
    final RouteListAdapter adapter;

    RouteAuthorClickListener(RouteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        RecommentTripsBean trip = (RecommentTripsBean) v.getTag();

        // creator_id is passed straight through, with no string parsing as in the other author
        // listeners.
        UserProfileActivity.Companion.start(adapter.context, trip.creator_id);
    }
}
