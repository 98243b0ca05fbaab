/*
 * Inflates the layout R.layout.fragment_tarck_detail_data and keeps typed, final references to its
 * RelativeLayout root, one TrackLineChartView, seventeen TextViews and one plain View. Either
 * inflate overload builds the view tree without attaching it through the inflater and then hands
 * the root to bind. bind can also wrap a view tree that already exists. bind looks up each child
 * by id in a fixed order and calls the constructor only when all nineteen are found, so an
 * instance built through bind never holds a null field. A missing id ends in a
 * NullPointerException naming that id, and a root that is not a RelativeLayout ends in a
 * ClassCastException.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.TrackLineChartView;

/**
 * Every field is final and set once by the constructor, and the class never queries the view tree
 * again, so each reference keeps pointing at the view object found at bind time.
 */
public final class FragmentTarckDetailDataBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * chart is the only field of the custom type TrackLineChartView, so the element under R.id.chart
   * must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TrackLineChartView chart;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvDurationMove;

  @NonNull
  public final TextView tvDurationMoveTip;

  @NonNull
  public final TextView tvDurationTip;

  @NonNull
  public final TextView tvElevationMax;

  @NonNull
  public final TextView tvElevationMaxTip;

  @NonNull
  public final TextView tvElevationMin;

  @NonNull
  public final TextView tvSpeedAvg;

  @NonNull
  public final TextView tvSpeedAvgTip;

  @NonNull
  public final TextView tvSpeedMax;

  @NonNull
  public final TextView tvSpeedMaxTip;

  @NonNull
  public final TextView tvSpeedPace;

  @NonNull
  public final TextView tvTotalDown;

  @NonNull
  public final TextView tvTotalDownTip;

  @NonNull
  public final TextView tvTotalUp;

  @NonNull
  public final TextView tvTotalUpTip;

  /**
   * viewDummy is typed as plain View, so any element class carrying view_dummy satisfies the
   * lookup.
   */
  @NonNull
  public final View viewDummy;

  public FragmentTarckDetailDataBinding(@NonNull RelativeLayout rootView,
      @NonNull TrackLineChartView chart, @NonNull TextView tvDistance,
      @NonNull TextView tvDuration, @NonNull TextView tvDurationMove,
      @NonNull TextView tvDurationMoveTip, @NonNull TextView tvDurationTip,
      @NonNull TextView tvElevationMax, @NonNull TextView tvElevationMaxTip,
      @NonNull TextView tvElevationMin, @NonNull TextView tvSpeedAvg,
      @NonNull TextView tvSpeedAvgTip, @NonNull TextView tvSpeedMax,
      @NonNull TextView tvSpeedMaxTip, @NonNull TextView tvSpeedPace,
      @NonNull TextView tvTotalDown, @NonNull TextView tvTotalDownTip,
      @NonNull TextView tvTotalUp, @NonNull TextView tvTotalUpTip, @NonNull View viewDummy) {
    this.rootView = rootView;
    this.chart = chart;
    this.tvDistance = tvDistance;
    this.tvDuration = tvDuration;
    this.tvDurationMove = tvDurationMove;
    this.tvDurationMoveTip = tvDurationMoveTip;
    this.tvDurationTip = tvDurationTip;
    this.tvElevationMax = tvElevationMax;
    this.tvElevationMaxTip = tvElevationMaxTip;
    this.tvElevationMin = tvElevationMin;
    this.tvSpeedAvg = tvSpeedAvg;
    this.tvSpeedAvgTip = tvSpeedAvgTip;
    this.tvSpeedMax = tvSpeedMax;
    this.tvSpeedMaxTip = tvSpeedMaxTip;
    this.tvSpeedPace = tvSpeedPace;
    this.tvTotalDown = tvTotalDown;
    this.tvTotalDownTip = tvTotalDownTip;
    this.tvTotalUp = tvTotalUp;
    this.tvTotalUpTip = tvTotalUpTip;
    this.viewDummy = viewDummy;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root element's layout_ attributes have no parent to build
   * LayoutParams from, and the returned root is left unattached.
   */
  @NonNull
  public static FragmentTarckDetailDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTarckDetailDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create LayoutParams suited to
    // parent, while the insertion itself is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_tarck_detail_data, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTarckDetailDataBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned just before each lookup, so on a break it still holds the id that failed.
    // The lookups run in the order written, and that order decides which id is reported when
    // several are missing.
    missingId: {
      id = R.id.chart;
      TrackLineChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // Example: with chart, tv_distance and tv_duration present but tv_duration_move absent, the
      // block exits with id equal to R.id.tv_duration_move, and the message ends in
      // tv_duration_move even if tv_total_up is also absent.
      id = R.id.tv_duration_move;
      TextView tvDurationMove = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationMove == null) {
        break missingId;
      }

      id = R.id.tv_duration_move_tip;
      TextView tvDurationMoveTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationMoveTip == null) {
        break missingId;
      }

      id = R.id.tv_duration_tip;
      TextView tvDurationTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTip == null) {
        break missingId;
      }

      id = R.id.tv_elevation_max;
      TextView tvElevationMax = ViewBindings.findChildViewById(rootView, id);
      if (tvElevationMax == null) {
        break missingId;
      }

      id = R.id.tv_elevation_max_tip;
      TextView tvElevationMaxTip = ViewBindings.findChildViewById(rootView, id);
      if (tvElevationMaxTip == null) {
        break missingId;
      }

      id = R.id.tv_elevation_min;
      TextView tvElevationMin = ViewBindings.findChildViewById(rootView, id);
      if (tvElevationMin == null) {
        break missingId;
      }

      id = R.id.tv_speed_avg;
      TextView tvSpeedAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedAvg == null) {
        break missingId;
      }

      id = R.id.tv_speed_avg_tip;
      TextView tvSpeedAvgTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedAvgTip == null) {
        break missingId;
      }

      id = R.id.tv_speed_max;
      TextView tvSpeedMax = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedMax == null) {
        break missingId;
      }

      id = R.id.tv_speed_max_tip;
      TextView tvSpeedMaxTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedMaxTip == null) {
        break missingId;
      }

      id = R.id.tv_speed_pace;
      TextView tvSpeedPace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedPace == null) {
        break missingId;
      }

      id = R.id.tv_total_down;
      TextView tvTotalDown = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDown == null) {
        break missingId;
      }

      id = R.id.tv_total_down_tip;
      TextView tvTotalDownTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDownTip == null) {
        break missingId;
      }

      id = R.id.tv_total_up;
      TextView tvTotalUp = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalUp == null) {
        break missingId;
      }

      id = R.id.tv_total_up_tip;
      TextView tvTotalUpTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalUpTip == null) {
        break missingId;
      }

      id = R.id.view_dummy;
      View viewDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewDummy == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The root cast to RelativeLayout happens
      // here, last, so a root of the wrong class is reported only when no child is missing.
      return new FragmentTarckDetailDataBinding((RelativeLayout) rootView, chart, tvDistance,
          tvDuration, tvDurationMove, tvDurationMoveTip, tvDurationTip, tvElevationMax,
          tvElevationMaxTip, tvElevationMin, tvSpeedAvg, tvSpeedAvgTip, tvSpeedMax, tvSpeedMaxTip,
          tvSpeedPace, tvTotalDown, tvTotalDownTip, tvTotalUp, tvTotalUpTip, viewDummy);
    }
    // Turns the numeric id back into its resource name through the root view's Resources, so the
    // message names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the full resource name, in the form
    // "com.brivelin.sixfoot:id/tv_duration".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
