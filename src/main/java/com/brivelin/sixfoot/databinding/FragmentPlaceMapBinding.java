/*
 * Binds the fragment_place_map layout, whose RelativeLayout root holds a MapView and a
 * MapApprovalView among its descendants. bind looks up those two children by id and reuses the
 * root itself as rlTwoDMap. A missing child ends binding with an exception naming its id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapApprovalView;

public final class FragmentPlaceMapBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MapApprovalView mapApproval;

  @NonNull
  public final MapView mapView;

  /**
   * Same object as rootView: bind takes this field from the root by cast rather than by lookup.
   */
  @NonNull
  public final RelativeLayout rlTwoDMap;

  public FragmentPlaceMapBinding(@NonNull RelativeLayout rootView,
      @NonNull MapApprovalView mapApproval, @NonNull MapView mapView,
      @NonNull RelativeLayout rlTwoDMap) {
    this.rootView = rootView;
    this.mapApproval = mapApproval;
    this.mapView = mapView;
    this.rlTwoDMap = rlTwoDMap;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaceMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaceMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_place_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaceMapBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on a miss, id holds the one not found.
    int id;
    missingId: {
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

      // findChildViewById does not match the root, so this field is the root cast again; id is not
      // changed here, so a cast failure gives ClassCastException rather than the missing-id
      // message.
      RelativeLayout rlTwoDMap = (RelativeLayout) rootView;

      return new FragmentPlaceMapBinding((RelativeLayout) rootView, mapApproval, mapView, rlTwoDMap);
    }
    // Reached only from a break; id names the first lookup that returned null, mapApproval being
    // checked before mapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
