/*
 * Holds the views of the pro_record_part_footprint_time_elevation_location layout: three icon text
 * views for elevation, place and start time under a LinearLayout root. inflate creates the layout
 * and hands its root to bind. bind finds all three by id and builds the object only if none is
 * missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProRecordPartFootprintTimeElevationLocationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconFontTextView elevation;

  @NonNull
  public final IconFontTextView place;

  @NonNull
  public final IconFontTextView startTime;

  public ProRecordPartFootprintTimeElevationLocationBinding(@NonNull LinearLayout rootView,
      @NonNull IconFontTextView elevation, @NonNull IconFontTextView place,
      @NonNull IconFontTextView startTime) {
    this.rootView = rootView;
    this.elevation = elevation;
    this.place = place;
    this.startTime = startTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns LinearLayout, a covariant narrowing of ViewBinding.getRoot.
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintTimeElevationLocationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintTimeElevationLocationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so a given parent only shapes layout parameters. The addView
    // below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_time_elevation_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintTimeElevationLocationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order elevation, place, startTime. id is assigned first each time, so
    // after a break it names the view that was not found.
    missingId: {
      id = R.id.elevation;
      // The result is cast to IconFontTextView on assignment, so a plain TextView under this id
      // throws ClassCastException instead of reaching the null check.
      IconFontTextView elevation = ViewBindings.findChildViewById(rootView, id);
      if (elevation == null) {
        break missingId;
      }

      id = R.id.place;
      IconFontTextView place = ViewBindings.findChildViewById(rootView, id);
      if (place == null) {
        break missingId;
      }

      id = R.id.startTime;
      IconFontTextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ProRecordPartFootprintTimeElevationLocationBinding((LinearLayout) rootView,
          elevation, place, startTime);
    }
    // For example, if place is absent, id is R.id.place and the message carries its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
