/*
 * Declares the data-binding contract for the loading, empty and error overlay layout: two exposed
 * views, one bindable LoadingStateData variable, and static factories routed through
 * ViewDataBinding. A subclass implements setLoadingState and decides what is shown; this class
 * only holds the variable and sends inflate and bind calls to layout_loading_view. The deprecated
 * overloads take an explicit binding component, and the others pass DataBindingUtil's default
 * component.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.LoadingStateData;

public abstract class LayoutLoadingViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView retryButton;

    @NonNull
    public final ImageView loadingIcon;

    /**
     * Written by the subclass's setLoadingState. Assigning the field directly skips the dirty flag
     * and rebind, so the views would not update.
     */
    @Bindable
    public LoadingStateData mLoadingState;

    /**
     * The subclass supplies both views from its mapped bindings array; _localFieldCount goes
     * straight to ViewDataBinding.
     */
    public LayoutLoadingViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView retryButton, ImageView loadingIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.retryButton = retryButton;
        this.loadingIcon = loadingIcon;
    }

    /**
     * Implementations store the value and schedule a rebind; null is allowed.
     */
    public abstract void setLoadingState(@Nullable LoadingStateData loadingState);

    @Nullable
    public LoadingStateData getLoadingState() {
        return mLoadingState;
    }

    @Deprecated
    @NonNull
    public static LayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates layout_loading_view and creates its binding through the data-binding runtime,
        // honouring attachToRoot.
        return ViewDataBinding.<LayoutLoadingViewBinding>inflateInternal(inflater, R.layout.layout_loading_view, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<LayoutLoadingViewBinding>inflateInternal(inflater, R.layout.layout_loading_view, null, false, component);
    }

    @NonNull
    public static LayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutLoadingViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast, so the view must come from layout_loading_view.
        return (LayoutLoadingViewBinding)bind(component, view, R.layout.layout_loading_view);
    }

    public static LayoutLoadingViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
