/*
 * Gives typed access to the activity_public_travel_top layout: a LinearLayout root with four
 * RelativeLayouts and four TextViews. bind checks all eight children in order, the four
 * RelativeLayouts first and then the four TextViews, and throws on the first one it cannot find.
 * The inflate overloads only create and optionally attach the tree before calling bind.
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

public final class ActivityPublicTravelTopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RelativeLayout destinationLayout;

  @NonNull
  public final RelativeLayout endDateLayout;

  @NonNull
  public final RelativeLayout hobbyTypeLayout;

  @NonNull
  public final RelativeLayout startDateLayout;

  @NonNull
  public final TextView endDateText;

  /**
   * Bound from R.id.tv_public_travel_top_city, not from an id matching its field name.
   */
  @NonNull
  public final TextView cityText;

  @NonNull
  public final TextView hobbyTypeText;

  @NonNull
  public final TextView startDateText;

  /**
   * Arguments must follow this parameter list exactly. bind passes them in this order, and
   * swapping two arguments of the same type would still compile but put views in the wrong fields.
   */
  public ActivityPublicTravelTopBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull RelativeLayout destinationLayout,
      @NonNull RelativeLayout endDateLayout, @NonNull RelativeLayout hobbyTypeLayout,
      @NonNull RelativeLayout startDateLayout, @NonNull TextView endDateText,
      @NonNull TextView cityText, @NonNull TextView hobbyTypeText, @NonNull TextView startDateText) {
    this.rootView = rootView;
    this.layout = layout;
    this.destinationLayout = destinationLayout;
    this.endDateLayout = endDateLayout;
    this.hobbyTypeLayout = hobbyTypeLayout;
    this.startDateLayout = startDateLayout;
    this.endDateText = endDateText;
    this.cityText = cityText;
    this.hobbyTypeText = hobbyTypeText;
    this.startDateText = startDateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublicTravelTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and not attaching; the result is a standalone tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicTravelTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_public_travel_top, parent, false);
    // Only the explicit addView here attaches the root, since the inflate call above always passes
    // false for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicTravelTopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast up front, so its type is checked before any child is searched.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.rl_destination;
      // A null result means no child subtree of rootView carries this id.
      RelativeLayout destinationLayout = ViewBindings.findChildViewById(rootView, id);
      if (destinationLayout == null) {
        break missingId;
      }

      id = R.id.rl_end_date;
      RelativeLayout endDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (endDateLayout == null) {
        break missingId;
      }

      id = R.id.rl_hobbytype;
      RelativeLayout hobbyTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (hobbyTypeLayout == null) {
        break missingId;
      }

      id = R.id.rl_start_date;
      RelativeLayout startDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (startDateLayout == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      TextView endDateText = ViewBindings.findChildViewById(rootView, id);
      if (endDateText == null) {
        break missingId;
      }

      id = R.id.tv_public_travel_top_city;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.tv_public_travle_top_hobbytype;
      TextView hobbyTypeText = ViewBindings.findChildViewById(rootView, id);
      if (hobbyTypeText == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      // Each lookup overwrites id, so after this final check, id matters only if this view is
      // missing.
      TextView startDateText = ViewBindings.findChildViewById(rootView, id);
      if (startDateText == null) {
        break missingId;
      }

      return new ActivityPublicTravelTopBinding((LinearLayout) rootView, layout, destinationLayout,
          endDateLayout, hobbyTypeLayout, startDateLayout, endDateText, cityText, hobbyTypeText,
          startDateText);
    }
    // If, say, rl_hobbytype is the first absent view, id equals R.id.rl_hobbytype here and the
    // exception text ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
