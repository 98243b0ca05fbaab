/*
 * Binds the part_screen_lock_data layout to typed references: a RelativeLayout root, ten TextViews
 * and one plain View. Both inflate overloads inflate the layout detached, attach it to the parent
 * only when asked, and then call bind. bind resolves the eleven children one after another and
 * exits the labelled block at the first null. That exit reports the id still held in the shared id
 * variable. A binding is built only once every child has been found, so none of its fields is ever
 * null.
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

public final class PartScreenLockDataBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvDurationTip;

  @NonNull
  public final TextView tvElevation;

  @NonNull
  public final TextView tvElevationTip;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvTotalDown;

  @NonNull
  public final TextView tvTotalDownTip;

  @NonNull
  public final TextView tvTotalUp;

  @NonNull
  public final TextView tvTotalUpTip;

  /**
   * Declared as a plain View, so any widget type carrying the view_dummy id in the layout
   * satisfies the binding.
   */
  @NonNull
  public final View viewDummy;

  public PartScreenLockDataBinding(@NonNull RelativeLayout root, @NonNull TextView tvDistance,
      @NonNull TextView tvDuration, @NonNull TextView tvDurationTip, @NonNull TextView tvElevation,
      @NonNull TextView tvElevationTip, @NonNull TextView tvSpeed, @NonNull TextView tvTotalDown,
      @NonNull TextView tvTotalDownTip, @NonNull TextView tvTotalUp,
      @NonNull TextView tvTotalUpTip, @NonNull View viewDummy) {
    this.root = root;
    this.tvDistance = tvDistance;
    this.tvDuration = tvDuration;
    this.tvDurationTip = tvDurationTip;
    this.tvElevation = tvElevation;
    this.tvElevationTip = tvElevationTip;
    this.tvSpeed = tvSpeed;
    this.tvTotalDown = tvTotalDown;
    this.tvTotalDownTip = tvTotalDownTip;
    this.tvTotalUp = tvTotalUp;
    this.tvTotalUpTip = tvTotalUpTip;
    this.viewDummy = viewDummy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PartScreenLockDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartScreenLockDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view here, and the parent only shapes its layout params. The
    // addView below does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.part_screen_lock_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartScreenLockDataBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    // Children are resolved in the order they are declared: distance, duration, duration tip,
    // elevation, elevation tip, speed, total down, total down tip, total up, total up tip, dummy
    // view. Reordering these steps changes which id is reported when several views are absent.
    missingId: {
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

      id = R.id.tv_elevation_tip;
      TextView tvElevationTip = ViewBindings.findChildViewById(rootView, id);
      if (tvElevationTip == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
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
      // findChildViewById is generic, so requesting a View accepts whatever type the layout uses
      // for this id.
      View viewDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewDummy == null) {
        break missingId;
      }

      // Only after all eleven lookups succeed is the root cast to RelativeLayout. A root of
      // another type throws ClassCastException at this point instead of the missing-view
      // exception.
      return new PartScreenLockDataBinding((RelativeLayout) rootView, tvDistance, tvDuration,
          tvDurationTip, tvElevation, tvElevationTip, tvSpeed, tvTotalDown, tvTotalDownTip,
          tvTotalUp, tvTotalUpTip, viewDummy);
    }
    // If, say, tv_distance through tv_speed resolve but tv_total_down does not, id equals
    // R.id.tv_total_down here and the remaining four lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
