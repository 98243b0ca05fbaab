/*
 * Opens the user profile of a travel author from TravelListAdapter's rows, reading the AuthorBean
 * that the adapter sets as the avatar area's tag.
 */
package com.brivelin.sixfoot.adapters.list;

import android.view.View;

import com.brivelin.sixfoot.beans.travel.AuthorBean;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

class RecommendAuthorClickListener implements View.OnClickListener {
    final TravelListAdapter adapter;

    RecommendAuthorClickListener(TravelListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        AuthorBean author = (AuthorBean) v.getTag();

        // Throws NumberFormatException unless id holds a decimal long.
        UserProfileActivity.Companion.start(adapter.context, Long.parseLong(author.id));
    }
}
