/*
 * Opens the user profile screen for the author of the travel group shown in
 * TravelDetailNewActivity when the attached view is clicked.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;

import com.brivelin.v2.biz.profile.user.UserProfileActivity;

class AuthorClickListener implements View.OnClickListener {

    final TravelDetailNewActivity activity;

    AuthorClickListener(TravelDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The author id is held as a string, so a null or non-numeric id makes parseLong throw
        // NumberFormatException.
        long userId = Long.parseLong(activity.travelGroup.author.id);
        UserProfileActivity.Companion.start(activity, userId);
    }
}
