/*
 * Holds references to the views of the first history item layout: three images, sixteen text views
 * covering counts, distance, duration, speeds, start time, sync state and track name, and one
 * plain view. The root is exposed twice, as rootView and as root. inflate creates the layout and
 * passes its root to bind. bind casts the root, resolves fifteen children in a fixed order, and
 * either builds the binding or throws an exception naming the first missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * All fields are final and set once. An instance built by bind holds no null views.
 */
public final class FragmentRecordHistoryItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires the layout root to be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivMapBase;

  @NonNull
  public final ImageView ivSpeedPace;

  /**
   * The same object as rootView, since bind passes the cast root for both parameters.
   */
  @NonNull
  public final RelativeLayout root;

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
  public final TextView tvSid;

  @NonNull
  public final TextView tvSpeedAvg;

  @NonNull
  public final TextView tvSpeedPace;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvSyncState;

  @NonNull
  public final TextView tvTrackName;

  /**
   * Typed as plain View, so any widget under R.id.view_dummy satisfies bind.
   */
  @NonNull
  public final View viewDummy;

  /**
   * Assigns each reference unchecked. bind supplies rootView and root as the same object.
   */
  public FragmentRecordHistoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCover, @NonNull ImageView ivMapBase, @NonNull ImageView ivSpeedPace,
      @NonNull RelativeLayout root, @NonNull TextView tvCommentCount,
      @NonNull TextView tvDistance, @NonNull TextView tvDistanceUnit, @NonNull TextView tvDuration,
      @NonNull TextView tvFootprintCount, @NonNull TextView tvSid, @NonNull TextView tvSpeedAvg,
      @NonNull TextView tvSpeedPace, @NonNull TextView tvStartTime, @NonNull TextView tvSyncState,
      @NonNull TextView tvTrackName, @NonNull View viewDummy) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivMapBase = ivMapBase;
    this.ivSpeedPace = ivSpeedPace;
    this.root = root;
    this.tvCommentCount = tvCommentCount;
    this.tvDistance = tvDistance;
    this.tvDistanceUnit = tvDistanceUnit;
    this.tvDuration = tvDuration;
    this.tvFootprintCount = tvFootprintCount;
    this.tvSid = tvSid;
    this.tvSpeedAvg = tvSpeedAvg;
    this.tvSpeedPace = tvSpeedPace;
    this.tvStartTime = tvStartTime;
    this.tvSyncState = tvSyncState;
    this.tvTrackName = tvTrackName;
    this.viewDummy = viewDummy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must attach the returned root.
   */
  @NonNull
  public static FragmentRecordHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since it receives addView.
   */
  @NonNull
  public static FragmentRecordHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so that the call returns the item root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_record_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search the descendants of rootView, never rootView itself. They run from iv_cover to
   * view_dummy and stop at the first null.
   */
  @NonNull
  public static FragmentRecordHistoryItemBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is updated before each lookup and holds the failed one after the break. For example, if
      // tv_sync_state is absent, the twelve lookups before it succeed, id becomes
      // R.id.tv_sync_state, and the throw names it.
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_map_base;
      ImageView ivMapBase = ViewBindings.findChildViewById(rootView, id);
      if (ivMapBase == null) {
        break missingId;
      }

      id = R.id.iv_speed_pace;
      ImageView ivSpeedPace = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedPace == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because the child search skips rootView. The cast
      // runs after the three image lookups, so a missing iv_cover is reported before a wrong root
      // type raises ClassCastException here.
      RelativeLayout root = (RelativeLayout) rootView;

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

      id = R.id.tv_sid;
      TextView tvSid = ViewBindings.findChildViewById(rootView, id);
      if (tvSid == null) {
        break missingId;
      }

      id = R.id.tv_speed_avg;
      TextView tvSpeedAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedAvg == null) {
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

      id = R.id.tv_sync_state;
      TextView tvSyncState = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncState == null) {
        break missingId;
      }

      id = R.id.tv_track_name;
      TextView tvTrackName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackName == null) {
        break missingId;
      }

      id = R.id.view_dummy;
      View viewDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewDummy == null) {
        break missingId;
      }

      // This line runs only when all fifteen lookups succeeded. This cast repeats the earlier one
      // on the same object, so it cannot fail at this point.
      return new FragmentRecordHistoryItemBinding((RelativeLayout) rootView, ivCover, ivMapBase,
          ivSpeedPace, root, tvCommentCount, tvDistance, tvDistanceUnit, tvDuration,
          tvFootprintCount, tvSid, tvSpeedAvg, tvSpeedPace, tvStartTime, tvSyncState, tvTrackName,
          viewDummy);
    }
    // Turns the failed id into a "package:id/name" string, such as one ending in id/tv_sync_state.
    // Only the first missing view is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
