/*
 * Holds the views of the item_trip_detail_segment_row layout without any data binding: a
 * LinearLayout root and six text views for climb, descent, distance, a fastest badge, a km label
 * and time. inflate creates the view detached, adds it to the parent only when asked, then calls
 * bind. bind looks up each child by id and builds the holder. If any required view is absent, bind
 * throws a NullPointerException that names the missing id, so the layout and this class must keep
 * the same ids.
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

/**
 * Every field is final, is set once in the constructor and holds a view that bind confirmed to be
 * present.
 */
public final class ItemTripDetailSegmentRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView climbTextView;

  @NonNull
  public final TextView descentTextView;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final TextView fastestBadgeView;

  @NonNull
  public final TextView kmLabelView;

  @NonNull
  public final TextView timeTextView;

  public ItemTripDetailSegmentRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView climbTextView, @NonNull TextView descentTextView,
      @NonNull TextView distanceTextView, @NonNull TextView fastestBadgeView,
      @NonNull TextView kmLabelView, @NonNull TextView timeTextView) {
    this.rootView = rootView;
    this.climbTextView = climbTextView;
    this.descentTextView = descentTextView;
    this.distanceTextView = distanceTextView;
    this.fastestBadgeView = fastestBadgeView;
    this.kmLabelView = kmLabelView;
    this.timeTextView = timeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTripDetailSegmentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripDetailSegmentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout params; attaching happens explicitly below.
    View root = inflater.inflate(R.layout.item_trip_detail_segment_row, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripDetailSegmentRowBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the failure path can report exactly which view
    // was missing.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path; reaching the
    // return means all six views were found.
    missingId: {
      id = R.id.climbTextView;
      // ViewBindings.findChildViewById searches below the root, so each view may sit at any depth
      // under it.
      TextView climbTextView = ViewBindings.findChildViewById(rootView, id);
      if (climbTextView == null) {
        break missingId;
      }

      id = R.id.descentTextView;
      TextView descentTextView = ViewBindings.findChildViewById(rootView, id);
      if (descentTextView == null) {
        break missingId;
      }

      id = R.id.distanceTextView;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

      id = R.id.fastestBadgeView;
      TextView fastestBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (fastestBadgeView == null) {
        break missingId;
      }

      id = R.id.kmLabelView;
      TextView kmLabelView = ViewBindings.findChildViewById(rootView, id);
      if (kmLabelView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ItemTripDetailSegmentRowBinding((LinearLayout) rootView, climbTextView,
          descentTextView, distanceTextView, fastestBadgeView, kmLabelView, timeTextView);
    }
    // Converts the numeric id to its resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, as in "Missing required view with ID:
    // com.brivelin.sixfoot:id/climbTextView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
