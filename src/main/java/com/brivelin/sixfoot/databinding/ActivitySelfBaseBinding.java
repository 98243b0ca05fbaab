/*
 * Holds typed references to the views of the activity_self_base layout, whose root is a
 * ScrollView. Both inflate overloads inflate that layout and pass the new tree to bind, and a
 * caller may also call bind directly on an already inflated tree. bind looks up fifteen child
 * views by resource ID in a fixed order and passes them, with the root, to the constructor. The
 * object is built only after every lookup has returned a view, so a layout without one of these
 * IDs produces an exception and no partly filled binding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.MyGridViewNotScroll;
import com.brivelin.sixfoot.views.MyListView;

/**
 * Every field is public and final and is set once by the constructor; when built by bind, rootView
 * and scrollView refer to the same ScrollView.
 */
public final class ActivitySelfBaseBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MyGridViewNotScroll mgNsSelfbaseDestination;

  @NonNull
  public final MyListView mylxTrip;

  @NonNull
  public final RelativeLayout rlSelfbasePlaceMore;

  @NonNull
  public final RelativeLayout rlSelfbaseTripsMore;

  /**
   * bind fills this with the root cast to ScrollView, so it is the same object as rootView and not
   * a nested scroll container.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvSelfbaseDestinationCount;

  @NonNull
  public final TextView tvSelfbaseNodestination;

  @NonNull
  public final TextView tvSelfbaseNotrip;

  @NonNull
  public final TextView tvSelfbaseTripcount;

  @NonNull
  public final TextView tvSlefbasePlaceIcon;

  @NonNull
  public final TextView tvSlefbaseTripIcon;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLineBottom;

  @NonNull
  public final View viewLineTop;

  @NonNull
  public final View viewSelfbaseDestinationcountLine;

  @NonNull
  public final View viewSelfbaseTripcountLine;

  public ActivitySelfBaseBinding(@NonNull ScrollView rootView,
      @NonNull MyGridViewNotScroll mgNsSelfbaseDestination, @NonNull MyListView mylxTrip,
      @NonNull RelativeLayout rlSelfbasePlaceMore, @NonNull RelativeLayout rlSelfbaseTripsMore,
      @NonNull ScrollView scrollView, @NonNull TextView tvSelfbaseDestinationCount,
      @NonNull TextView tvSelfbaseNodestination, @NonNull TextView tvSelfbaseNotrip,
      @NonNull TextView tvSelfbaseTripcount, @NonNull TextView tvSlefbasePlaceIcon,
      @NonNull TextView tvSlefbaseTripIcon, @NonNull View viewLine, @NonNull View viewLineBottom,
      @NonNull View viewLineTop, @NonNull View viewSelfbaseDestinationcountLine,
      @NonNull View viewSelfbaseTripcountLine) {
    this.rootView = rootView;
    this.mgNsSelfbaseDestination = mgNsSelfbaseDestination;
    this.mylxTrip = mylxTrip;
    this.rlSelfbasePlaceMore = rlSelfbasePlaceMore;
    this.rlSelfbaseTripsMore = rlSelfbaseTripsMore;
    this.scrollView = scrollView;
    this.tvSelfbaseDestinationCount = tvSelfbaseDestinationCount;
    this.tvSelfbaseNodestination = tvSelfbaseNodestination;
    this.tvSelfbaseNotrip = tvSelfbaseNotrip;
    this.tvSelfbaseTripcount = tvSelfbaseTripcount;
    this.tvSlefbasePlaceIcon = tvSlefbasePlaceIcon;
    this.tvSlefbaseTripIcon = tvSlefbaseTripIcon;
    this.viewLine = viewLine;
    this.viewLineBottom = viewLineBottom;
    this.viewLineTop = viewLineTop;
    this.viewSelfbaseDestinationcountLine = viewSelfbaseDestinationcountLine;
    this.viewSelfbaseTripcountLine = viewSelfbaseTripcountLine;
  }

  /**
   * Narrows the interface's View return type to ScrollView, so callers can use scroll methods on
   * the root without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container and is left
   * unattached.
   */
  @NonNull
  public static ActivitySelfBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because inflate with true would return the parent instead
    // of the layout root, and bind needs the root; the parent, if given, still supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_self_base, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfBaseBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the ID whose
    // lookup failed.
    int id;
    // Each null result breaks out of this block at once, so only the first missing ID in this
    // order is reported, even if several are absent.
    missingId: {
      id = R.id.mg_ns_selfbase_destination;
      MyGridViewNotScroll mgNsSelfbaseDestination = ViewBindings.findChildViewById(rootView, id);
      if (mgNsSelfbaseDestination == null) {
        break missingId;
      }

      id = R.id.mylx_trip;
      MyListView mylxTrip = ViewBindings.findChildViewById(rootView, id);
      if (mylxTrip == null) {
        break missingId;
      }

      id = R.id.rl_selfbase_place_more;
      RelativeLayout rlSelfbasePlaceMore = ViewBindings.findChildViewById(rootView, id);
      if (rlSelfbasePlaceMore == null) {
        break missingId;
      }

      id = R.id.rl_selfbase_trips_more;
      RelativeLayout rlSelfbaseTripsMore = ViewBindings.findChildViewById(rootView, id);
      if (rlSelfbaseTripsMore == null) {
        break missingId;
      }

      // The root is cast here instead of being looked up. A root that is not a ScrollView throws
      // ClassCastException at this point, but only after the four lookups above have succeeded.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.tv_selfbase_destination_count;
      TextView tvSelfbaseDestinationCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseDestinationCount == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_nodestination;
      TextView tvSelfbaseNodestination = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseNodestination == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_notrip;
      TextView tvSelfbaseNotrip = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseNotrip == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_tripcount;
      TextView tvSelfbaseTripcount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseTripcount == null) {
        break missingId;
      }

      id = R.id.tv_slefbase_place_icon;
      TextView tvSlefbasePlaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvSlefbasePlaceIcon == null) {
        break missingId;
      }

      id = R.id.tv_slefbase_trip_icon;
      TextView tvSlefbaseTripIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvSlefbaseTripIcon == null) {
        break missingId;
      }

      id = R.id.view_line_;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.view_line_bottom;
      View viewLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewLineBottom == null) {
        break missingId;
      }

      id = R.id.view_line_top;
      View viewLineTop = ViewBindings.findChildViewById(rootView, id);
      if (viewLineTop == null) {
        break missingId;
      }

      id = R.id.view_selfbase_destinationcount_line;
      View viewSelfbaseDestinationcountLine = ViewBindings.findChildViewById(rootView, id);
      if (viewSelfbaseDestinationcountLine == null) {
        break missingId;
      }

      id = R.id.view_selfbase_tripcount_line;
      View viewSelfbaseTripcountLine = ViewBindings.findChildViewById(rootView, id);
      if (viewSelfbaseTripcountLine == null) {
        break missingId;
      }

      return new ActivitySelfBaseBinding((ScrollView) rootView, mgNsSelfbaseDestination, mylxTrip,
          rlSelfbasePlaceMore, rlSelfbaseTripsMore, scrollView, tvSelfbaseDestinationCount,
          tvSelfbaseNodestination, tvSelfbaseNotrip, tvSelfbaseTripcount, tvSlefbasePlaceIcon,
          tvSlefbaseTripIcon, viewLine, viewLineBottom, viewLineTop, viewSelfbaseDestinationcountLine,
          viewSelfbaseTripcountLine);
    }
    // Example: if the first four lookups succeed but tv_selfbase_destination_count is absent, id
    // still equals R.id.tv_selfbase_destination_count here, and getResourceName turns it into its
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns null, so its @NonNull return holds on every normal
    // return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
