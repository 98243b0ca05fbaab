/*
 * Binds the item_selection_route layout, rooted in a CardView, to one image and seven text views
 * held in final fields. Inflating passes the new root to bind, which resolves the children by id
 * in constructor-parameter order and builds the binding only if every one is found. The first
 * absent id breaks out of the lookup block and is turned into a NullPointerException, so a layout
 * edit that drops or renames one of these ids fails at bind time. Callers read the fields
 * directly; the class keeps no other state.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemSelectionRouteBinding implements ViewBinding {
    /**
     * The layout's top-level CardView, returned by getRoot; bind casts to this type, so a layout
     * with a different root class fails with ClassCastException.
     */
    @NonNull
    public final CardView rootView;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView tvActivity;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvDifficulty;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvName;

    /**
     * Takes the views as given without checks; bind is the path that ensures each one came from
     * the layout.
     */
    public ItemSelectionRouteBinding(
            @NonNull CardView rootView,
            @NonNull ImageView ivCover,
            @NonNull TextView tvActivity,
            @NonNull TextView tvDate,
            @NonNull TextView tvDescription,
            @NonNull TextView tvDifficulty,
            @NonNull TextView tvDistance,
            @NonNull TextView tvDuration,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.tvActivity = tvActivity;
        this.tvDate = tvDate;
        this.tvDescription = tvDescription;
        this.tvDifficulty = tvDifficulty;
        this.tvDistance = tvDistance;
        this.tvDuration = tvDuration;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectionRouteBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is supplied, so the root has no container layout params and remains detached
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSelectionRouteBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only supplies layout params during inflation; attachment is done
        // by addView below, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_selection_route, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectionRouteBinding bind(@NonNull View rootView) {
        int id;
        // Any break leaves this block with id holding the last id tried; only a run in which all
        // eight lookups succeed reaches the return.
        missingId: {
            id = R.id.ivCover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.tvActivity;
            TextView tvActivity = ViewBindings.findChildViewById(rootView, id);
            if (tvActivity == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvDifficulty;
            TextView tvDifficulty = ViewBindings.findChildViewById(rootView, id);
            if (tvDifficulty == null) {
                break missingId;
            }

            id = R.id.tvDistance;
            TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tvDuration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Lookup order decides which id is reported: if tvDate and tvName were both missing,
            // the break at tvDate comes first.
            return new ItemSelectionRouteBinding((CardView) rootView, ivCover, tvActivity, tvDate,
                    tvDescription, tvDifficulty, tvDistance, tvDuration, tvName);
        }
        // Converts the failing id into a name like "com.brivelin.sixfoot:id/ivCover" for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
