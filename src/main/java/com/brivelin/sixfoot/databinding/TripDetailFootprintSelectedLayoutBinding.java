/*
 * Declares the data binding class for the trip_detail_footprint_selected_layout layout, with
 * twelve public view fields filled by a concrete subclass. They are a ViewPager2; image, text and
 * LinearLayout fields for previous and next; an image and LinearLayout for collect; and
 * LinearLayouts for detail, open and plan. Inflation goes through ViewDataBinding.inflateInternal
 * with this layout id, and binding an existing view goes through ViewDataBinding.bind. Because the
 * class is abstract, either route yields a subclass instance. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated ones that take it.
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
import androidx.viewpager2.widget.ViewPager2;

import com.brivelin.sixfoot.R;

/**
 * Binding for R.layout.trip_detail_footprint_selected_layout: the pager of selected
 * footprints with its previous, next and collect actions.
 */
public abstract class TripDetailFootprintSelectedLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPrevious;

  @NonNull
  public final LinearLayout layoutCollect;

  @NonNull
  public final LinearLayout layoutDetail;

  @NonNull
  public final LinearLayout layoutNext;

  @NonNull
  public final LinearLayout layoutOpen;

  @NonNull
  public final LinearLayout layoutPlan;

  @NonNull
  public final LinearLayout layoutPrevious;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPrevious;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Views arrive in the order of the fields above and are stored without null checks;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  public TripDetailFootprintSelectedLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCollect,
      ImageView ivNext,
      ImageView ivPrevious,
      LinearLayout layoutCollect,
      LinearLayout layoutDetail,
      LinearLayout layoutNext,
      LinearLayout layoutOpen,
      LinearLayout layoutPlan,
      LinearLayout layoutPrevious,
      TextView tvNext,
      TextView tvPrevious,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCollect = ivCollect;
    this.ivNext = ivNext;
    this.ivPrevious = ivPrevious;
    this.layoutCollect = layoutCollect;
    this.layoutDetail = layoutDetail;
    this.layoutNext = layoutNext;
    this.layoutOpen = layoutOpen;
    this.layoutPlan = layoutPlan;
    this.layoutPrevious = layoutPrevious;
    this.tvNext = tvNext;
    this.tvPrevious = tvPrevious;
    this.viewPager = viewPager;
  }

  @NonNull
  public static TripDetailFootprintSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TripDetailFootprintSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root.
    return ViewDataBinding.<TripDetailFootprintSelectedLayoutBinding>inflateInternal(inflater, R.layout.trip_detail_footprint_selected_layout, root, attachToRoot, component);
  }

  @NonNull
  public static TripDetailFootprintSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TripDetailFootprintSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching, like inflate(inflater, null, false) with the given component.
    return ViewDataBinding.<TripDetailFootprintSelectedLayoutBinding>inflateInternal(inflater, R.layout.trip_detail_footprint_selected_layout, null, false, component);
  }

  public static TripDetailFootprintSelectedLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TripDetailFootprintSelectedLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the binding returned for view and this layout id is of this type,
    // which requires view to come from this layout.
    return (TripDetailFootprintSelectedLayoutBinding)bind(component, view, R.layout.trip_detail_footprint_selected_layout);
  }
}
