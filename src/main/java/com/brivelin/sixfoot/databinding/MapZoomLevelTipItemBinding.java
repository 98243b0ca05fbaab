/*
 * View binding for the map_zoom_level_tip_item layout, whose root is a RelativeLayout holding an
 * icon and a text view. inflate builds the view tree, optionally adds it to a parent and passes
 * the root to bind, which looks up both children and wraps them together with the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class MapZoomLevelTipItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final ImageView zoomLevelIcon;
    @NonNull
    public final TextView zoomLevelText;

    public MapZoomLevelTipItemBinding(@NonNull RelativeLayout rootView,@NonNull ImageView zoomLevelIcon,@NonNull TextView zoomLevelText) {
        this.rootView = rootView;
        this.zoomLevelIcon = zoomLevelIcon;
        this.zoomLevelText = zoomLevelText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapZoomLevelTipItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container until one is added.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapZoomLevelTipItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToRoot set to false lets the inflater create layout
        // params suited to parent while leaving the add to the next step. This way bind always
        // receives the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.map_zoom_level_tip_item, parent, false);
        if (attachToParent) {
              parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapZoomLevelTipItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The icon is looked up before the text, and lookup stops at the first missing view,
            // whose ID name goes into the exception.
            ImageView zoomLevelIcon = ViewBindings.findChildViewById(rootView, R.id.iv_zoom_level);
            if (zoomLevelIcon == null) {
                id = R.id.iv_zoom_level;
                break missingId;
            }
            TextView zoomLevelText = ViewBindings.findChildViewById(rootView, R.id.tv_zoom_level);
            if (zoomLevelText == null) {
                id = R.id.tv_zoom_level;
                break missingId;
            }
            // The cast assumes rootView is the layout's RelativeLayout root; any other view type
            // throws ClassCastException.
            return new MapZoomLevelTipItemBinding((RelativeLayout) rootView, zoomLevelIcon, zoomLevelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
