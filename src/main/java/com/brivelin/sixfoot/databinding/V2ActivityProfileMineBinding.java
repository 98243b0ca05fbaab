/*
 * Holds the typed views of the v2_activity_profile_mine layout: an avatar row and its image, five
 * MineItemView rows, a bio text field and its length label. It also offers static ways to inflate
 * or bind that layout. Each short factory fills in the default component from DataBindingUtil and
 * forwards to a deprecated overload that takes the component explicitly. That overload calls the
 * base class's inflateInternal or bind with this layout id and casts the result. The constructor
 * only stores the views it is handed; V2ActivityProfileMineBindingImpl finds them in the view
 * tree.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class V2ActivityProfileMineBinding extends ViewDataBinding {
    // views with ids
    @NonNull
    public final android.widget.EditText etBio;
    @NonNull
    public final android.widget.LinearLayout itemAvatar;
    @NonNull
    public final com.brivelin.sixfootPro.ui.MineItemView itemBirthday;
    @NonNull
    public final com.brivelin.sixfootPro.ui.MineItemView itemGender;
    @NonNull
    public final com.brivelin.sixfootPro.ui.MineItemView itemHometown;
    @NonNull
    public final com.brivelin.sixfootPro.ui.MineItemView itemNickname;
    @NonNull
    public final com.brivelin.sixfootPro.ui.MineItemView itemPhone;
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.TextView tvBioLength;

    /**
     * _localFieldCount tells the base class how many observable fields to track. Each view arrives
     * already cast and is stored exactly as given.
     */
    public V2ActivityProfileMineBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.EditText etBio
            , android.widget.LinearLayout itemAvatar
            , com.brivelin.sixfootPro.ui.MineItemView itemBirthday
            , com.brivelin.sixfootPro.ui.MineItemView itemGender
            , com.brivelin.sixfootPro.ui.MineItemView itemHometown
            , com.brivelin.sixfootPro.ui.MineItemView itemNickname
            , com.brivelin.sixfootPro.ui.MineItemView itemPhone
            , android.widget.ImageView ivAvatar
            , android.widget.TextView tvBioLength
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etBio = etBio;
        this.itemAvatar = itemAvatar;
        this.itemBirthday = itemBirthday;
        this.itemGender = itemGender;
        this.itemHometown = itemHometown;
        this.itemNickname = itemNickname;
        this.itemPhone = itemPhone;
        this.ivAvatar = ivAvatar;
        this.tvBioLength = tvBioLength;
    }

    @NonNull
    public static V2ActivityProfileMineBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, reaching inflateInternal through the
        // overload that takes only a component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static V2ActivityProfileMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's parent and attach choice and adds only the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static V2ActivityProfileMineBinding bind(@NonNull View view) {
        // Binds a view that is already inflated from this layout, instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static V2ActivityProfileMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            Object component) {
        // Passing a null parent and false means the inflated tree is returned detached, and the
        // caller must add it to a parent.
        return (V2ActivityProfileMineBinding) inflateInternal(inflater, com.brivelin.sixfoot.R.layout.v2_activity_profile_mine, null, false, component);
    }

    @NonNull
    @Deprecated
    public static V2ActivityProfileMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This is the one inflate path that honours a caller-supplied parent; the other overloads
        // end here or in the null-parent variant.
        return (V2ActivityProfileMineBinding) inflateInternal(inflater, com.brivelin.sixfoot.R.layout.v2_activity_profile_mine, root, attachToRoot, component);
    }

    @Deprecated
    public static V2ActivityProfileMineBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id lets the base class check the view against this layout before the result
        // is cast to this type.
        return (V2ActivityProfileMineBinding) bind(component, view, com.brivelin.sixfoot.R.layout.v2_activity_profile_mine);
    }
}
