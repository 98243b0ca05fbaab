/*
 * Binds the item_selection_route_terrain_row layout to four LinearLayout rows and six text views
 * under a LinearLayout root. Inflation hands the root to bind, which resolves ten child ids in
 * field order. Each step records the id it is trying, so the first one not found ends the labeled
 * block and is reported in a NullPointerException. Only when all ten are found is the binding
 * built, and every field is then non-null for the object's lifetime.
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

public final class ItemSelectionRouteTerrainRowBinding implements ViewBinding {
    /**
     * The layout's top-level LinearLayout, returned by getRoot; bind casts the passed view to this
     * type, so a different root class fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * The four row fields are looked up the same way as the text views, and bind treats a missing
     * row as fatal just like a missing text view.
     */
    @NonNull
    public final LinearLayout terrainRowDown;

    @NonNull
    public final LinearLayout terrainRowFlat;

    @NonNull
    public final LinearLayout terrainRowUnknown;

    @NonNull
    public final LinearLayout terrainRowUp;

    @NonNull
    public final TextView tvDownBreakdown;

    @NonNull
    public final TextView tvDownValue;

    @NonNull
    public final TextView tvFlatValue;

    @NonNull
    public final TextView tvUnknownValue;

    @NonNull
    public final TextView tvUpBreakdown;

    @NonNull
    public final TextView tvUpValue;

    /**
     * Assigns the views without validation; bind is the route that guarantees each one came from
     * the layout.
     */
    public ItemSelectionRouteTerrainRowBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout terrainRowDown,
            @NonNull LinearLayout terrainRowFlat,
            @NonNull LinearLayout terrainRowUnknown,
            @NonNull LinearLayout terrainRowUp,
            @NonNull TextView tvDownBreakdown,
            @NonNull TextView tvDownValue,
            @NonNull TextView tvFlatValue,
            @NonNull TextView tvUnknownValue,
            @NonNull TextView tvUpBreakdown,
            @NonNull TextView tvUpValue) {
        this.rootView = rootView;
        this.terrainRowDown = terrainRowDown;
        this.terrainRowFlat = terrainRowFlat;
        this.terrainRowUnknown = terrainRowUnknown;
        this.terrainRowUp = terrainRowUp;
        this.tvDownBreakdown = tvDownBreakdown;
        this.tvDownValue = tvDownValue;
        this.tvFlatValue = tvFlatValue;
        this.tvUnknownValue = tvUnknownValue;
        this.tvUpBreakdown = tvUpBreakdown;
        this.tvUpValue = tvUpValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectionRouteTerrainRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the root has no container layout params until
        // the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSelectionRouteTerrainRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout params for that parent,
        // while the attach itself is done by addView, which requires a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_selection_route_terrain_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectionRouteTerrainRowBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so it is still correct when a break jumps to the
        // error path.
        int id;
        missingId: {
            id = R.id.terrainRowDown;
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // returns null when no descendant has the id.
            LinearLayout terrainRowDown = ViewBindings.findChildViewById(rootView, id);
            if (terrainRowDown == null) {
                break missingId;
            }

            id = R.id.terrainRowFlat;
            LinearLayout terrainRowFlat = ViewBindings.findChildViewById(rootView, id);
            if (terrainRowFlat == null) {
                break missingId;
            }

            id = R.id.terrainRowUnknown;
            LinearLayout terrainRowUnknown = ViewBindings.findChildViewById(rootView, id);
            if (terrainRowUnknown == null) {
                break missingId;
            }

            id = R.id.terrainRowUp;
            LinearLayout terrainRowUp = ViewBindings.findChildViewById(rootView, id);
            if (terrainRowUp == null) {
                break missingId;
            }

            id = R.id.tvDownBreakdown;
            TextView tvDownBreakdown = ViewBindings.findChildViewById(rootView, id);
            if (tvDownBreakdown == null) {
                break missingId;
            }

            id = R.id.tvDownValue;
            TextView tvDownValue = ViewBindings.findChildViewById(rootView, id);
            if (tvDownValue == null) {
                break missingId;
            }

            id = R.id.tvFlatValue;
            TextView tvFlatValue = ViewBindings.findChildViewById(rootView, id);
            if (tvFlatValue == null) {
                break missingId;
            }

            id = R.id.tvUnknownValue;
            TextView tvUnknownValue = ViewBindings.findChildViewById(rootView, id);
            if (tvUnknownValue == null) {
                break missingId;
            }

            id = R.id.tvUpBreakdown;
            TextView tvUpBreakdown = ViewBindings.findChildViewById(rootView, id);
            if (tvUpBreakdown == null) {
                break missingId;
            }

            id = R.id.tvUpValue;
            TextView tvUpValue = ViewBindings.findChildViewById(rootView, id);
            if (tvUpValue == null) {
                break missingId;
            }

            // The order of checks decides the message: with terrainRowUp and tvUpValue both
            // missing, terrainRowUp is reported, since it is checked fourth and tvUpValue tenth.
            return new ItemSelectionRouteTerrainRowBinding((LinearLayout) rootView, terrainRowDown,
                    terrainRowFlat, terrainRowUnknown, terrainRowUp, tvDownBreakdown, tvDownValue,
                    tvFlatValue, tvUnknownValue, tvUpBreakdown, tvUpValue);
        }
        // Gives a readable name, e.g. "com.brivelin.sixfoot:id/tvUpValue", for the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
