/*
 * Abstract binding type for v2_profile_header_part, exposing eight header views as final fields.
 * These are the attention button, the avatar frame and image, the bio text, two count texts, the
 * nickname text and an icon-font view. A subclass passes them in through the constructor in this
 * parameter order. The static factories inflate that layout, optionally under a parent, or bind a
 * root that is already inflated, and each variant without a component argument uses the library's
 * default component.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public abstract class V2ProfileHeaderPartBinding extends ViewDataBinding {
    @NonNull
    public final TextView attentionButton;
    @NonNull
    public final FrameLayout avatarFrame;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView bioText;
    @NonNull
    public final TextView fansCountText;
    @NonNull
    public final TextView followersCountText;
    @NonNull
    public final TextView nickNameText;
    @NonNull
    public final IconFontTextView nickNameIcon;

    /**
     * This parameter order, not the layout's id order, decides which slot the subclass must pass
     * in each position.
     */
    public V2ProfileHeaderPartBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView attentionButton, FrameLayout avatarFrame, ImageView avatarImage, TextView bioText, TextView fansCountText, TextView followersCountText, TextView nickNameText, IconFontTextView nickNameIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attentionButton = attentionButton;
        this.avatarFrame = avatarFrame;
        this.avatarImage = avatarImage;
        this.bioText = bioText;
        this.fansCountText = fansCountText;
        this.followersCountText = followersCountText;
        this.nickNameText = nickNameText;
        this.nickNameIcon = nickNameIcon;
    }

    /**
     * Inflates without a parent, so the root gets no parent layout params and is not attached.
     */
    @NonNull
    public static V2ProfileHeaderPartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static V2ProfileHeaderPartBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v2_profile_header_part, null, false, component);
    }

    /**
     * Passing attachToParent true adds the root to the parent; false only uses the parent to build
     * layout params.
     */
    @NonNull
    public static V2ProfileHeaderPartBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static V2ProfileHeaderPartBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v2_profile_header_part, parent, attachToParent, component);
    }

    /**
     * Returns the binding for a root already inflated from v2_profile_header_part, selected by
     * that layout id.
     */
    public static V2ProfileHeaderPartBinding bind(@NonNull View _root) {
        return bindWithComponent(_root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static V2ProfileHeaderPartBinding bindWithComponent(@NonNull View _root
        , @Nullable Object component) {
        return (V2ProfileHeaderPartBinding)bind(component, _root, R.layout.v2_profile_header_part);
    }
}
