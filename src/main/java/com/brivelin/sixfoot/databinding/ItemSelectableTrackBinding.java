/*
 * Binds the item_selectable_track layout to typed final fields, so callers reach its views without
 * repeated lookups. Either inflate overload creates the layout and hands its root to bind. bind
 * looks up each required child by id in field order and builds the binding only if all seven are
 * found. A missing child ends the lookup at once and raises a NullPointerException naming that id,
 * so a mismatch between layout and class fails at bind time rather than on first use.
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

public final class ItemSelectableTrackBinding implements ViewBinding {
    /**
     * Same object getRoot returns; bind casts the given view to LinearLayout, so a root of another
     * class throws ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutInfo;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvLocation;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvSelect;

    public ItemSelectableTrackBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutInfo,
            @NonNull TextView tvDate,
            @NonNull TextView tvDistance,
            @NonNull TextView tvDuration,
            @NonNull TextView tvLocation,
            @NonNull TextView tvName,
            @NonNull TextView tvSelect) {
        this.rootView = rootView;
        this.layoutInfo = layoutInfo;
        this.tvDate = tvDate;
        this.tvDistance = tvDistance;
        this.tvDuration = tvDuration;
        this.tvLocation = tvLocation;
        this.tvName = tvName;
        this.tvSelect = tvSelect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectableTrackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSelectableTrackBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, if given, only shapes the root's layout params during inflation; attaching
        // is done by addView below, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_selectable_track, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectableTrackBinding bind(@NonNull View rootView) {
        // Assigned just before each search, so after a break it names exactly the view that was
        // not found.
        int id;
        missingId: {
            id = R.id.layoutInfo;
            // Searches the descendants of rootView and returns null when none has this id, which
            // breaks out to the error path.
            LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutInfo == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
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

            id = R.id.tvLocation;
            TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
            if (tvLocation == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvSelect;
            TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
            if (tvSelect == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed; with tvDate and tvName both absent,
            // tvDate is reported, since it is checked first.
            return new ItemSelectableTrackBinding((LinearLayout) rootView, layoutInfo, tvDate,
                    tvDistance, tvDuration, tvLocation, tvName, tvSelect);
        }
        // Turns the numeric id into its resource name, for example
        // "com.brivelin.sixfoot:id/tvDate", for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
