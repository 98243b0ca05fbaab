/*
 * Binds part_footprint_popup_v2, a LinearLayout root with two TextViews for distance-and-time and
 * nickname. inflate inflates without attaching, adds the view to parent on request, and passes the
 * view to bind. bind requires both TextViews and otherwise throws, naming the missing one.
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

public final class PartFootprintPopupV2Binding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView distanceAndTime;

    @NonNull
    public final TextView nickName;

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return this.root;
    }

    public PartFootprintPopupV2Binding(@NonNull LinearLayout root, @NonNull TextView distanceAndTime, @NonNull TextView nickName) {
        this.root = root;
        this.distanceAndTime = distanceAndTime;
        this.nickName = nickName;
    }

    @NonNull
    public static PartFootprintPopupV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent gives layout parameters only; a null parent with attachToParent true fails at
        // addView.
        View view = inflater.inflate(R.layout.part_footprint_popup_v2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static PartFootprintPopupV2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartFootprintPopupV2Binding bind(@NonNull View rootView) {
        // The distance text is searched first. If it is absent, id stays R.id.tvDistanceAndTime
        // and the nickname lookup is skipped, so only the first missing view is reported.
        int id = R.id.tvDistanceAndTime;
        TextView distanceAndTime = ViewBindings.findChildViewById(rootView, R.id.tvDistanceAndTime);
        if (distanceAndTime != null) {
            id = R.id.tvNickName;
            TextView nickName = ViewBindings.findChildViewById(rootView, R.id.tvNickName);
            if (nickName != null) {
                // Both lookups succeeded; the root is cast to LinearLayout, which throws
                // ClassCastException for any other root type.
                return new PartFootprintPopupV2Binding((LinearLayout)rootView, distanceAndTime, nickName);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
