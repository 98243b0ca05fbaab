/*
 * Gives typed access to the views of the pro_fragment_trip_info_summary layout. Either inflate
 * overload builds the view tree and passes its root to bind, which finds each required child by ID
 * and hands them, with the root, to the constructor. bind may also be called directly on a root
 * that was inflated elsewhere. All fields are final and set once, and a missing child ends bind
 * with an exception rather than leaving a null field.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProFragmentTripInfoSummaryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llMoreData;

  @NonNull
  public final TextView tvTripDataRise;

  @NonNull
  public final TextView tvTripDistance;

  @NonNull
  public final TextView tvTripDistanceUnit;

  @NonNull
  public final TextView tvTripDuration;

  public ProFragmentTripInfoSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llMoreData,
      @NonNull TextView tvTripDataRise,
      @NonNull TextView tvTripDistance,
      @NonNull TextView tvTripDistanceUnit,
      @NonNull TextView tvTripDuration) {
    this.rootView = rootView;
    this.llMoreData = llMoreData;
    this.tvTripDataRise = tvTripDataRise;
    this.tvTripDistance = tvTripDistance;
    this.tvTripDistanceUnit = tvTripDistanceUnit;
    this.tvTripDuration = tvTripDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentTripInfoSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a null result breaks out with id naming
    // that view and skips the rest. For example, if tvTripDistance is absent, the unit and
    // duration lookups never run and the message names tvTripDistance.
    missingId: {
      id = R.id.llMoreData;
      LinearLayout llMoreData = ViewBindings.findChildViewById(rootView, id);
      if (llMoreData == null) {
        break missingId;
      }

      id = R.id.tvTripDataRise;
      TextView tvTripDataRise = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDataRise == null) {
        break missingId;
      }

      id = R.id.tvTripDistance;
      TextView tvTripDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDistance == null) {
        break missingId;
      }

      id = R.id.tvTripDistanceUnit;
      TextView tvTripDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDistanceUnit == null) {
        break missingId;
      }

      id = R.id.tvTripDuration;
      TextView tvTripDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDuration == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a LinearLayout
      // ends in ClassCastException instead of the missing-view message.
      return new ProFragmentTripInfoSummaryBinding((LinearLayout) rootView, llMoreData,
          tvTripDataRise, tvTripDistance, tvTripDistanceUnit, tvTripDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProFragmentTripInfoSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentTripInfoSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout parameters while the
    // layout's own root is returned for bind. Attaching is done separately below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_fragment_trip_info_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
