/*
 * Abstract data-binding class for the map_tools_left_layout layout that exposes nine views as
 * final fields: five CardView buttons and four ImageView icons. The static factories either
 * inflate the layout or wrap a view that is already inflated. Each factory ends in
 * ViewDataBinding's inflateInternal or bind with this layout ID and casts the result to this type.
 * The plain inflate and bind overloads pass DataBindingUtil's default component, while the
 * component-taking overloads let the caller supply one. MapToolsLeftLayoutBindingImpl fills the
 * fields through the constructor.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public abstract class MapToolsLeftLayoutBinding extends ViewDataBinding {

    @NonNull
    public final CardView footprintShowButton;
    @NonNull
    public final CardView kmShowButton;
    @NonNull
    public final CardView offlineMapButton;
    @NonNull
    public final CardView originLocationButton;
    @NonNull
    public final ImageView footprintShowImage;
    @NonNull
    public final ImageView kmShowImage;
    @NonNull
    public final ImageView offlineMapImage;
    @NonNull
    public final CardView speedAttColorChangeButton;
    @NonNull
    public final ImageView speedAttColorChangeImage;

    /**
     * Stores each view handed in by the subclass after the superclass records the binding
     * component, root and local field count. The arguments must stay in the same order as the
     * fields. Several parameters share the CardView or ImageView type, so a swapped pair would
     * still compile and silently bind the wrong view.
     */
    public MapToolsLeftLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
     CardView footprintShowButton, CardView kmShowButton, CardView offlineMapButton,
     CardView originLocationButton, ImageView footprintShowImage, ImageView kmShowImage,
     ImageView offlineMapImage, CardView speedAttColorChangeButton,
     ImageView speedAttColorChangeImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.footprintShowButton = footprintShowButton;
        this.kmShowButton = kmShowButton;
        this.offlineMapButton = offlineMapButton;
        this.originLocationButton = originLocationButton;
        this.footprintShowImage = footprintShowImage;
        this.kmShowImage = kmShowImage;
        this.offlineMapImage = offlineMapImage;
        this.speedAttColorChangeButton = speedAttColorChangeButton;
        this.speedAttColorChangeImage = speedAttColorChangeImage;
    }

    @NonNull
    public static MapToolsLeftLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container until the
        // caller adds it to one.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MapToolsLeftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
        // When a parent is given, the inflater builds layout params suited to it, and
        // attachToParent decides whether the root is also added to that parent.
        return inflateAttachedWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view already inflated from this layout instead of creating a new one.
     */
    public static MapToolsLeftLayoutBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MapToolsLeftLayoutBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
        return (MapToolsLeftLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.map_tools_left_layout, null, false, component);
    }

    @Deprecated
    @NonNull
    public static MapToolsLeftLayoutBinding inflateAttachedWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
        return (MapToolsLeftLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.map_tools_left_layout, parent, attachToParent, component);
    }

    @Deprecated
    public static MapToolsLeftLayoutBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
        // ViewDataBinding.bind chooses the binding for the given layout ID, and the cast expects
        // that binding to be a MapToolsLeftLayoutBinding.
        return (MapToolsLeftLayoutBinding) ViewDataBinding.bind(component, view, R.layout.map_tools_left_layout);
    }
}
