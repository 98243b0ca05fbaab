/*
 * Gives typed access to the activity_public_travel_recommentroute layout: a LinearLayout root
 * holding two ImageViews, two RelativeLayouts, three TextViews and a plain View. bind walks these
 * eight children in a fixed order and leaves the block at the first one not found. It builds the
 * binding only when all are present. The inflate overloads inflate the layout and delegate to
 * bind.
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

public final class ActivityPublicTravelRecommentrouteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, kept under a second name.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView routeIcon;

  @NonNull
  public final RelativeLayout routeLayout;

  @NonNull
  public final RelativeLayout routeDeleteLayout;

  @NonNull
  public final TextView routeTitle;

  @NonNull
  public final TextView routeDate;

  @NonNull
  public final TextView routeType;

  /**
   * Typed as a plain View, so any widget carrying this id satisfies the lookup.
   */
  @NonNull
  public final View routeLine;

  /**
   * The constructor only assigns fields and does not check for null; bind is the route that
   * ensures every argument was found.
   */
  public ActivityPublicTravelRecommentrouteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull ImageView deleteIcon, @NonNull ImageView routeIcon,
      @NonNull RelativeLayout routeLayout, @NonNull RelativeLayout routeDeleteLayout,
      @NonNull TextView routeTitle, @NonNull TextView routeDate, @NonNull TextView routeType,
      @NonNull View routeLine) {
    this.rootView = rootView;
    this.layout = layout;
    this.deleteIcon = deleteIcon;
    this.routeIcon = routeIcon;
    this.routeLayout = routeLayout;
    this.routeDeleteLayout = routeDeleteLayout;
    this.routeTitle = routeTitle;
    this.routeDate = routeDate;
    this.routeType = routeType;
    this.routeLine = routeLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublicTravelRecommentrouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicTravelRecommentrouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params for
    // that parent without adding it; adding is decided just below.
    View root = inflater.inflate(R.layout.activity_public_travel_recommentroute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicTravelRecommentrouteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before the first lookup, so a root of the wrong type fails with
      // ClassCastException and never with the missing-view error.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.iv_delete_route;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon_route;
      ImageView routeIcon = ViewBindings.findChildViewById(rootView, id);
      if (routeIcon == null) {
        break missingId;
      }

      id = R.id.rl_pub_travleroute;
      RelativeLayout routeLayout = ViewBindings.findChildViewById(rootView, id);
      if (routeLayout == null) {
        break missingId;
      }

      id = R.id.rl_publictravel_routedel;
      RelativeLayout routeDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (routeDeleteLayout == null) {
        break missingId;
      }

      id = R.id.tv_publictrave_route_title;
      TextView routeTitle = ViewBindings.findChildViewById(rootView, id);
      if (routeTitle == null) {
        break missingId;
      }

      id = R.id.tv_publictravel_route_date;
      TextView routeDate = ViewBindings.findChildViewById(rootView, id);
      if (routeDate == null) {
        break missingId;
      }

      id = R.id.tv_publictravel_route_type;
      TextView routeType = ViewBindings.findChildViewById(rootView, id);
      if (routeType == null) {
        break missingId;
      }

      id = R.id.view_travel_recomment_line;
      // This is the last lookup in the chain; when it succeeds, every local is non-null and the
      // constructor call below is reached.
      View routeLine = ViewBindings.findChildViewById(rootView, id);
      if (routeLine == null) {
        break missingId;
      }

      return new ActivityPublicTravelRecommentrouteBinding((LinearLayout) rootView, layout,
          deleteIcon, routeIcon, routeLayout, routeDeleteLayout, routeTitle, routeDate, routeType,
          routeLine);
    }
    // The message holds one name only: with both rl_pub_travleroute and rl_publictravel_routedel
    // absent, id stops at R.id.rl_pub_travleroute and only that resource is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
