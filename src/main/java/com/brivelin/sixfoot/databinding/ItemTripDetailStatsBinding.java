/*
 * Declares the binding type for the trip stats layout. Static inflate and bind methods produce an
 * instance for item_trip_detail_stats, and subclasses supply setStatsData and the view updates.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.brivelin.v3.detail.model.StatsData;

public abstract class ItemTripDetailStatsBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public static ItemTripDetailStatsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // The overloads without a component fall back to DataBindingUtil's default component and
        // delegate to the four-argument form.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemTripDetailStatsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull public static ItemTripDetailStatsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return androidx.databinding.ViewDataBinding.<ItemTripDetailStatsBinding>inflateInternal(inflater, com.brivelin.sixfoot.R.layout.item_trip_detail_stats, null, false, component);
    }
    @Deprecated
    @NonNull public static ItemTripDetailStatsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ItemTripDetailStatsBinding>inflateInternal(inflater, com.brivelin.sixfoot.R.layout.item_trip_detail_stats, root, attachToRoot, component);
    }
    public static ItemTripDetailStatsBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated public static ItemTripDetailStatsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast fails if the view came from a layout mapped to a different binding class.
        return (ItemTripDetailStatsBinding)bind(component, view, com.brivelin.sixfoot.R.layout.item_trip_detail_stats);
    }
    @Nullable
    public StatsData getStatsData() {
        // Returns the last value given to setStatsData, or null before any call.
        return mStatsData;
    }
    public abstract void setStatsData(@Nullable StatsData StatsData);
    /**
     * localFieldCount is passed through to the base class; the shown subclass passes 0.
     */
    public ItemTripDetailStatsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
    @Bindable
    public StatsData mStatsData;
}
