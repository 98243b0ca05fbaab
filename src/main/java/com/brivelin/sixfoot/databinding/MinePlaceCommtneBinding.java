/*
 * View binding for the mine_place_commtne layout, a LinearLayout root with a rating bar and three
 * text views for the comment text, the comment date and the place name. inflate builds the tree
 * and optionally attaches it, then bind resolves all four views by ID. Resolution stops at the
 * first missing view and throws a NullPointerException with that ID's resource name, so a binding
 * is only returned when every field is set.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public final class MinePlaceCommtneBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final FlexibleRatingBar rating;
    /**
     * The field names differ from their IDs: comment is tv_comment, commentDate is tv_comment_date
     * and placeName is tv_place_name.
     */
    @NonNull
    public final TextView comment;
    @NonNull
    public final TextView commentDate;
    @NonNull
    public final TextView placeName;

    public MinePlaceCommtneBinding(@NonNull LinearLayout rootView,@NonNull FlexibleRatingBar rating,@NonNull TextView comment,@NonNull TextView commentDate,@NonNull TextView placeName) {
        this.rootView = rootView;
        this.rating = rating;
        this.comment = comment;
        this.commentDate = commentDate;
        this.placeName = placeName;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MinePlaceCommtneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MinePlaceCommtneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent's layout params but leaves the root detached unless attachToParent
        // is true.
        View root = inflater.inflate(R.layout.mine_place_commtne, parent, false);
        if (attachToParent) {
              parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MinePlaceCommtneBinding bind(@NonNull View rootView) {
        int id;
        // The four lookups run in the order rating, tv_comment, tv_comment_date, tv_place_name.
        // For example, if only the date view were absent, id would hold tv_comment_date when the
        // block breaks, and the message would name it.
        missingId: {
            FlexibleRatingBar rating = ViewBindings.findChildViewById(rootView, R.id.rating);
            if (rating == null) {
                id = R.id.rating;
                break missingId;
            }
            TextView comment = ViewBindings.findChildViewById(rootView, R.id.tv_comment);
            if (comment == null) {
                id = R.id.tv_comment;
                break missingId;
            }
            TextView commentDate = ViewBindings.findChildViewById(rootView, R.id.tv_comment_date);
            if (commentDate == null) {
                id = R.id.tv_comment_date;
                break missingId;
            }
            TextView placeName = ViewBindings.findChildViewById(rootView, R.id.tv_place_name);
            if (placeName == null) {
                id = R.id.tv_place_name;
                break missingId;
            }
            // The root must be the layout's LinearLayout for this cast to succeed; any other view
            // type throws ClassCastException.
            return new MinePlaceCommtneBinding((LinearLayout) rootView, rating, comment, commentDate, placeName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
