/*
 * Gathers the views of the v2_activity_trip_search_list layout: a back button, a cancel button, a
 * ClearableEditText search field, a search row, a content container, a progress bar, an app bar
 * and a toolbar. It also offers static inflate and bind helpers. The short helpers pass
 * DataBindingUtil's default component on to deprecated overloads. Those overloads call the base
 * class's inflateInternal or bind with this layout id and cast the outcome. The constructor only
 * assigns the views it is given; V2ActivityTripSearchListBindingImpl resolves them from the tree.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class V2ActivityTripSearchListBinding extends ViewDataBinding {
    // views with ids
    @NonNull
    public final android.widget.ImageButton btnBack;
    @NonNull
    public final android.widget.Button btnCancel;
    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final com.brivelin.sixfoot.views.ClearableEditText etSearch;
    @NonNull
    public final android.widget.LinearLayout llSearch;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout sixfootLibAppBarLayout;
    @NonNull
    public final androidx.appcompat.widget.Toolbar sixfootLibToolbar;

    /**
     * The fields keep the constructor's parameter order, and the subclass decides which slot feeds
     * each one; btnBack and btnCancel differ in type, but the remaining wiring relies on matching
     * positions.
     */
    public V2ActivityTripSearchListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageButton btnBack
            , android.widget.Button btnCancel
            , android.widget.FrameLayout container
            , com.brivelin.sixfoot.views.ClearableEditText etSearch
            , android.widget.LinearLayout llSearch
            , android.widget.ProgressBar progressBar
            , com.google.android.material.appbar.AppBarLayout sixfootLibAppBarLayout
            , androidx.appcompat.widget.Toolbar sixfootLibToolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.container = container;
        this.etSearch = etSearch;
        this.llSearch = llSearch;
        this.progressBar = progressBar;
        this.sixfootLibAppBarLayout = sixfootLibAppBarLayout;
        this.sixfootLibToolbar = sixfootLibToolbar;
    }

    @NonNull
    public static V2ActivityTripSearchListBinding inflate(@NonNull LayoutInflater inflater) {
        // The bare form gives a detached tree with no parent, through the component overload.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static V2ActivityTripSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's parent and attach choice and supplies the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static V2ActivityTripSearchListBinding bind(@NonNull View view) {
        // Wraps a view that already exists instead of creating one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static V2ActivityTripSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            Object component) {
        // With a null parent and false, the returned root is not part of any hierarchy until the
        // caller adds it.
        return (V2ActivityTripSearchListBinding) inflateInternal(inflater, com.brivelin.sixfoot.R.layout.v2_activity_trip_search_list, null, false, component);
    }

    @NonNull
    @Deprecated
    public static V2ActivityTripSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This overload alone forwards a real parent; every other inflate call ends here or in the
        // detached variant.
        return (V2ActivityTripSearchListBinding) inflateInternal(inflater, com.brivelin.sixfoot.R.layout.v2_activity_trip_search_list, root, attachToRoot, component);
    }

    @Deprecated
    public static V2ActivityTripSearchListBinding bind(@NonNull View view, @Nullable Object component) {
        // Passing the layout id lets the base class verify the view belongs to this layout before
        // the cast.
        return (V2ActivityTripSearchListBinding) bind(component, view, com.brivelin.sixfoot.R.layout.v2_activity_trip_search_list);
    }
}
