/*
 * Abstract binding type for v2_part_user_trip_item, exposing the card root and eight child views
 * of a trip card as final fields. These are the cover image; the title, date, difficulty and type
 * texts; and three icon-font texts for distance, duration and elevation. A subclass supplies them
 * through the constructor in this fixed parameter order. The static factories inflate the layout
 * or wrap an existing root, and each variant without a component argument passes the library's
 * default component to its twin.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public abstract class V2PartUserTripItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView difficultyText;
    @NonNull
    public final IconFontTextView distanceText;
    @NonNull
    public final IconFontTextView durationText;
    @NonNull
    public final IconFontTextView elevationText;
    @NonNull
    public final TextView typeText;
    @NonNull
    public final CardView cardView;

    /**
     * The argument order here is the order the subclass must follow when it pulls views out of its
     * slot array.
     */
    public V2PartUserTripItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView coverImage, TextView titleText, TextView dateText, TextView difficultyText, IconFontTextView distanceText, IconFontTextView durationText, IconFontTextView elevationText, TextView typeText, CardView cardView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.dateText = dateText;
        this.difficultyText = difficultyText;
        this.distanceText = distanceText;
        this.durationText = durationText;
        this.elevationText = elevationText;
        this.typeText = typeText;
        this.cardView = cardView;
    }

    /**
     * Inflates without a parent, so the root card receives no parent layout params and is not
     * attached.
     */
    @NonNull
    public static V2PartUserTripItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static V2PartUserTripItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v2_part_user_trip_item, null, false, component);
    }

    /**
     * attachToParent true adds the card to the parent at once; false only uses the parent to build
     * layout params.
     */
    @NonNull
    public static V2PartUserTripItemBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static V2PartUserTripItemBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v2_part_user_trip_item, parent, attachToParent, component);
    }

    /**
     * Builds the binding for a root already inflated from v2_part_user_trip_item, identified by
     * that layout id.
     */
    public static V2PartUserTripItemBinding bind(@NonNull View _root) {
        return bindWithComponent(_root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static V2PartUserTripItemBinding bindWithComponent(@NonNull View _root
        , @Nullable Object component) {
        return (V2PartUserTripItemBinding)bind(component, _root, R.layout.v2_part_user_trip_item);
    }
}
