/*
 * Gives typed access to a LinearLayout root holding two parallel sets of views, suffixed Left and
 * Right. Each set has a frame, a RatioImageView cover, a name text and a visited-count text.
 * inflate builds the tree from the layout resource and hands it to bind, which resolves all eight
 * children by id before the constructor stores them. Nothing here ties the two sets together; they
 * differ only in their ids.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public final class ProMainFragmentSearchResultPlaceBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout framePlaceItemLeft;

    @NonNull
    public final FrameLayout framePlaceItemRight;

    @NonNull
    public final RatioImageView ivPlaceCoverLeft;

    @NonNull
    public final RatioImageView ivPlaceCoverRight;

    @NonNull
    public final TextView tvPlaceNameLeft;

    @NonNull
    public final TextView tvPlaceNameRight;

    @NonNull
    public final TextView tvPlacePeopleVisitedCountLeft;

    @NonNull
    public final TextView tvPlacePeopleVisitedCountRight;

    /**
     * There are nine arguments, eight of them in same-typed pairs. Passing a Left view where its
     * Right twin is expected still compiles and silently crosses the two sides, so keep the order
     * Left then Right within each pair.
     */
    public ProMainFragmentSearchResultPlaceBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout framePlaceItemLeft, @NonNull FrameLayout framePlaceItemRight,
            @NonNull RatioImageView ivPlaceCoverLeft, @NonNull RatioImageView ivPlaceCoverRight,
            @NonNull TextView tvPlaceNameLeft, @NonNull TextView tvPlaceNameRight,
            @NonNull TextView tvPlacePeopleVisitedCountLeft,
            @NonNull TextView tvPlacePeopleVisitedCountRight) {
        this.rootView = rootView;
        this.framePlaceItemLeft = framePlaceItemLeft;
        this.framePlaceItemRight = framePlaceItemRight;
        this.ivPlaceCoverLeft = ivPlaceCoverLeft;
        this.ivPlaceCoverRight = ivPlaceCoverRight;
        this.tvPlaceNameLeft = tvPlaceNameLeft;
        this.tvPlaceNameRight = tvPlaceNameRight;
        this.tvPlacePeopleVisitedCountLeft = tvPlacePeopleVisitedCountLeft;
        this.tvPlacePeopleVisitedCountRight = tvPlacePeopleVisitedCountRight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProMainFragmentSearchResultPlaceBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProMainFragmentSearchResultPlaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params to the inflater. Adding to it happens below when
        // attachToParent is true, and that path requires a non-null parent.
        View root = inflater.inflate(R.layout.pro_main_fragment_search_result_place, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProMainFragmentSearchResultPlaceBinding bind(@NonNull View rootView) {
        int id;
        // Lookups go frames, covers, names, then counts, with Left before Right in each pair. The
        // first null breaks out with id pointing at that view, so if both covers are absent the
        // error names ivPlaceCoverLeft.
        missingId: {
            id = R.id.framePlaceItemLeft;
            FrameLayout framePlaceItemLeft = ViewBindings.findChildViewById(rootView, id);
            if (framePlaceItemLeft == null) {
                break missingId;
            }

            id = R.id.framePlaceItemRight;
            FrameLayout framePlaceItemRight = ViewBindings.findChildViewById(rootView, id);
            if (framePlaceItemRight == null) {
                break missingId;
            }

            id = R.id.ivPlaceCoverLeft;
            RatioImageView ivPlaceCoverLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivPlaceCoverLeft == null) {
                break missingId;
            }

            id = R.id.ivPlaceCoverRight;
            RatioImageView ivPlaceCoverRight = ViewBindings.findChildViewById(rootView, id);
            if (ivPlaceCoverRight == null) {
                break missingId;
            }

            id = R.id.tvPlaceNameLeft;
            TextView tvPlaceNameLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvPlaceNameLeft == null) {
                break missingId;
            }

            id = R.id.tvPlaceNameRight;
            TextView tvPlaceNameRight = ViewBindings.findChildViewById(rootView, id);
            if (tvPlaceNameRight == null) {
                break missingId;
            }

            id = R.id.tvPlacePeopleVisitedCountLeft;
            TextView tvPlacePeopleVisitedCountLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvPlacePeopleVisitedCountLeft == null) {
                break missingId;
            }

            // This is the last of eight checks; passing it means every view the constructor needs
            // was found.
            id = R.id.tvPlacePeopleVisitedCountRight;
            TextView tvPlacePeopleVisitedCountRight = ViewBindings.findChildViewById(rootView, id);
            if (tvPlacePeopleVisitedCountRight == null) {
                break missingId;
            }

            // Casting rootView requires the layout's root to be a LinearLayout. Otherwise a
            // ClassCastException is thrown, not the missing-id exception.
            return new ProMainFragmentSearchResultPlaceBinding((LinearLayout) rootView,
                    framePlaceItemLeft, framePlaceItemRight, ivPlaceCoverLeft, ivPlaceCoverRight,
                    tvPlaceNameLeft, tvPlaceNameRight, tvPlacePeopleVisitedCountLeft,
                    tvPlacePeopleVisitedCountRight);
        }
        // Resolves the stored id to its resource name for the message. If the first pair is
        // missing, the name is framePlaceItemLeft's.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
