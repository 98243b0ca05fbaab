/*
 * Binds the elevation and speed text views of a chart marker layout with a LinearLayout root. The
 * no-parent inflate overload delegates with a null parent and no attachment. The other inflates,
 * optionally adds the root to parent, and calls bind, which looks up both text views by id and
 * fails on the first one missing.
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

public final class ViewRecordingChartMarkerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView markerElevation;

  @NonNull
  public final TextView markerSpeed;

  public ViewRecordingChartMarkerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView markerElevation, @NonNull TextView markerSpeed) {
    this.rootView = rootView;
    this.markerElevation = markerElevation;
    this.markerSpeed = markerSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecordingChartMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecordingChartMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_recording_chart_marker, parent, false);
    // A null parent with attachToParent true throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecordingChartMarkerBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so if tv_marker_elevation is absent the message names it
    // and tv_marker_speed is never searched.
    missingId: {
      id = R.id.tv_marker_elevation;
      TextView tvMarkerElevation = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerElevation == null) {
        break missingId;
      }

      id = R.id.tv_marker_speed;
      TextView tvMarkerSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerSpeed == null) {
        break missingId;
      }

      // The cast means a root that is not a LinearLayout fails with ClassCastException even when
      // both children were found.
      return new ViewRecordingChartMarkerBinding((LinearLayout) rootView, tvMarkerElevation,
          tvMarkerSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
