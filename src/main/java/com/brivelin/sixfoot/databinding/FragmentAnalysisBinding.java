/*
 * Holds typed references to the root LinearLayout and eleven child views of
 * R.layout.fragment_analysis, each looked up once by id so callers avoid repeated searches. Both
 * inflate overloads end in bind, which checks every required view in a fixed order and throws on
 * the first one absent. The constructor is private, so bind is the only way an instance is made.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.view.AnalysisChartFullView;

/**
 * Binding for R.layout.fragment_analysis.
 */
public final class FragmentAnalysisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AnalysisChartFullView chartView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final TextView ivShowElevation;

  @NonNull
  public final ImageView ivShowFullscreen;

  @NonNull
  public final TextView ivShowSpeed;

  @NonNull
  public final TextView tvAltitude;

  @NonNull
  public final TextView tvAvgHeartRate;

  @NonNull
  public final TextView tvCalories;

  @NonNull
  public final TextView tvDistanceFromStart;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvSpeed;

  private FragmentAnalysisBinding(@NonNull LinearLayout rootView,
      @NonNull AnalysisChartFullView chartView,
      @NonNull ImageView closeView,
      @NonNull TextView ivShowElevation,
      @NonNull ImageView ivShowFullscreen,
      @NonNull TextView ivShowSpeed,
      @NonNull TextView tvAltitude,
      @NonNull TextView tvAvgHeartRate,
      @NonNull TextView tvCalories,
      @NonNull TextView tvDistanceFromStart,
      @NonNull TextView tvRecordTime,
      @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.closeView = closeView;
    this.ivShowElevation = ivShowElevation;
    this.ivShowFullscreen = ivShowFullscreen;
    this.ivShowSpeed = ivShowSpeed;
    this.tvAltitude = tvAltitude;
    this.tvAvgHeartRate = tvAvgHeartRate;
    this.tvCalories = tvCalories;
    this.tvDistanceFromStart = tvDistanceFromStart;
    this.tvRecordTime = tvRecordTime;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the inflated root rather than
    // parent while parent still supplies layout parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_analysis, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnalysisBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step stores its id in id before searching, so a break leaves id naming
    // the first missing view; e.g. if tvCalories is absent, the seven earlier lookups pass, id
    // holds R.id.tvCalories and control skips the return.
    missingId: {
      id = R.id.chartView;
      // Only the first missing view is reported; a second absent view surfaces only after the
      // first is restored.
      AnalysisChartFullView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.closeView;
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.ivShowElevation;
      TextView ivShowElevation = ViewBindings.findChildViewById(rootView, id);
      if (ivShowElevation == null) {
        break missingId;
      }

      id = R.id.ivShowFullscreen;
      ImageView ivShowFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ivShowFullscreen == null) {
        break missingId;
      }

      id = R.id.ivShowSpeed;
      TextView ivShowSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivShowSpeed == null) {
        break missingId;
      }

      id = R.id.tvAltitude;
      TextView tvAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAltitude == null) {
        break missingId;
      }

      id = R.id.tvAvgHeartRate;
      TextView tvAvgHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgHeartRate == null) {
        break missingId;
      }

      id = R.id.tvCalories;
      TextView tvCalories = ViewBindings.findChildViewById(rootView, id);
      if (tvCalories == null) {
        break missingId;
      }

      id = R.id.tvDistanceFromStart;
      TextView tvDistanceFromStart = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceFromStart == null) {
        break missingId;
      }

      id = R.id.tvRecordTime;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout here, so a different root type throws ClassCastException
      // even when all eleven children are found.
      return new FragmentAnalysisBinding((LinearLayout) rootView, chartView, closeView, ivShowElevation, ivShowFullscreen, ivShowSpeed, tvAltitude, tvAvgHeartRate, tvCalories, tvDistanceFromStart, tvRecordTime, tvSpeed);
    }
    // getResourceName gives the full package:type/entry form, e.g. ending in id/tvCalories, which
    // is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
