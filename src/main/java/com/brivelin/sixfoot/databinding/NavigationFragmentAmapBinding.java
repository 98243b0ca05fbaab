/*
 * Gives typed access to the views of the navigation_fragment_amap layout through the data-binding
 * runtime. Each exposed view is held in a final field that the constructor fills once, so the
 * references stay fixed for the binding's life. The static bind and inflate methods all end in
 * ViewDataBinding.bind or inflateInternal with R.layout.navigation_fragment_amap. They cast
 * whatever binding the runtime creates for that layout to this type. Overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(), so callers usually need only an inflater or
 * a view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.compass.Compass2View;
import com.brivelin.sixfootPro.biz.record2.view.MapZoomControl;
import com.brivelin.sixfootPro.map.MapApprovalView;

/**
 * Abstract so that the runtime supplies the concrete subclass; the fields here hold views only and
 * declare no binding variables.
 */
public abstract class NavigationFragmentAmapBinding extends ViewDataBinding {
    @NonNull
    public final CardView bottomActionBar;
    @NonNull
    public final CardView btBack;
    @NonNull
    public final CardView btClose;
    @NonNull
    public final CardView btMapSource;
    @NonNull
    public final Button btSetObj;
    @NonNull
    public final CardView btSportSelector;
    @NonNull
    public final CardView btmCompass;
    @NonNull
    public final CardView btmTeam;
    @NonNull
    public final CardView btnMyPosition;
    @NonNull
    public final CardView cardItems;
    @NonNull
    public final TextView code;
    @NonNull
    public final EditText etInput;
    /**
     * Holds the layout's root view; the subclass fills it from slot 0 of the mapped view array
     * rather than from an id lookup.
     */
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ImageView imFocus;
    @NonNull
    public final ImageView imSelectorIcon;
    @NonNull
    public final ImageView imgMapSource;
    @NonNull
    public final LinearLayout inputBar;
    @NonNull
    public final RelativeLayout inputHint;
    @NonNull
    public final CardView lSearchBar;
    @NonNull
    public final LinearLayout layoutSelector;
    @NonNull
    public final Compass2View compass2View;
    @NonNull
    public final MapApprovalView mSource;
    @NonNull
    public final MapView mapView;
    @NonNull
    public final RecyclerView rvSportType;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvDistance;
    @NonNull
    public final TextView tvLocation;
    @NonNull
    public final TextView tvSearch;
    @NonNull
    public final TextView tvSportTitle;
    @NonNull
    public final MapZoomControl zoomControl;

    /**
     * Forwards the component, root and invalidate tag to ViewDataBinding and stores each view.
     * Many parameters share a type, such as CardView and TextView, so arguments passed in the
     * wrong order still compile but wire a field to the wrong view. The subclass's cast list must
     * follow this parameter order exactly.
     */
    public NavigationFragmentAmapBinding(Object _bindingComponent, View base, int invalidateTag, CardView bottomActionBar, CardView btBack, CardView btClose, CardView btMapSource, Button btSetObj, CardView btSportSelector, CardView btmCompass, CardView btmTeam, CardView btnMyPosition, CardView cardItems, TextView code, EditText etInput, FrameLayout frameLayout, ImageView imFocus, ImageView imSelectorIcon, ImageView imgMapSource, LinearLayout inputBar, RelativeLayout inputHint, CardView lSearchBar, LinearLayout layoutSelector, Compass2View compass2View, MapApprovalView mSource, MapView mapView, RecyclerView rvSportType, TextView tvAddress, TextView tvDistance, TextView tvLocation, TextView tvSearch, TextView tvSportTitle, MapZoomControl zoomControl) {
        super(_bindingComponent, base, invalidateTag);
        this.bottomActionBar = bottomActionBar;
        this.btBack = btBack;
        this.btClose = btClose;
        this.btMapSource = btMapSource;
        this.btSetObj = btSetObj;
        this.btSportSelector = btSportSelector;
        this.btmCompass = btmCompass;
        this.btmTeam = btmTeam;
        this.btnMyPosition = btnMyPosition;
        this.cardItems = cardItems;
        this.code = code;
        this.etInput = etInput;
        this.frameLayout = frameLayout;
        this.imFocus = imFocus;
        this.imSelectorIcon = imSelectorIcon;
        this.imgMapSource = imgMapSource;
        this.inputBar = inputBar;
        this.inputHint = inputHint;
        this.lSearchBar = lSearchBar;
        this.layoutSelector = layoutSelector;
        this.compass2View = compass2View;
        this.mSource = mSource;
        this.mapView = mapView;
        this.rvSportType = rvSportType;
        this.tvAddress = tvAddress;
        this.tvDistance = tvDistance;
        this.tvLocation = tvLocation;
        this.tvSearch = tvSearch;
        this.tvSportTitle = tvSportTitle;
        this.zoomControl = zoomControl;
    }

    /**
     * Binds a view that was already inflated from this layout, using the default binding
     * component.
     */
    public static NavigationFragmentAmapBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the layout id so the runtime can pick the binding class for it; the cast relies on
     * that binding being a subtype of this class.
     */
    @Deprecated
    public static NavigationFragmentAmapBinding bind(@NonNull View view, @Nullable Object component) {
        return (NavigationFragmentAmapBinding)bind(component, view, R.layout.navigation_fragment_amap);
    }

    /**
     * Inflates with no parent and without attaching, through the default-component overload.
     */
    @NonNull
    public static NavigationFragmentAmapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Supplies the default component; root may be null, and attachToRoot decides whether the
     * inflated view is added to root.
     */
    @NonNull
    public static NavigationFragmentAmapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Every inflate overload that takes a component ends up here; inflateInternal inflates
     * R.layout.navigation_fragment_amap and returns the binding created for it.
     */
    @Deprecated
    @NonNull
    public static NavigationFragmentAmapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (NavigationFragmentAmapBinding)inflateInternal(inflater, R.layout.navigation_fragment_amap, root, attachToRoot, component);
    }

    /**
     * Passes a null parent and false, so the returned view is not attached to any parent and the
     * caller must add it.
     */
    @Deprecated
    @NonNull
    public static NavigationFragmentAmapBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (NavigationFragmentAmapBinding)inflateInternal(inflater, R.layout.navigation_fragment_amap, (ViewGroup)null, false, component);
    }
}
