/*
 * View binding for the map_zoom_control layout, which is inflated straight into a caller's
 * container instead of being returned as a standalone root. inflate adds the layout's views to the
 * given parent, and bind then searches that parent for the slider, the zoom level text, the zoom
 * button and its background. As a result, rootView is the parent container itself. bind checks the
 * four IDs in turn and throws a NullPointerException naming the first one it cannot find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record2.view.NoPaddingTextView;
import com.brivelin.sixfootPro.biz.record2.view.VerticalSlider;

public final class MapZoomControlBinding implements ViewBinding {
    /**
     * Typed as a plain View because the root is whatever container was passed to inflate or bind.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final VerticalSlider slider;
    @NonNull
    public final NoPaddingTextView zoomLevelText;
    @NonNull
    public final LinearLayout zoomButton;
    @NonNull
    public final FrameLayout zoomButtonBackground;

    public MapZoomControlBinding(@NonNull View rootView,@NonNull VerticalSlider slider,@NonNull NoPaddingTextView zoomLevelText,@NonNull LinearLayout zoomButton,@NonNull FrameLayout zoomButtonBackground) {
        this.rootView = rootView;
        this.slider = slider;
        this.zoomLevelText = zoomLevelText;
        this.zoomButton = zoomButton;
        this.zoomButtonBackground = zoomButtonBackground;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MapZoomControlBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // parent is required because the layout is added to it and it becomes the binding's root,
        // so a null parent fails here with a message naming the parameter.
        if (parent == null) {
          throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so no separate addView
        // call is needed.
        inflater.inflate(R.layout.map_zoom_control, parent);
        // Binding starts from parent rather than from the inflate result, so the views are looked
        // up among parent's children.
        return bind(parent);
    }

    @NonNull
    public static MapZoomControlBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a failed lookup jump past the constructor with id set to the view
        // that was missing. The checks run in field order, so only the first missing ID is
        // reported.
        missingId: {
            VerticalSlider slider = ViewBindings.findChildViewById(rootView, R.id.slider);
            if (slider == null) {
                id = R.id.slider;
                break missingId;
            }
            NoPaddingTextView zoomLevelText = ViewBindings.findChildViewById(rootView, R.id.tvZoomLevel);
            if (zoomLevelText == null) {
                id = R.id.tvZoomLevel;
                break missingId;
            }
            LinearLayout zoomButton = ViewBindings.findChildViewById(rootView, R.id.zoomButton);
            if (zoomButton == null) {
                id = R.id.zoomButton;
                break missingId;
            }
            FrameLayout zoomButtonBackground = ViewBindings.findChildViewById(rootView, R.id.zoomButtonBg);
            if (zoomButtonBackground == null) {
                id = R.id.zoomButtonBg;
                break missingId;
            }
            return new MapZoomControlBinding(rootView, slider, zoomLevelText, zoomButton, zoomButtonBackground);
        }
        // getResourceName turns the numeric ID into its package:type/entry name so the exception
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
