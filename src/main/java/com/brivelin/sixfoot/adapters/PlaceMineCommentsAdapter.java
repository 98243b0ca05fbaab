/*
 * Lists the user's own place comments in a RecyclerView, one row per PlaceMineComment, each
 * showing the place name, star rating, date and text. Tapping the place name opens the detail
 * screen for that place. onCreateViewHolder hands off to createHolder, which inflates the row
 * layout and wraps it in a MyViewHolder. The holder's constructor calls ButterKnife.bind, so its
 * view fields are filled before bind copies a comment into them.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.http.response.ResponsePlaceUserComments;
import com.brivelin.sixfoot.utils.DateTimeUtils;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

import java.util.Date;
import java.util.List;

public class PlaceMineCommentsAdapter extends RecyclerListAdapter{

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The list is a raw List, but each element must be a PlaceMineComment, because that is the
     * type MyViewHolder.bind receives.
     */
    public PlaceMineCommentsAdapter(Context context, List list) {
        super(context, list);
    }


    public RecyclerListAdapter<ResponsePlaceUserComments.PlaceMineComment>.ViewHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mine_place_commtne, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerListAdapter<ResponsePlaceUserComments.PlaceMineComment>.ViewHolder{

        TextView tvPlaceName;
        FlexibleRatingBar rating;
        TextView tvCommentDate;
        TextView tvComment;

        public MyViewHolder(View itemView) {
            super(itemView);
            // This call has to run in the constructor, because bind uses all four fields without
            // checking them for null.
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void bind(final ResponsePlaceUserComments.PlaceMineComment comment) {
            super.bind(comment);

            // getUpdated is treated as seconds since the epoch and multiplied up to milliseconds
            // for Date. For example, 1500000000 becomes 1500000000000. The L suffix keeps the
            // product in long arithmetic.
            tvCommentDate.setText(DateTimeUtils.formatDate(new Date(comment.getUpdated()*1000L)));
            tvComment.setText(comment.getContent());
            rating.setRating(comment.getStar());
            tvPlaceName.setText(comment.getPlace_name());

            // The listener is set again on every bind, replacing the one left from the row's
            // previous item. This way a recycled row opens the place it now shows.
            tvPlaceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The place id of the comment captured at bind time goes into the intent as
                    // the "placeId" extra.
                    PlaceMineCommentsAdapter.this.getContext().startActivity(new Intent(PlaceMineCommentsAdapter.this.getContext(),PlaceDetailActivity.class)
                    .putExtra("from","myrating").putExtra("placeId", comment.getPlace_id()));
                }
            });
        }
    }
}
