/*
 * View binding for the marker_circle_text layout, whose root is itself the single TextView, so
 * rootView and text refer to the same object.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class MarkerCircleTextBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;
    @NonNull
    public final TextView text;

    public MarkerCircleTextBinding(@NonNull TextView rootView,@NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static MarkerCircleTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MarkerCircleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params unless attachToParent asks for the root to be added
        // to it.
        View root = inflater.inflate(R.layout.marker_circle_text, parent, false);
        if (attachToParent) {
              parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarkerCircleTextBinding bind(@NonNull View rootView) {
        // No child lookup is needed here, so the only check is this null test. The cast below
        // throws ClassCastException if the view is not a TextView.
        if (rootView == null) {
          throw new NullPointerException("rootView");
        }
        TextView textRootView = (TextView) rootView;
        // Passing the same view twice makes text an alias for the root, so any change made through
        // text also changes the root.
        return new MarkerCircleTextBinding(textRootView, textRootView);
    }
}
