/*
 * Holds typed references to the views of the pro_fragment_trip_data layout, whose root is a
 * RelativeLayout: a chart, three radio buttons and their group, many text views and one plain
 * view. Either inflate method builds the view tree from the layout and passes its root to bind.
 * bind looks each child up by id in a fixed order and creates the object in a single constructor
 * call. If any id is missing, it throws an exception that names that id, so a caller gets either
 * every field set or no object at all.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

/**
 * Implements ViewBinding, so code that only knows the interface can still reach the root through
 * getRoot. Every field is final and set once in the constructor.
 */
public final class ProFragmentTripDataBinding implements ViewBinding {
  /**
   * Same object that getRoot returns, and the container that bind searches for every other field.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * bind fetches this through a generic lookup, so a view with this id but a different class fails
   * with a ClassCastException on assignment, not with the missing-view error.
   */
  @NonNull
  public final TrackLineChartView chart;

  @NonNull
  public final RadioButton radioDateTime;

  @NonNull
  public final RadioButton radioDistance;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioOrder;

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
   * Typed only as View, so bind accepts a view of any class for this id.
   */
  @NonNull
  public final View viewDummy;

  /**
   * Stores each argument as given, with no null or consistency checks. Only bind guarantees that
   * all of them were found under the same root.
   */
  public ProFragmentTripDataBinding(@NonNull RelativeLayout rootView,
      @NonNull TrackLineChartView chart, @NonNull RadioButton radioDateTime,
      @NonNull RadioButton radioDistance, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioOrder, @NonNull TextView tvDistance, @NonNull TextView tvDuration,
      @NonNull TextView tvDurationMove, @NonNull TextView tvDurationMoveTip,
      @NonNull TextView tvDurationTip, @NonNull TextView tvElevationMax,
      @NonNull TextView tvElevationMaxTip, @NonNull TextView tvElevationMin,
      @NonNull TextView tvSpeedAvg, @NonNull TextView tvSpeedAvgTip, @NonNull TextView tvSpeedMax,
      @NonNull TextView tvSpeedMaxTip, @NonNull TextView tvSpeedPace, @NonNull TextView tvTotalDown,
      @NonNull TextView tvTotalDownTip, @NonNull TextView tvTotalUp, @NonNull TextView tvTotalUpTip,
      @NonNull View viewDummy) {
    this.rootView = rootView;
    this.chart = chart;
    this.radioDateTime = radioDateTime;
    this.radioDistance = radioDistance;
    this.radioGroup = radioGroup;
    this.radioOrder = radioOrder;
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has no container to build layout params for the root, so the
   * root's layout_* attributes are not applied until it is added somewhere.
   */
  @NonNull
  public static ProFragmentTripDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies the root's layout params even when attachToParent is false. attachToParent
   * true needs a non-null parent, because addView is then called on it directly.
   */
  @NonNull
  public static ProFragmentTripDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than the
    // parent. That way bind always receives the RelativeLayout it casts.
    View root = inflater.inflate(R.layout.pro_fragment_trip_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout holding all twenty-three ids below. It
   * searches them in the order written and stops at the first one it cannot find.
   */
  @NonNull
  public static ProFragmentTripDataBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each failed lookup breaks past the return to the error path below, with id still holding the
    // value it was searching for. Example: if radioGroup is absent, the first three lookups
    // succeed, id is left at R.id.radioGroup, and the message names that id.
    missingId: {
      // id is assigned before each lookup, so after a break it always holds the id that failed.
      id = R.id.chart;
      TrackLineChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.radioDateTime;
      RadioButton radioDateTime = ViewBindings.findChildViewById(rootView, id);
      if (radioDateTime == null) {
        break missingId;
      }

      id = R.id.radioDistance;
      RadioButton radioDistance = ViewBindings.findChildViewById(rootView, id);
      if (radioDistance == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioOrder;
      RadioButton radioOrder = ViewBindings.findChildViewById(rootView, id);
      if (radioOrder == null) {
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

      // The root is cast only after every child is found, so a root of the wrong type shows up as
      // a ClassCastException only when all twenty-three children exist.
      return new ProFragmentTripDataBinding((RelativeLayout) rootView, chart, radioDateTime,
          radioDistance, radioGroup, radioOrder, tvDistance, tvDuration, tvDurationMove,
          tvDurationMoveTip, tvDurationTip, tvElevationMax, tvElevationMaxTip, tvElevationMin,
          tvSpeedAvg, tvSpeedAvgTip, tvSpeedMax, tvSpeedMaxTip, tvSpeedPace, tvTotalDown,
          tvTotalDownTip, tvTotalUp, tvTotalUpTip, viewDummy);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at bind time rather than later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
