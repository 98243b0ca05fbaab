/*
 * Holds typed references to the views of the pro_activity_coordinate_convert layout, and offers
 * static factories that either inflate that layout or bind a view tree that is already inflated.
 * Each factory without a component argument fetches DataBindingUtil.getDefaultComponent() and
 * passes it to a deprecated overload. That overload calls the ViewDataBinding helper bind or
 * inflateInternal with this layout id and casts the result. The abstract class only stores views;
 * a subclass such as ProActivityCoordinateConvertBindingImpl supplies them in constructor
 * parameter order.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

/**
 * Utility class to inflate views and bind bind with them.
 */
@SuppressWarnings("unused")
public abstract class ProActivityCoordinateConvertBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout bottomActionsLayout;

  @NonNull
  public final TextView copyCoordinatesView;

  @NonNull
  public final TextView copyBd09View;

  @NonNull
  public final TextView copyGcj02View;

  @NonNull
  public final TextView copyWgs84View;

  @NonNull
  public final TextView currentLocationView;

  @NonNull
  public final EditText etLatitude;

  @NonNull
  public final EditText etLongitude;

  @NonNull
  public final Button mapViewButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Button shareLocationView;

  /**
   * Views are matched by position, not name: copyCoordinatesView comes first and wgs84ValueView last.
   * The Impl casts its bindings array in exactly this order, so reordering or adding parameters
   * must change that call too. _localFieldCount is the number of observed fields; the Impl passes
   * 0.
   */
  public ProActivityCoordinateConvertBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView copyCoordinatesView, TextView copyBd09View,
      TextView copyGcj02View, TextView copyWgs84View, TextView currentLocationView,
      Button mapViewButton, Button shareLocationView, EditText etLatitude, EditText etLongitude,
      LinearLayout bottomActionsLayout, NestedScrollView scrollView, TextView addressView,
      TextView bd09ValueView, TextView gcj02ValueView, TextView modeBd09View,
      TextView modeGcj02View, TextView modeWgs84View, TextView wgs84ValueView) {
    // The superclass receives the root and the observed-field count before any view is stored;
    // every field is final, so each must be assigned exactly once in this constructor.
    super(_bindingComponent, _root, _localFieldCount);
    this.copyCoordinatesView = copyCoordinatesView;
    this.copyBd09View = copyBd09View;
    this.copyGcj02View = copyGcj02View;
    this.copyWgs84View = copyWgs84View;
    this.currentLocationView = currentLocationView;
    this.mapViewButton = mapViewButton;
    this.shareLocationView = shareLocationView;
    this.etLatitude = etLatitude;
    this.etLongitude = etLongitude;
    this.bottomActionsLayout = bottomActionsLayout;
    this.scrollView = scrollView;
    // The fields declared after the constructor are still assigned here, because Java lets a final
    // field be set in any constructor wherever its declaration sits.
    this.addressView = addressView;
    this.bd09ValueView = bd09ValueView;
    this.gcj02ValueView = gcj02ValueView;
    this.modeBd09View = modeBd09View;
    this.modeGcj02View = modeGcj02View;
    this.modeWgs84View = modeWgs84View;
    this.wgs84ValueView = wgs84ValueView;
  }

  @NonNull
  public final TextView addressView;

  @NonNull
  public final TextView bd09ValueView;

  @NonNull
  public final TextView gcj02ValueView;

  @NonNull
  public final TextView modeBd09View;

  @NonNull
  public final TextView modeGcj02View;

  @NonNull
  public final TextView modeWgs84View;

  @NonNull
  public final TextView wgs84ValueView;

  /**
   * Binds a tree that is already inflated, using the default component; the overload below fixes
   * the layout id, so the view should come from pro_activity_coordinate_convert.
   */
  public static ProActivityCoordinateConvertBinding bind(@NonNull View view) {
    return ProActivityCoordinateConvertBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProActivityCoordinateConvertBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the framework which binding class to build, and the returned
    // ViewDataBinding is then narrowed to this type.
    return (ProActivityCoordinateConvertBinding) bind(component, view, R.layout.pro_activity_coordinate_convert);
  }

  @NonNull
  public static ProActivityCoordinateConvertBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with a null parent and attachToParent
    // false, so the root gets no layout params from a container.
    return ProActivityCoordinateConvertBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProActivityCoordinateConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, and attachToParent decides whether the new root is added
    // to it; both values reach inflateInternal unchanged.
    return ProActivityCoordinateConvertBinding.inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProActivityCoordinateConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Layout id and cast are fixed here, so every inflate path ends in this layout.
    return (ProActivityCoordinateConvertBinding)inflateInternal(inflater, R.layout.pro_activity_coordinate_convert, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ProActivityCoordinateConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with parent null and attachToParent false.
    return (ProActivityCoordinateConvertBinding)inflateInternal(inflater, R.layout.pro_activity_coordinate_convert, null, false, component);
  }
}
