/*
 * Holds typed references to the views of the pro_fragment_trip_data_v2 layout, whose root is a
 * NestedScrollView: a chart, a radio group with three radio buttons, and eleven text views. The
 * inflate methods build the tree and hand its root to bind. bind finds each child by id in a fixed
 * order and builds the object in one constructor call, or throws naming the first id it cannot
 * find. Fields are final and never change after construction.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

/**
 * Implements ViewBinding, so getRoot gives the scroll view to code that only knows the interface.
 */
public final class ProFragmentTripDataV2Binding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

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

  /**
   * Bound to R.id.tv_duration, a different id from tvTripDuration's R.id.tvTripDuration. The two
   * fields are separate views.
   */
  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvElevationMax;

  @NonNull
  public final TextView tvElevationMin;

  @NonNull
  public final TextView tvSpeedAvg;

  @NonNull
  public final TextView tvSpeedMax;

  @NonNull
  public final TextView tvSpeedPace;

  @NonNull
  public final TextView tvTotalDown;

  @NonNull
  public final TextView tvTripDataRise;

  /**
   * Looked up by the camelCase id R.id.tvTripDistance. The ids here mix this style with snake_case
   * ones such as R.id.tv_speed_max, so each field's id must be copied exactly when the layout
   * changes.
   */
  @NonNull
  public final TextView tvTripDistance;

  @NonNull
  public final TextView tvTripDistanceUnit;

  @NonNull
  public final TextView tvTripDuration;

  /**
   * Assigns the arguments without checks. bind is the path that guarantees all sixteen children
   * were found under this root.
   */
  public ProFragmentTripDataV2Binding(@NonNull NestedScrollView rootView,
      @NonNull TrackLineChartView chart, @NonNull RadioButton radioDateTime,
      @NonNull RadioButton radioDistance, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioOrder, @NonNull TextView tvDuration,
      @NonNull TextView tvElevationMax, @NonNull TextView tvElevationMin,
      @NonNull TextView tvSpeedAvg, @NonNull TextView tvSpeedMax, @NonNull TextView tvSpeedPace,
      @NonNull TextView tvTotalDown, @NonNull TextView tvTripDataRise,
      @NonNull TextView tvTripDistance, @NonNull TextView tvTripDistanceUnit,
      @NonNull TextView tvTripDuration) {
    this.rootView = rootView;
    this.chart = chart;
    this.radioDateTime = radioDateTime;
    this.radioDistance = radioDistance;
    this.radioGroup = radioGroup;
    this.radioOrder = radioOrder;
    this.tvDuration = tvDuration;
    this.tvElevationMax = tvElevationMax;
    this.tvElevationMin = tvElevationMin;
    this.tvSpeedAvg = tvSpeedAvg;
    this.tvSpeedMax = tvSpeedMax;
    this.tvSpeedPace = tvSpeedPace;
    this.tvTotalDown = tvTotalDown;
    this.tvTripDataRise = tvTripDataRise;
    this.tvTripDistance = tvTripDistance;
    this.tvTripDistanceUnit = tvTripDistanceUnit;
    this.tvTripDuration = tvTripDuration;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentTripDataV2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes have no container to build params from
    // until the view is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentTripDataV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, not the parent. Attaching
    // happens separately, and only when asked; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_fragment_trip_data_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentTripDataV2Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // A failed lookup breaks here with id still set to the id being searched. Example: if
    // tvSpeedMax is missing, id holds R.id.tv_speed_max and the exception names it.
    missingId: {
      id = R.id.chart;
      TrackLineChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      // Setting id before each lookup keeps the error message pointing at the view that failed.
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

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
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

      // The NestedScrollView cast runs only after every child is found, so a root of another type
      // throws ClassCastException only when all lookups succeed.
      return new ProFragmentTripDataV2Binding((NestedScrollView) rootView, chart, radioDateTime,
          radioDistance, radioGroup, radioOrder, tvDuration, tvElevationMax, tvElevationMin,
          tvSpeedAvg, tvSpeedMax, tvSpeedPace, tvTotalDown, tvTripDataRise, tvTripDistance,
          tvTripDistanceUnit, tvTripDuration);
    }
    // Converts the numeric id to its package:type/entry name for the message. This throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
