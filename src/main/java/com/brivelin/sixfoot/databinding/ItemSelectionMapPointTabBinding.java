/*
 * Binds the item_selection_map_point_tab layout to three typed child views under a LinearLayout
 * root. The inflate overloads build the layout and pass its root to bind. bind finds each child by
 * id in field order and constructs the binding only when all are present; the first missing id
 * stops the search and is reported in a NullPointerException.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemSelectionMapPointTabBinding implements ViewBinding {
    /**
     * Same object as getRoot; bind casts the given view to LinearLayout, so another root type
     * throws ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivMapPointTabThumb;

    @NonNull
    public final TextView tvMapPointTabKind;

    @NonNull
    public final TextView tvMapPointTabName;

    public ItemSelectionMapPointTabBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivMapPointTabThumb,
            @NonNull TextView tvMapPointTabKind,
            @NonNull TextView tvMapPointTabName) {
        this.rootView = rootView;
        this.ivMapPointTabThumb = ivMapPointTabThumb;
        this.tvMapPointTabKind = tvMapPointTabKind;
        this.tvMapPointTabName = tvMapPointTabName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectionMapPointTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSelectionMapPointTabBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true the parent must be non-null, since addView is called on it;
        // otherwise the parent only shapes the root's layout params.
        View root = inflater.inflate(R.layout.item_selection_map_point_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectionMapPointTabBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it still names the view that was not
        // found; with the thumbnail and name both absent, the thumbnail id is the one reported.
        int id;
        missingId: {
            id = R.id.ivMapPointTabThumb;
            // Searches the descendants of rootView and returns null when none has the id.
            ImageView ivMapPointTabThumb = ViewBindings.findChildViewById(rootView, id);
            if (ivMapPointTabThumb == null) {
                break missingId;
            }

            id = R.id.tvMapPointTabKind;
            TextView tvMapPointTabKind = ViewBindings.findChildViewById(rootView, id);
            if (tvMapPointTabKind == null) {
                break missingId;
            }

            id = R.id.tvMapPointTabName;
            TextView tvMapPointTabName = ViewBindings.findChildViewById(rootView, id);
            if (tvMapPointTabName == null) {
                break missingId;
            }

            return new ItemSelectionMapPointTabBinding((LinearLayout) rootView, ivMapPointTabThumb,
                    tvMapPointTabKind, tvMapPointTabName);
        }
        // Reports the resource name rather than the raw integer, which reads as e.g.
        // "com.brivelin.sixfoot:id/tvMapPointTabName".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
