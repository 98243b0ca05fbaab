/*
 * Binds the place map-detail screen's layout under a CoordinatorLayout root. The bound views are a
 * maps button, zoom-in and zoom-out buttons, a collapsing toolbar, a MapApprovalView, a MapView
 * and the view_pager_poi pager. inflate loads the layout and passes its root to bind. bind looks
 * up the seven views by id in order and throws a NullPointerException naming the first absent one;
 * otherwise it returns a binding whose getRoot is that CoordinatorLayout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.AutoHeightViewPager;
import com.brivelin.sixfootPro.map.MapApprovalView;

/**
 * Only holds references. No method here forwards lifecycle calls to the MapView or otherwise acts
 * on the views.
 */
public final class ActivityPlaceMapDetialBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnMaps;

  @NonNull
  public final ImageView btnZoomIn;

  @NonNull
  public final ImageView btnZoomOut;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final MapApprovalView mapApproval;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final AutoHeightViewPager viewPagerPoi;

  public ActivityPlaceMapDetialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnMaps, @NonNull ImageView btnZoomIn, @NonNull ImageView btnZoomOut,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull MapApprovalView mapApproval,
      @NonNull MapView mapView, @NonNull AutoHeightViewPager viewPagerPoi) {
    this.rootView = rootView;
    this.btnMaps = btnMaps;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.collapsingToolbar = collapsingToolbar;
    this.mapApproval = mapApproval;
    this.mapView = mapView;
    this.viewPagerPoi = viewPagerPoi;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceMapDetialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceMapDetialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the returned view, so bind gets the right view. Attachment,
    // when asked for, is a separate addView call that requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_place_map_detial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceMapDetialBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The zoom buttons are checked right after btn_maps. A layout lacking btn_zoomIn is therefore
    // reported as btn_zoomIn even if mapView is also missing.
    missingId: {
      id = R.id.btn_maps;
      ImageView btnMaps = ViewBindings.findChildViewById(rootView, id);
      if (btnMaps == null) {
        break missingId;
      }

      id = R.id.btn_zoomIn;
      ImageView btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btn_zoomOut;
      ImageView btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.mapApproval;
      MapApprovalView mapApproval = ViewBindings.findChildViewById(rootView, id);
      if (mapApproval == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.view_pager_poi;
      AutoHeightViewPager viewPagerPoi = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerPoi == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root, or it throws ClassCastException.
      return new ActivityPlaceMapDetialBinding((CoordinatorLayout) rootView, btnMaps, btnZoomIn,
          btnZoomOut, collapsingToolbar, mapApproval, mapView, viewPagerPoi);
    }
    // id still holds the lookup that failed, so the message names exactly that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
