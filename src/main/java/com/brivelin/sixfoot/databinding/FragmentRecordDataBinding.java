/*
 * Holds direct references to the views of the record data layout: a TrackLineChartView, four
 * LinearLayout groups for speed and elevation, sixteen text views for distance, durations, speeds
 * and climb totals, and one plain view. inflate creates the layout and hands its root to bind, or
 * bind can be called on an already inflated view. bind resolves each required child in a fixed
 * order and either builds the binding with all of them or throws an exception naming the first id
 * it could not find. The references are set once and never change.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.TrackLineChartView;

/**
 * Every field is final and is set only by the constructor. bind calls the constructor only after
 * each lookup has returned a view, so an instance built by bind holds no null views.
 */
public final class FragmentRecordDataBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot. bind casts the inflated root to
   * RelativeLayout, so the layout must keep that root type.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found under R.id.chart. Assigning the lookup result to this type throws ClassCastException if
   * the layout puts a different view under that id.
   */
  @NonNull
  public final TrackLineChartView chart;

  @NonNull
  public final LinearLayout llElevation;

  @NonNull
  public final LinearLayout llElevationTip;

  @NonNull
  public final LinearLayout llSpeed;

  @NonNull
  public final LinearLayout llSpeedTip;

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
  public final TextView tvElevation;

  @NonNull
  public final TextView tvElevationMax;

  @NonNull
  public final TextView tvElevationMin;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvSpeedAvg;

  @NonNull
  public final TextView tvSpeedMax;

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
   * Typed as plain View, so any widget under R.id.view_dummy satisfies bind.
   */
  @NonNull
  public final View viewDummy;

  /**
   * Stores the references exactly as given, with no checks. A caller other than bind must supply
   * real views itself.
   */
  public FragmentRecordDataBinding(@NonNull RelativeLayout rootView,
      @NonNull TrackLineChartView chart, @NonNull LinearLayout llElevation,
      @NonNull LinearLayout llElevationTip, @NonNull LinearLayout llSpeed,
      @NonNull LinearLayout llSpeedTip, @NonNull TextView tvDistance,
      @NonNull TextView tvDuration, @NonNull TextView tvDurationMove,
      @NonNull TextView tvDurationMoveTip, @NonNull TextView tvDurationTip,
      @NonNull TextView tvElevation, @NonNull TextView tvElevationMax,
      @NonNull TextView tvElevationMin, @NonNull TextView tvSpeed, @NonNull TextView tvSpeedAvg,
      @NonNull TextView tvSpeedMax, @NonNull TextView tvSpeedPace, @NonNull TextView tvTotalDown,
      @NonNull TextView tvTotalDownTip, @NonNull TextView tvTotalUp, @NonNull TextView tvTotalUpTip,
      @NonNull View viewDummy) {
    this.rootView = rootView;
    this.chart = chart;
    this.llElevation = llElevation;
    this.llElevationTip = llElevationTip;
    this.llSpeed = llSpeed;
    this.llSpeedTip = llSpeedTip;
    this.tvDistance = tvDistance;
    this.tvDuration = tvDuration;
    this.tvDurationMove = tvDurationMove;
    this.tvDurationMoveTip = tvDurationMoveTip;
    this.tvDurationTip = tvDurationTip;
    this.tvElevation = tvElevation;
    this.tvElevationMax = tvElevationMax;
    this.tvElevationMin = tvElevationMin;
    this.tvSpeed = tvSpeed;
    this.tvSpeedAvg = tvSpeedAvg;
    this.tvSpeedMax = tvSpeedMax;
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
   * Inflates with no parent and without attaching it, so the caller must attach the returned root
   * itself.
   */
  @NonNull
  public static FragmentRecordDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the view is added to it with
   * addView.
   */
  @NonNull
  public static FragmentRecordDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true. Inflating with attachment would return the
    // parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.fragment_record_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches the children of rootView and their descendants, but
   * not rootView itself. The lookups run from chart to viewDummy and stop at the first null.
   */
  @NonNull
  public static FragmentRecordDataBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is assigned before each lookup, so after the break it still holds the id that failed.
      // For example, if tv_speed_avg is absent, the lookups from chart through tv_speed succeed,
      // id becomes R.id.tv_speed_avg, that lookup returns null, and control jumps to the throw.
      id = R.id.chart;
      TrackLineChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.ll_elevation;
      LinearLayout llElevation = ViewBindings.findChildViewById(rootView, id);
      if (llElevation == null) {
        break missingId;
      }

      id = R.id.ll_elevation_tip;
      LinearLayout llElevationTip = ViewBindings.findChildViewById(rootView, id);
      if (llElevationTip == null) {
        break missingId;
      }

      id = R.id.ll_speed;
      LinearLayout llSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llSpeed == null) {
        break missingId;
      }

      id = R.id.ll_speed_tip;
      LinearLayout llSpeedTip = ViewBindings.findChildViewById(rootView, id);
      if (llSpeedTip == null) {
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

      id = R.id.tv_elevation;
      TextView tvElevation = ViewBindings.findChildViewById(rootView, id);
      if (tvElevation == null) {
        break missingId;
      }

      id = R.id.tv_elevation_max;
      TextView tvElevationMax = ViewBindings.findChildViewById(rootView, id);
      if (tvElevationMax == null) {
        break missingId;
      }

      id = R.id.tv_elevation_min;
      TextView tvElevationMin = ViewBindings.findChildViewById(rootView, id);
      if (tvElevationMin == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_speed_avg;
      TextView tvSpeedAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedAvg == null) {
        break missingId;
      }

      id = R.id.tv_speed_max;
      TextView tvSpeedMax = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedMax == null) {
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

      // This line runs only after all 22 lookups have succeeded. The RelativeLayout cast comes
      // last, so a root of another type throws ClassCastException only after every child has been
      // found.
      return new FragmentRecordDataBinding((RelativeLayout) rootView, chart, llElevation,
          llElevationTip, llSpeed, llSpeedTip, tvDistance, tvDuration, tvDurationMove,
          tvDurationMoveTip, tvDurationTip, tvElevation, tvElevationMax, tvElevationMin, tvSpeed,
          tvSpeedAvg, tvSpeedMax, tvSpeedPace, tvTotalDown, tvTotalDownTip, tvTotalUp, tvTotalUpTip,
          viewDummy);
    }
    // getResourceName turns the numeric id into a "package:id/name" string, which in the example
    // ends in id/tv_speed_avg. Only the first missing view is named, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
