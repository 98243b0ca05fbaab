/*
 * Wraps the inflated pro_fragment_trip_amap_v3 layout. inflate builds the view tree, bind resolves
 * seven child views by id in a fixed order, and the constructor stores them as final fields beside
 * the root LinearLayout. The first id that cannot be found stops bind, which then throws
 * NullPointerException naming that resource, so a binding exists only when every view is present.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record2.view.MapScaleView;
import com.brivelin.v3.detail.view.MapToolsLeftView;
import com.brivelin.v3.detail.view.MapToolsView;

public final class ProFragmentTripAmapV3Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView footprint;

  /**
   * Bound from id mMapToolsLeftView rather than an id matching the field name; mapTools likewise
   * comes from id mMapToolsView.
   */
  @NonNull
  public final MapToolsLeftView mapToolsLeft;

  @NonNull
  public final MapToolsView mapTools;

  /**
   * Bound from id mSource as a TextView, while the other trip-map binding reads that same id as a
   * MapApprovalView.
   */
  @NonNull
  public final TextView source;

  @NonNull
  public final FrameLayout mapFrame;

  @NonNull
  public final MapScaleView mapScaleView;

  @NonNull
  public final MapView mapView;

  public ProFragmentTripAmapV3Binding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView footprint, @NonNull MapToolsLeftView mapToolsLeft,
      @NonNull MapToolsView mapTools, @NonNull TextView source,
      @NonNull FrameLayout mapFrame, @NonNull MapScaleView mapScaleView,
      @NonNull MapView mapView) {
    this.rootView = rootView;
    this.footprint = footprint;
    this.mapToolsLeft = mapToolsLeft;
    this.mapTools = mapTools;
    this.source = source;
    this.mapFrame = mapFrame;
    this.mapScaleView = mapScaleView;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentTripAmapV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentTripAmapV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; attaching happens below and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pro_fragment_trip_amap_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentTripAmapV3Binding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // A failed lookup leaves id on that view and jumps past the return; with both footprint and
    // mapView absent, footprint is reported because it is checked first.
    missingId: {
      id = R.id.footprint;
      RecyclerView footprint = ViewBindings.findChildViewById(rootView, id);
      if (footprint == null) {
        break missingId;
      }

      id = R.id.mMapToolsLeftView;
      MapToolsLeftView mapToolsLeft = ViewBindings.findChildViewById(rootView, id);
      if (mapToolsLeft == null) {
        break missingId;
      }

      id = R.id.mMapToolsView;
      MapToolsView mapTools = ViewBindings.findChildViewById(rootView, id);
      if (mapTools == null) {
        break missingId;
      }

      id = R.id.mSource;
      TextView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.mapFrame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

      id = R.id.mapScaleView;
      MapScaleView mapScaleView = ViewBindings.findChildViewById(rootView, id);
      if (mapScaleView == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ProFragmentTripAmapV3Binding((LinearLayout) rootView, footprint, mapToolsLeft,
          mapTools, source, mapFrame, mapScaleView, mapView);
    }
    // Converts the failing id to its package:type/entry resource name for the message, such as one
    // ending in id/mMapToolsView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
