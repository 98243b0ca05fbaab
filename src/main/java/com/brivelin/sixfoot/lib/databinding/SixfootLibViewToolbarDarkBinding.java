/*
 * Declares the binding type for the dark toolbar layout, sixfoot_lib_view_toolbar_dark, exposing
 * the same AppBarLayout and Toolbar fields as the light one. All factories end in
 * ViewDataBinding's bind or inflateInternal with the dark layout id, and each one casts the
 * library's result to this type.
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

public abstract class SixfootLibViewToolbarDarkBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout sixfootLibAppBarLayout;

    @NonNull
    public final Toolbar sixfootLibToolbar;

    /**
     * Views arrive already resolved from the subclass. _bindingComponent and _localFieldCount are
     * forwarded to ViewDataBinding, and this package's Impl passes 0 fields.
     */
    public SixfootLibViewToolbarDarkBinding(Object _bindingComponent, View _root,
            int _localFieldCount, AppBarLayout sixfootLibAppBarLayout, Toolbar sixfootLibToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sixfootLibAppBarLayout = sixfootLibAppBarLayout;
        this.sixfootLibToolbar = sixfootLibToolbar;
    }

    public static SixfootLibViewToolbarDarkBinding bind(@NonNull View view) {
        // The plain overloads delegate to the deprecated ones, supplying DataBindingUtil.getDefaultComponent() as
        // the component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SixfootLibViewToolbarDarkBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached: inflateInternal gets a null parent and false for attaching, so the
        // caller must add the root to a hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SixfootLibViewToolbarDarkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SixfootLibViewToolbarDarkBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Binding is keyed on the dark layout id, so view should be that layout's root. component
        // is nullable.
        return (SixfootLibViewToolbarDarkBinding) bind(component, view,
                R.layout.sixfoot_lib_view_toolbar_dark);
    }

    @Deprecated
    @NonNull
    public static SixfootLibViewToolbarDarkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // Both parent and attachToParent go straight through to inflateInternal along with the
        // dark layout id.
        return (SixfootLibViewToolbarDarkBinding) inflateInternal(inflater,
                R.layout.sixfoot_lib_view_toolbar_dark, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static SixfootLibViewToolbarDarkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (SixfootLibViewToolbarDarkBinding) inflateInternal(inflater,
                R.layout.sixfoot_lib_view_toolbar_dark, null, false, component);
    }
}
