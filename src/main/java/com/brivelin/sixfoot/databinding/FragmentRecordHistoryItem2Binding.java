/*
 * Holds references to the views of the second history item layout: a cover image, a LinearLayout
 * under ll_dis, and eight text views for comment and footprint counts, distance and its unit,
 * duration, pace, start time and track name. inflate creates the layout and delegates to bind.
 * bind resolves the ten children in a fixed order and either builds the binding or throws an
 * exception naming the first missing id. Unlike FragmentRecordHistoryItemBinding, it has no map
 * image, sync state, average speed or dummy view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * All fields are final and assigned once. An instance built by bind holds no null views.
 */
public final class FragmentRecordHistoryItem2Binding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot. bind requires it to be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCover;

  /**
   * Typed LinearLayout. Changing the element under ll_dis to another type makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout llDis;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDistanceUnit;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFootprintCount;

  @NonNull
  public final TextView tvSpeedPace;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTrackName;

  /**
   * Stores the references without checking them. bind is the path that guarantees each one exists.
   */
  public FragmentRecordHistoryItem2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCover, @NonNull LinearLayout llDis, @NonNull TextView tvCommentCount,
      @NonNull TextView tvDistance, @NonNull TextView tvDistanceUnit, @NonNull TextView tvDuration,
      @NonNull TextView tvFootprintCount, @NonNull TextView tvSpeedPace,
      @NonNull TextView tvStartTime, @NonNull TextView tvTrackName) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.llDis = llDis;
    this.tvCommentCount = tvCommentCount;
    this.tvDistance = tvDistance;
    this.tvDistanceUnit = tvDistanceUnit;
    this.tvDuration = tvDuration;
    this.tvFootprintCount = tvFootprintCount;
    this.tvSpeedPace = tvSpeedPace;
    this.tvStartTime = tvStartTime;
    this.tvTrackName = tvTrackName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and does not attach, so the caller must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentRecordHistoryItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentRecordHistoryItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. With attachment it would return the parent, while
    // bind must receive the item root.
    View root = inflater.inflate(R.layout.fragment_record_history_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are searched below rootView, not on rootView itself, from iv_cover to tv_track_name.
   * Any lookup that returns null ends the search.
   */
  @NonNull
  public static FragmentRecordHistoryItem2Binding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is set before each lookup so the failing id survives the break. For example, if
      // tv_footprint_count is absent, the six lookups from iv_cover through tv_duration succeed,
      // id becomes R.id.tv_footprint_count, and control jumps to the throw.
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ll_dis;
      LinearLayout llDis = ViewBindings.findChildViewById(rootView, id);
      if (llDis == null) {
        break missingId;
      }

      id = R.id.tv_comment_count;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_distance_unit;
      TextView tvDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceUnit == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_footprint_count;
      TextView tvFootprintCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFootprintCount == null) {
        break missingId;
      }

      id = R.id.tv_speed_pace;
      TextView tvSpeedPace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedPace == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_track_name;
      TextView tvTrackName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackName == null) {
        break missingId;
      }

      // This line runs only when all ten lookups succeeded. A root that is not a RelativeLayout
      // fails this cast with ClassCastException.
      return new FragmentRecordHistoryItem2Binding((RelativeLayout) rootView, ivCover, llDis,
          tvCommentCount, tvDistance, tvDistanceUnit, tvDuration, tvFootprintCount, tvSpeedPace,
          tvStartTime, tvTrackName);
    }
    // Builds a "package:id/name" string for the failed id, for example one ending in
    // id/tv_footprint_count. Only that first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
