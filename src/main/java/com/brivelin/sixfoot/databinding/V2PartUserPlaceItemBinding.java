/*
 * Abstract binding type for the v2_part_user_place_item layout, holding its image and name views
 * as final fields that a subclass fills through the constructor. The static factories either
 * inflate that layout or attach to an already inflated root. Each factory without a component
 * argument delegates to its component-taking twin with the library's default component.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public abstract class V2PartUserPlaceItemBinding extends ViewDataBinding {
    @NonNull
    public final RatioImageView albumImage;
    @NonNull
    public final TextView nameText;

    /**
     * _localFieldCount is passed through to the library as the number of observed fields.
     */
    public V2PartUserPlaceItemBinding(Object _bindingComponent, View _root, int _localFieldCount, RatioImageView albumImage, TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.albumImage = albumImage;
        this.nameText = nameText;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent.
     */
    @NonNull
    public static V2PartUserPlaceItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static V2PartUserPlaceItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v2_part_user_place_item, null, false, component);
    }

    /**
     * When a parent is given but attachToParent is false, the parent only supplies layout params
     * for the root. When attachToParent is true, the root is added to it.
     */
    @NonNull
    public static V2PartUserPlaceItemBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static V2PartUserPlaceItemBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v2_part_user_place_item, parent, attachToParent, component);
    }

    /**
     * Builds the binding for a root already inflated from v2_part_user_place_item. The layout id
     * passed along tells the library which binding to produce.
     */
    public static V2PartUserPlaceItemBinding bind(@NonNull View _root) {
        return bindWithComponent(_root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static V2PartUserPlaceItemBinding bindWithComponent(@NonNull View _root
        , @Nullable Object component) {
        return (V2PartUserPlaceItemBinding)bind(component, _root, R.layout.v2_part_user_place_item);
    }
}
