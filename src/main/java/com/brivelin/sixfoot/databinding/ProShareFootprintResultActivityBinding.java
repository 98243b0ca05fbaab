/*
 * Holds the view handles of the pro_share_footprint_result_activity layout: two Buttons, a cover
 * ImageView and a LinearLayout share panel, each kept in a final field that is set once in the
 * constructor. The inflate overloads end in ViewDataBinding.inflateInternal with this layout id,
 * and the bind overloads wrap a view that has already been inflated. Overloads that take no
 * component use DataBindingUtil.getDefaultComponent(). A concrete subclass finds the views.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public abstract class ProShareFootprintResultActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btnComplete;

  @NonNull
  public final Button btnReEdit;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final LinearLayout llSharePanel;

  /**
   * Stores views that the subclass has already resolved; _localFieldCount sizes the base class's
   * table of observed fields.
   */
  public ProShareFootprintResultActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnComplete, Button btnReEdit, ImageView cover,
      LinearLayout llSharePanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnComplete = btnComplete;
    this.btnReEdit = btnReEdit;
    this.cover = cover;
    this.llSharePanel = llSharePanel;
  }

  @NonNull
  public static ProShareFootprintResultActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProShareFootprintResultActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProShareFootprintResultActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates R.layout.pro_share_footprint_result_activity and returns its binding
    // with the views already filled in.
    return ViewDataBinding.inflateInternal(inflater, R.layout.pro_share_footprint_result_activity, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProShareFootprintResultActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.pro_share_footprint_result_activity, null, false, component);
  }

  public static ProShareFootprintResultActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProShareFootprintResultActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds or creates the binding for a view; the cast requires that the view came from this same
    // layout.
    return (ProShareFootprintResultActivityBinding)bind(component, view, R.layout.pro_share_footprint_result_activity);
  }
}
