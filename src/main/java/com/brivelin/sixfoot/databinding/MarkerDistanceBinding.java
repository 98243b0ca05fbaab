/*
 * View binding for the marker_distance layout, a lone TextView root that is exposed both as
 * rootView and as distanceText.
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

public final class MarkerDistanceBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;
    @NonNull
    public final TextView distanceText;

    public MarkerDistanceBinding(@NonNull TextView rootView,@NonNull TextView distanceText) {
        this.rootView = rootView;
        this.distanceText = distanceText;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static MarkerDistanceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MarkerDistanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated with layout params for parent and added to it only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.marker_distance, parent, false);
        if (attachToParent) {
              parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarkerDistanceBinding bind(@NonNull View rootView) {
        // Fails fast with a NullPointerException naming rootView. After that the root is cast
        // directly, because the layout has no children to look up.
        if (rootView == null) {
          throw new NullPointerException("rootView");
        }
        TextView textRootView = (TextView) rootView;
        // Both fields receive the same TextView, so text set through distanceText shows on the
        // root.
        return new MarkerDistanceBinding(textRootView, textRootView);
    }
}
