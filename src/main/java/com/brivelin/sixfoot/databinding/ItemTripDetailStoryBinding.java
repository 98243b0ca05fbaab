/*
 * Declares the binding type for the trip story layout. Static inflate and bind methods produce an
 * instance for item_trip_detail_story, the base holds the one text view and the StoryData value,
 * and subclasses implement setStoryData.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.brivelin.v3.detail.model.StoryData;

public abstract class ItemTripDetailStoryBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public static ItemTripDetailStoryBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and without attaching, using DataBindingUtil's default
        // component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemTripDetailStoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root; the binding is returned
        // either way.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull public static ItemTripDetailStoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ItemTripDetailStoryBinding>inflateInternal(inflater, com.brivelin.sixfoot.R.layout.item_trip_detail_story, null, false, component);
    }
    @Deprecated
    @NonNull public static ItemTripDetailStoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ItemTripDetailStoryBinding>inflateInternal(inflater, com.brivelin.sixfoot.R.layout.item_trip_detail_story, root, attachToRoot, component);
    }
    public static ItemTripDetailStoryBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated public static ItemTripDetailStoryBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast fails if the view's layout maps to a different binding class.
        return (ItemTripDetailStoryBinding)bind(component, view, com.brivelin.sixfoot.R.layout.item_trip_detail_story);
    }
    @Nullable
    public StoryData getStoryData() {
        // Null until setStoryData is called, or after it is called with null.
        return mStoryData;
    }
    public abstract void setStoryData(@Nullable StoryData StoryData);
    @NonNull
    public final android.widget.TextView storyView;
    /**
     * storyView comes from slot 1 of the subclass's bindings array and is final for the
     * binding's life.
     */
    public ItemTripDetailStoryBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView storyView) {
        // Stores the view passed in; the base class itself never writes text to it.
        super(bindingComponent, root, localFieldCount);
        this.storyView = storyView;
    }
    @Bindable
    public StoryData mStoryData;
}
