/*
 * Binds the data summary layout, which is a set of text views for altitude, distance, speed, pace
 * and total time, a tip container and one plain view. The inflate overloads load the layout and
 * pass its root to bind. bind checks each id in turn and throws on the first one it cannot find,
 * so a binding it returns always has every field set.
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

public final class ActivityRecordDataSummaryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout dataSummaryTip;

  @NonNull
  public final TextView altitudeText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView speedPaceText;

  @NonNull
  public final TextView totalTimeText;

  /**
   * Typed as a plain View, so the lookup accepts any view class for the view_dummy_data id.
   */
  @NonNull
  public final View dummyDataView;

  public ActivityRecordDataSummaryBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout dataSummaryTip, @NonNull TextView altitudeText,
      @NonNull TextView distanceText, @NonNull TextView speedText,
      @NonNull TextView speedPaceText, @NonNull TextView totalTimeText,
      @NonNull View dummyDataView) {
    this.rootView = rootView;
    this.dataSummaryTip = dataSummaryTip;
    this.altitudeText = altitudeText;
    this.distanceText = distanceText;
    this.speedText = speedText;
    this.speedPaceText = speedPaceText;
    this.totalTimeText = totalTimeText;
    this.dummyDataView = dummyDataView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordDataSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordDataSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to parent only when attachToParent is true, so
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_record_data_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordDataSummaryBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup below jumps to the throw, with id still set to the child that was
    // missing.
    missingId: {
      id = R.id.ll_data_summary_tip;
      LinearLayout dataSummaryTip = ViewBindings.findChildViewById(rootView, id);
      if (dataSummaryTip == null) {
        break missingId;
      }

      id = R.id.tv_altitude;
      TextView altitudeText = ViewBindings.findChildViewById(rootView, id);
      if (altitudeText == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.tv_speed_pace;
      TextView speedPaceText = ViewBindings.findChildViewById(rootView, id);
      if (speedPaceText == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      // The last required child; if it is missing, the message names view_dummy_data.
      id = R.id.view_dummy_data;
      View dummyDataView = ViewBindings.findChildViewById(rootView, id);
      if (dummyDataView == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a RelativeLayout.
      return new ActivityRecordDataSummaryBinding((RelativeLayout) rootView, dataSummaryTip,
          altitudeText, distanceText, speedText, speedPaceText, totalTimeText, dummyDataView);
    }
    // Converts the failed id into its resource name, so the message identifies the view rather
    // than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
