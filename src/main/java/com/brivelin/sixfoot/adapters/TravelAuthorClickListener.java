/*
 * Opens the author's user profile when a travel-group row's avatar area is clicked, reading the
 * group bean that TravelGroupListAdapter stores as the view's tag.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;

import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

class TravelAuthorClickListener implements View.OnClickListener {
    final TravelGroupListAdapter adapter;

    TravelAuthorClickListener(TravelGroupListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ResponseTravelGroupListBean author = (ResponseTravelGroupListBean) v.getTag();
        // Long.parseLong throws NumberFormatException unless author.id is a decimal long string.
        UserProfileActivity.Companion.start(adapter.context, Long.parseLong(author.author.id));
    }
}
