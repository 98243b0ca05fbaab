/*
 * Binds the item_selection_route_facility_row layout to a thumbnail image and three text views
 * under a LinearLayout root. Both inflate overloads produce the view and defer to bind. bind
 * checks the four ids in field order, stops at the first one not found and throws a
 * NullPointerException naming it; otherwise it builds the binding from the found views.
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

public final class ItemSelectionRouteFacilityRowBinding implements ViewBinding {
    /**
     * Same object getRoot returns; bind's cast to LinearLayout throws ClassCastException for a
     * root of another type.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivFacilityThumb;

    @NonNull
    public final TextView tvFacilityName;

    @NonNull
    public final TextView tvFacilityTitle;

    @NonNull
    public final TextView tvFacilityTrailing;

    public ItemSelectionRouteFacilityRowBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivFacilityThumb,
            @NonNull TextView tvFacilityName,
            @NonNull TextView tvFacilityTitle,
            @NonNull TextView tvFacilityTrailing) {
        this.rootView = rootView;
        this.ivFacilityThumb = ivFacilityThumb;
        this.tvFacilityName = tvFacilityName;
        this.tvFacilityTitle = tvFacilityTitle;
        this.tvFacilityTrailing = tvFacilityTrailing;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectionRouteFacilityRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, leaving the row detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSelectionRouteFacilityRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, if any, shapes the root's layout params; with attachToParent true it must be
        // non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.item_selection_route_facility_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectionRouteFacilityRowBinding bind(@NonNull View rootView) {
        // Assigned just before each search, so the error path below reports the id of the lookup
        // that failed.
        int id;
        missingId: {
            id = R.id.ivFacilityThumb;
            // Looks among the descendants of rootView and yields null when the id is absent.
            ImageView ivFacilityThumb = ViewBindings.findChildViewById(rootView, id);
            if (ivFacilityThumb == null) {
                break missingId;
            }

            id = R.id.tvFacilityName;
            TextView tvFacilityName = ViewBindings.findChildViewById(rootView, id);
            if (tvFacilityName == null) {
                break missingId;
            }

            id = R.id.tvFacilityTitle;
            TextView tvFacilityTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFacilityTitle == null) {
                break missingId;
            }

            id = R.id.tvFacilityTrailing;
            TextView tvFacilityTrailing = ViewBindings.findChildViewById(rootView, id);
            if (tvFacilityTrailing == null) {
                break missingId;
            }

            // Reached only when all four views were found; if the title and trailing views were
            // both missing, the title id would be reported, since it is checked first.
            return new ItemSelectionRouteFacilityRowBinding((LinearLayout) rootView, ivFacilityThumb,
                    tvFacilityName, tvFacilityTitle, tvFacilityTrailing);
        }
        // Reports the resource name, such as "com.brivelin.sixfoot:id/tvFacilityTitle", instead
        // of the bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
