/*
 * Binds the pro_record_fragment_map layout: a FrameLayout root, a RecyclerView named footprint,
 * and two TextViews for current elevation and location. bind finds the three children by id and
 * exposes the root twice, as rootView and as rootContainer, which are the same object. A missing
 * child leads to a NullPointerException naming its id. The root itself is never looked up, so it
 * can fail only through the cast.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProRecordFragmentMapBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView footprint;

  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final TextView tvCurrentElevation;

  @NonNull
  public final TextView tvCurrentLocation;

  public ProRecordFragmentMapBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView footprint, @NonNull FrameLayout rootContainer,
      @NonNull TextView tvCurrentElevation, @NonNull TextView tvCurrentLocation) {
    this.rootView = rootView;
    this.footprint = footprint;
    this.rootContainer = rootContainer;
    this.tvCurrentElevation = tvCurrentElevation;
    this.tvCurrentLocation = tvCurrentLocation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProRecordFragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordFragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach. parent, if given, only shapes layout parameters, and addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.pro_record_fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordFragmentMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.footprint;
      RecyclerView footprint = ViewBindings.findChildViewById(rootView, id);
      if (footprint == null) {
        break missingId;
      }

      // rootContainer is the root itself, not a lookup, so id is not updated here and no
      // missing-view check applies.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.tvCurrentElevation;
      TextView tvCurrentElevation = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentElevation == null) {
        break missingId;
      }

      id = R.id.tvCurrentLocation;
      TextView tvCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLocation == null) {
        break missingId;
      }

      // rootView and rootContainer both receive the same FrameLayout.
      return new ProRecordFragmentMapBinding((FrameLayout) rootView, footprint, rootContainer,
          tvCurrentElevation, tvCurrentLocation);
    }
    // id names whichever of footprint, tvCurrentElevation or tvCurrentLocation failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
