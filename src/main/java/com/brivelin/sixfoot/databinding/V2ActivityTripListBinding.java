/*
 * Exposes the views of the v2_activity_trip_list layout: back, search and import buttons, a search
 * row, a tab strip, a pager, an app bar and a toolbar. It also provides static ways to inflate or
 * bind that layout. The plain overloads supply DataBindingUtil's default component and delegate to
 * deprecated overloads that take the component directly. Those overloads call the base class's
 * inflateInternal or bind with this layout id, then cast the result. The constructor just keeps
 * the views it receives; V2ActivityTripListBindingImpl locates them.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class V2ActivityTripListBinding extends ViewDataBinding {
    // views with ids
    @NonNull
    public final android.widget.ImageButton btnBack;
    @NonNull
    public final android.widget.ImageButton btnImport;
    @NonNull
    public final android.widget.ImageButton btnSearch;
    @NonNull
    public final android.widget.LinearLayout llSearch;
    @NonNull
    public final androidx.viewpager.widget.ViewPager pager;
    @NonNull
    public final com.google.android.material.tabs.TabLayout pagerTabStrip;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout sixfootLibAppBarLayout;
    @NonNull
    public final androidx.appcompat.widget.Toolbar sixfootLibToolbar;

    /**
     * Views are stored in the order passed. The subclass chooses which slot feeds each parameter,
     * so a swapped argument would bind the wrong view of the same type, for instance one of the
     * three ImageButtons.
     */
    public V2ActivityTripListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageButton btnBack
            , android.widget.ImageButton btnImport
            , android.widget.ImageButton btnSearch
            , android.widget.LinearLayout llSearch
            , androidx.viewpager.widget.ViewPager pager
            , com.google.android.material.tabs.TabLayout pagerTabStrip
            , com.google.android.material.appbar.AppBarLayout sixfootLibAppBarLayout
            , androidx.appcompat.widget.Toolbar sixfootLibToolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnImport = btnImport;
        this.btnSearch = btnSearch;
        this.llSearch = llSearch;
        this.pager = pager;
        this.pagerTabStrip = pagerTabStrip;
        this.sixfootLibAppBarLayout = sixfootLibAppBarLayout;
        this.sixfootLibToolbar = sixfootLibToolbar;
    }

    @NonNull
    public static V2ActivityTripListBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form inflates a detached tree by way of the component overload.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static V2ActivityTripListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards the parent and attach flag unchanged, adding only the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static V2ActivityTripListBinding bind(@NonNull View view) {
        // Used when the view already exists; it attaches a binding rather than inflating.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static V2ActivityTripListBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            Object component) {
        // A null parent with false returns a root that is not yet in any hierarchy.
        return (V2ActivityTripListBinding) inflateInternal(inflater, com.brivelin.sixfoot.R.layout.v2_activity_trip_list, null, false, component);
    }

    @NonNull
    @Deprecated
    public static V2ActivityTripListBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate path ends either here or in the null-parent variant above.
        return (V2ActivityTripListBinding) inflateInternal(inflater, com.brivelin.sixfoot.R.layout.v2_activity_trip_list, root, attachToRoot, component);
    }

    @Deprecated
    public static V2ActivityTripListBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id lets the base class match the view to this layout before the cast.
        return (V2ActivityTripListBinding) bind(component, view, com.brivelin.sixfoot.R.layout.v2_activity_trip_list);
    }
}
