/*
 * Declares the typed holder for the item_trip_detail_section_toggle layout. It keeps the root
 * LinearLayout, an icon view and a text view, and offers static factories to build it. The inflate
 * overloads without a component pass DataBindingUtil's default component to the overloads that
 * take one. Those call ViewDataBinding.inflateInternal with this layout's resource id, and the
 * bind overloads do the same for a view that is already inflated. The holder declares no bindable
 * variables, so callers work with the view fields directly.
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

import com.brivelin.sixfoot.R;

public abstract class ItemTripDetailSectionToggleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout sectionLayout;

  @NonNull
  public final ImageView toggleIconView;

  @NonNull
  public final TextView toggleView;

  /**
   * Receives views the subclass has already located; _localFieldCount tells the base class how
   * many observable fields it must track.
   */
  public ItemTripDetailSectionToggleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout sectionLayout, ImageView toggleIconView,
      TextView toggleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sectionLayout = sectionLayout;
    this.toggleIconView = toggleIconView;
    this.toggleView = toggleView;
  }

  @NonNull
  public static ItemTripDetailSectionToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailSectionToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_trip_detail_section_toggle, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailSectionToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailSectionToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is inflated detached and the caller must add it
    // to a hierarchy itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_trip_detail_section_toggle, null, false, component);
  }

  public static ItemTripDetailSectionToggleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailSectionToggleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view must come from item_trip_detail_section_toggle.
    return (ItemTripDetailSectionToggleBinding)bind(component, view, R.layout.item_trip_detail_section_toggle);
  }
}
