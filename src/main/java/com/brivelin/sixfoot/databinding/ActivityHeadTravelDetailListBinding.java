/*
 * Binds activity_head_travel_detail_list, exposing only its LinearLayout root. inflate builds the
 * layout and bind wraps the root without looking up any children.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

/**
 * A ViewBinding implementation for activity_head_travel_detail_list.xml.
 */
public final class ActivityHeadTravelDetailListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    public ActivityHeadTravelDetailListBinding(@NonNull LinearLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityHeadTravelDetailListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container layout params are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHeadTravelDetailListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // addView below does the attaching rather than the inflater, so attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_head_travel_detail_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHeadTravelDetailListBinding bind(@NonNull View rootView) {
        // This check gives a NullPointerException labelled rootView before the cast; a root that
        // is not a LinearLayout fails the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ActivityHeadTravelDetailListBinding((LinearLayout) rootView);
    }
}
