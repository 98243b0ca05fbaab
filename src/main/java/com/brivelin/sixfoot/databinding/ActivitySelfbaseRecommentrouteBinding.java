/*
 * Wraps the activity_selfbase_recommentroute layout: a LinearLayout root holding an ImageView, a
 * RelativeLayout, seven TextViews and one plain View. inflate creates the tree and forwards it to
 * bind. bind casts the root, looks up the ten children in a fixed order and builds the binding
 * only when every one is found. Otherwise it throws with the name of the first missing ID.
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

public final class ActivitySelfbaseRecommentrouteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * bind sets this to the root itself, so llContainer and rootView are the same LinearLayout.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final ImageView ivIconSelfbaseRoute;

  @NonNull
  public final RelativeLayout rlSelfbaseTraverroute;

  @NonNull
  public final TextView tvSelfbaseGoodCount;

  @NonNull
  public final TextView tvSelfbaseGoodIcon;

  @NonNull
  public final TextView tvSelfbaseLoveCount;

  @NonNull
  public final TextView tvSelfbaseLoveIcon;

  @NonNull
  public final TextView tvSelfbaseRouteDate;

  @NonNull
  public final TextView tvSelfbaseRouteTitle;

  @NonNull
  public final TextView tvSelfbaseRouteType;

  @NonNull
  public final View viewSelfbaseRecommentLine;

  /**
   * Stores each argument as given without checking it. Only bind guarantees that every field
   * refers to a view that was found in the layout.
   */
  public ActivitySelfbaseRecommentrouteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull ImageView ivIconSelfbaseRoute,
      @NonNull RelativeLayout rlSelfbaseTraverroute, @NonNull TextView tvSelfbaseGoodCount,
      @NonNull TextView tvSelfbaseGoodIcon, @NonNull TextView tvSelfbaseLoveCount,
      @NonNull TextView tvSelfbaseLoveIcon, @NonNull TextView tvSelfbaseRouteDate,
      @NonNull TextView tvSelfbaseRouteTitle, @NonNull TextView tvSelfbaseRouteType,
      @NonNull View viewSelfbaseRecommentLine) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.ivIconSelfbaseRoute = ivIconSelfbaseRoute;
    this.rlSelfbaseTraverroute = rlSelfbaseTraverroute;
    this.tvSelfbaseGoodCount = tvSelfbaseGoodCount;
    this.tvSelfbaseGoodIcon = tvSelfbaseGoodIcon;
    this.tvSelfbaseLoveCount = tvSelfbaseLoveCount;
    this.tvSelfbaseLoveIcon = tvSelfbaseLoveIcon;
    this.tvSelfbaseRouteDate = tvSelfbaseRouteDate;
    this.tvSelfbaseRouteTitle = tvSelfbaseRouteTitle;
    this.tvSelfbaseRouteType = tvSelfbaseRouteType;
    this.viewSelfbaseRecommentLine = viewSelfbaseRecommentLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and takes no layout parameters from a
   * container.
   */
  @NonNull
  public static ActivitySelfbaseRecommentrouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfbaseRecommentrouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the layout root itself, which bind
    // requires. Passing true would return the parent. The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_selfbase_recommentroute, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfbaseRecommentrouteBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it holds the ID of the failed lookup.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even if every child ID exists.
      LinearLayout llContainer = (LinearLayout) rootView;

      id = R.id.iv_icon_selfbase_route;
      ImageView ivIconSelfbaseRoute = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSelfbaseRoute == null) {
        break missingId;
      }

      // The ID looked up is rl_selfbase_travleroute, and its result is stored in
      // rlSelfbaseTraverroute. The two spellings differ, so search by the ID when tracing this
      // view in the layout.
      id = R.id.rl_selfbase_travleroute;
      RelativeLayout rlSelfbaseTraverroute = ViewBindings.findChildViewById(rootView, id);
      if (rlSelfbaseTraverroute == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_good_count;
      TextView tvSelfbaseGoodCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseGoodCount == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_good_icon;
      TextView tvSelfbaseGoodIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseGoodIcon == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_love_count;
      TextView tvSelfbaseLoveCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseLoveCount == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_love_icon;
      TextView tvSelfbaseLoveIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseLoveIcon == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_route_date;
      TextView tvSelfbaseRouteDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseRouteDate == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_route_title;
      TextView tvSelfbaseRouteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseRouteTitle == null) {
        break missingId;
      }

      id = R.id.tv_selfbase_route_type;
      TextView tvSelfbaseRouteType = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfbaseRouteType == null) {
        break missingId;
      }

      id = R.id.view_selfbase_recomment_line;
      View viewSelfbaseRecommentLine = ViewBindings.findChildViewById(rootView, id);
      if (viewSelfbaseRecommentLine == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter and is the same object already held in
      // llContainer.
      return new ActivitySelfbaseRecommentrouteBinding((LinearLayout) rootView, llContainer,
          ivIconSelfbaseRoute, rlSelfbaseTraverroute, tvSelfbaseGoodCount, tvSelfbaseGoodIcon,
          tvSelfbaseLoveCount, tvSelfbaseLoveIcon, tvSelfbaseRouteDate, tvSelfbaseRouteTitle,
          tvSelfbaseRouteType, viewSelfbaseRecommentLine);
    }
    // Example: if the first nine lookups succeed and view_selfbase_recomment_line is missing, id
    // still holds that constant, and getResourceName turns it into the text used in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
