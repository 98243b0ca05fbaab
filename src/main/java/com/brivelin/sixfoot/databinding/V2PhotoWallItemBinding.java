/*
 * Abstract binding type for v2_photo_wall_item, exposing a cover image and a tag text as final
 * fields set by a subclass constructor. The static factories inflate that layout, optionally under
 * a parent, or bind an existing root. Every variant lacking a component argument hands the
 * library's default component to its twin.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public abstract class V2PhotoWallItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final TextView tagText;

    /**
     * The two views arrive already resolved from the subclass's slot array.
     */
    public V2PhotoWallItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView coverImage, TextView tagText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = coverImage;
        this.tagText = tagText;
    }

    /**
     * No parent and no attach, so the root is inflated without parent layout params.
     */
    @NonNull
    public static V2PhotoWallItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static V2PhotoWallItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v2_photo_wall_item, null, false, component);
    }

    /**
     * With attachToParent false the parent only lends layout params; with true the root is added
     * to it.
     */
    @NonNull
    public static V2PhotoWallItemBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static V2PhotoWallItemBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v2_photo_wall_item, parent, attachToParent, component);
    }

    /**
     * Looks up the binding for a root already inflated from v2_photo_wall_item, using that layout
     * id.
     */
    public static V2PhotoWallItemBinding bind(@NonNull View _root) {
        return bindWithComponent(_root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static V2PhotoWallItemBinding bindWithComponent(@NonNull View _root
        , @Nullable Object component) {
        return (V2PhotoWallItemBinding)bind(component, _root, R.layout.v2_photo_wall_item);
    }
}
