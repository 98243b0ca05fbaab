/*
 * Declares the binding type for the sixfoot_lib_view_toolbar layout, holding its AppBarLayout and
 * Toolbar as final fields. Each static factory ends in ViewDataBinding's bind or inflateInternal
 * with this layout id, which creates the concrete binding, and the cast narrows that result to
 * this type.
 */
package com.brivelin.sixfoot.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.lib.R;

public abstract class SixfootLibViewToolbarBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout sixfootLibAppBarLayout;
    @NonNull
    public final Toolbar sixfootLibToolbar;

    /**
     * Subclasses hand in the views they resolved. The component and _localFieldCount go straight
     * to ViewDataBinding, and the Impl in this package passes a count of 0.
     */
    public SixfootLibViewToolbarBinding(Object _bindingComponent, View _root,
            int _localFieldCount, AppBarLayout sixfootLibAppBarLayout, Toolbar sixfootLibToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sixfootLibAppBarLayout = sixfootLibAppBarLayout;
        this.sixfootLibToolbar = sixfootLibToolbar;
    }

    public static SixfootLibViewToolbarBinding bind(@NonNull View view) {
        // The non-deprecated overloads all pass DataBindingUtil.getDefaultComponent() as the component to the
        // deprecated forms below.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SixfootLibViewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in inflateInternal with a null parent and attaching off, so the returned root is
        // not added to any view group.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SixfootLibViewToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent and attachToParent pass through unchanged; only the component is filled in.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SixfootLibViewToolbarBinding bind(@NonNull View view, @Nullable Object component) {
        // The library binds view against the sixfoot_lib_view_toolbar layout id, so view should be
        // the root of that layout. component may be null.
        return (SixfootLibViewToolbarBinding) bind(component, view,
                R.layout.sixfoot_lib_view_toolbar);
    }

    @Deprecated
    @NonNull
    public static SixfootLibViewToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return (SixfootLibViewToolbarBinding) inflateInternal(inflater,
                R.layout.sixfoot_lib_view_toolbar, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static SixfootLibViewToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (SixfootLibViewToolbarBinding) inflateInternal(inflater,
                R.layout.sixfoot_lib_view_toolbar, null, false, component);
    }
}
