/*
 * Declares typed fields for the views of the map source selector fragment layout: a close icon, a
 * recycler view, a function row with four show toggles and their check icons, and a download
 * button. Instances come from ViewDataBinding.inflateInternal or ViewDataBinding.bind with this
 * layout's id, and a subclass fills the fields through this constructor. The overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * ones, so each entry point ends in one of those two library calls.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;

public abstract class MapSourceSelectorFragmentBinding extends ViewDataBinding {
  /**
   * Field names follow the layout ids only loosely (downloadButton is btnDownload, closeImage is
   * im_close); the slot table in MapSourceSelectorFragmentBindingImpl maps each.
   */
  @NonNull
  public final TextView downloadButton;

  @NonNull
  public final ImageView collectedFootprintCheckBox;

  @NonNull
  public final ImageView footprintCheckBox;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout functionLayout;

  @NonNull
  public final ImageView placeCheckBox;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout showCollectedFootprintLayout;

  @NonNull
  public final LinearLayout showCollectedPlaceLayout;

  @NonNull
  public final LinearLayout showFootprintLayout;

  @NonNull
  public final LinearLayout showTrackLayout;

  @NonNull
  public final ImageView trackCheckBox;

  public MapSourceSelectorFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView downloadButton, ImageView collectedFootprintCheckBox,
      ImageView footprintCheckBox, ImageView closeImage, LinearLayout functionLayout,
      ImageView placeCheckBox, RecyclerView recyclerView, LinearLayout showCollectedFootprintLayout,
      LinearLayout showCollectedPlaceLayout, LinearLayout showFootprintLayout, LinearLayout showTrackLayout,
      ImageView trackCheckBox) {
    // _localFieldCount sizes the superclass's table of observed fields; the subclass passes 0 and
    // observes none.
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadButton = downloadButton;
    this.collectedFootprintCheckBox = collectedFootprintCheckBox;
    this.footprintCheckBox = footprintCheckBox;
    this.closeImage = closeImage;
    this.functionLayout = functionLayout;
    this.placeCheckBox = placeCheckBox;
    this.recyclerView = recyclerView;
    this.showCollectedFootprintLayout = showCollectedFootprintLayout;
    this.showCollectedPlaceLayout = showCollectedPlaceLayout;
    this.showFootprintLayout = showFootprintLayout;
    this.showTrackLayout = showTrackLayout;
    this.trackCheckBox = trackCheckBox;
  }

  @NonNull
  public static MapSourceSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapSourceSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates map_source_selector_fragment and builds the binding for its root;
    // attachToRoot decides whether the result is added to root.
    return ViewDataBinding.<MapSourceSelectorFragmentBinding>inflateInternal(inflater, R.layout.map_source_selector_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MapSourceSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapSourceSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the root gets no layout params from a container.
    return ViewDataBinding.<MapSourceSelectorFragmentBinding>inflateInternal(inflater, R.layout.map_source_selector_fragment, null, false, component);
  }

  public static MapSourceSelectorFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapSourceSelectorFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind takes the component first and uses the layout id to choose the binding
    // class; the cast assumes view is the root of this layout.
    return (MapSourceSelectorFragmentBinding)bind(component, view, R.layout.map_source_selector_fragment);
  }
}
