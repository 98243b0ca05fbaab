/*
 * Opens the place detail screen for a comment on click. It builds an Intent for
 * PlaceDetailActivity with a from extra of myrating and the comment's place_id as placeId, then
 * starts it from the context the holder's adapter returns through getContext2.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Intent;
import android.view.View;

import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.http.response.ResponsePlaceUserComments;

class MyCommentClickListener implements View.OnClickListener {
    final PlaceMineCommentsAdapter.MyViewHolder holder;
    final ResponsePlaceUserComments.PlaceMineComment comment;

    MyCommentClickListener(PlaceMineCommentsAdapter.MyViewHolder holder, ResponsePlaceUserComments.PlaceMineComment comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        holder.adapter.getContext2().startActivity(
                new Intent(holder.adapter.getContext2(), PlaceDetailActivity.class)
                        .putExtra("from", "myrating")
                        .putExtra("placeId", comment.getPlace_id())
        );
    }
}
