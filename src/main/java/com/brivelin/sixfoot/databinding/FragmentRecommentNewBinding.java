/*
 * Binds fragment_recomment_new, whose root is a SwipeRefreshLayout and whose descendants include a
 * ScrollView, a grid, two lists, three RelativeLayouts and nine text views. inflate creates the
 * tree and hands the root to bind, which checks sixteen children by id in declaration order and
 * stores them, plus the root under a second name, in final fields. The first child not found
 * aborts binding with an exception that names it, so no partly filled binding is ever returned.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.MyGridViewNotScroll;
import com.brivelin.sixfoot.views.MyListView;

/**
 * Eighteen final fields: the root, the same root again as recommendSwiperRefresh, and sixteen
 * descendants found by id.
 */
public final class FragmentRecommentNewBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final MyGridViewNotScroll mgNsRecommentDestination;

  @NonNull
  public final MyListView mlRecommendTips;

  @NonNull
  public final MyListView mlRecommentnewActivitys;

  /**
   * Refers to the same object as rootView; bind casts the root for this field instead of
   * searching, so both names reach one refresh layout.
   */
  @NonNull
  public final SwipeRefreshLayout recommendSwiperRefresh;

  @NonNull
  public final RelativeLayout rlRecommentMoreActivitys;

  @NonNull
  public final RelativeLayout rlRecommentMoreDestination;

  @NonNull
  public final RelativeLayout rlRecommentMoreRoute;

  /**
   * Looked up like any other child; bind checks only that a descendant with this id exists, not
   * how the other views are nested under it.
   */
  @NonNull
  public final ScrollView scRecommendNew;

  @NonNull
  public final TextView tvRecommendActivites;

  @NonNull
  public final TextView tvRecommendActivityHometitle;

  /**
   * Distinct from tvRecommendActivityHometitle: the trailing underscore matches a separate id,
   * tv_recommend_activity_hometitle_, and the same holds for the destination and route pairs
   * below.
   */
  @NonNull
  public final TextView tvRecommendActivityHometitle_;

  @NonNull
  public final TextView tvRecommendDestinationHometitle;

  @NonNull
  public final TextView tvRecommendDestinationHometitle_;

  @NonNull
  public final TextView tvRecommendRouteHometitle;

  @NonNull
  public final TextView tvRecommendRouteHometitle_;

  @NonNull
  public final TextView tvRecommentMoreDestination;

  @NonNull
  public final TextView tvRecommentMoreRoute;

  /**
   * Stores the eighteen views in parameter order with no checks; with nine TextView and three
   * RelativeLayout parameters, a swapped argument still compiles.
   */
  public FragmentRecommentNewBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MyGridViewNotScroll mgNsRecommentDestination, @NonNull MyListView mlRecommendTips,
      @NonNull MyListView mlRecommentnewActivitys, @NonNull SwipeRefreshLayout recommendSwiperRefresh,
      @NonNull RelativeLayout rlRecommentMoreActivitys,
      @NonNull RelativeLayout rlRecommentMoreDestination,
      @NonNull RelativeLayout rlRecommentMoreRoute, @NonNull ScrollView scRecommendNew,
      @NonNull TextView tvRecommendActivites, @NonNull TextView tvRecommendActivityHometitle,
      @NonNull TextView tvRecommendActivityHometitle_,
      @NonNull TextView tvRecommendDestinationHometitle,
      @NonNull TextView tvRecommendDestinationHometitle_,
      @NonNull TextView tvRecommendRouteHometitle, @NonNull TextView tvRecommendRouteHometitle_,
      @NonNull TextView tvRecommentMoreDestination, @NonNull TextView tvRecommentMoreRoute) {
    this.rootView = rootView;
    this.mgNsRecommentDestination = mgNsRecommentDestination;
    this.mlRecommendTips = mlRecommendTips;
    this.mlRecommentnewActivitys = mlRecommentnewActivitys;
    this.recommendSwiperRefresh = recommendSwiperRefresh;
    this.rlRecommentMoreActivitys = rlRecommentMoreActivitys;
    this.rlRecommentMoreDestination = rlRecommentMoreDestination;
    this.rlRecommentMoreRoute = rlRecommentMoreRoute;
    this.scRecommendNew = scRecommendNew;
    this.tvRecommendActivites = tvRecommendActivites;
    this.tvRecommendActivityHometitle = tvRecommendActivityHometitle;
    this.tvRecommendActivityHometitle_ = tvRecommendActivityHometitle_;
    this.tvRecommendDestinationHometitle = tvRecommendDestinationHometitle;
    this.tvRecommendDestinationHometitle_ = tvRecommendDestinationHometitle_;
    this.tvRecommendRouteHometitle = tvRecommendRouteHometitle;
    this.tvRecommendRouteHometitle_ = tvRecommendRouteHometitle_;
    this.tvRecommentMoreDestination = tvRecommentMoreDestination;
    this.tvRecommentMoreRoute = tvRecommentMoreRoute;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommentNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only shapes the root's layout params because attach is false; attachToParent
    // true adds the root by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_recomment_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a fully populated binding or throws; there is no partial result.
   */
  @NonNull
  public static FragmentRecommentNewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on a miss, id holds the one not found.
    int id;
    missingId: {
      id = R.id.mg_ns_recomment_destination;
      // findChildViewById walks the root's children and their subtrees, so the grid may sit at any
      // depth but is never matched against the root itself.
      MyGridViewNotScroll mgNsRecommentDestination = ViewBindings.findChildViewById(rootView, id);
      if (mgNsRecommentDestination == null) {
        break missingId;
      }

      id = R.id.ml_recommend_tips;
      MyListView mlRecommendTips = ViewBindings.findChildViewById(rootView, id);
      if (mlRecommendTips == null) {
        break missingId;
      }

      id = R.id.ml_recommentnew_activitys;
      MyListView mlRecommentnewActivitys = ViewBindings.findChildViewById(rootView, id);
      if (mlRecommentnewActivitys == null) {
        break missingId;
      }

      // No lookup and no change to id here: the root is this view, so a failing cast gives
      // ClassCastException, not the missing-id message, and its place between lookups does not
      // change which id is reported.
      SwipeRefreshLayout recommendSwiperRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.rl_recomment_more_activitys;
      RelativeLayout rlRecommentMoreActivitys = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommentMoreActivitys == null) {
        break missingId;
      }

      id = R.id.rl_recomment_more_destination;
      RelativeLayout rlRecommentMoreDestination = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommentMoreDestination == null) {
        break missingId;
      }

      id = R.id.rl_recomment_more_route;
      RelativeLayout rlRecommentMoreRoute = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommentMoreRoute == null) {
        break missingId;
      }

      id = R.id.sc_recommend_new;
      ScrollView scRecommendNew = ViewBindings.findChildViewById(rootView, id);
      if (scRecommendNew == null) {
        break missingId;
      }

      id = R.id.tv_recommend_activites;
      TextView tvRecommendActivites = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendActivites == null) {
        break missingId;
      }

      id = R.id.tv_recommend_activity_hometitle;
      TextView tvRecommendActivityHometitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendActivityHometitle == null) {
        break missingId;
      }

      // Matches the id with the trailing underscore; if only the plain id exists under the root,
      // binding stops here and reports tv_recommend_activity_hometitle_.
      id = R.id.tv_recommend_activity_hometitle_;
      TextView tvRecommendActivityHometitle_ = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendActivityHometitle_ == null) {
        break missingId;
      }

      id = R.id.tv_recommend_destination_hometitle;
      TextView tvRecommendDestinationHometitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendDestinationHometitle == null) {
        break missingId;
      }

      id = R.id.tv_recommend_destination_hometitle_;
      TextView tvRecommendDestinationHometitle_ = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendDestinationHometitle_ == null) {
        break missingId;
      }

      id = R.id.tv_recommend_route_hometitle;
      TextView tvRecommendRouteHometitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendRouteHometitle == null) {
        break missingId;
      }

      id = R.id.tv_recommend_route_hometitle_;
      TextView tvRecommendRouteHometitle_ = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendRouteHometitle_ == null) {
        break missingId;
      }

      id = R.id.tv_recomment_more_destination;
      TextView tvRecommentMoreDestination = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommentMoreDestination == null) {
        break missingId;
      }

      // Last lookup; passing it means every required child exists.
      id = R.id.tv_recomment_more_route;
      TextView tvRecommentMoreRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommentMoreRoute == null) {
        break missingId;
      }

      // Only reached after all sixteen lookups and the earlier root cast have succeeded.
      return new FragmentRecommentNewBinding((SwipeRefreshLayout) rootView,
          mgNsRecommentDestination, mlRecommendTips, mlRecommentnewActivitys,
          recommendSwiperRefresh, rlRecommentMoreActivitys, rlRecommentMoreDestination,
          rlRecommentMoreRoute, scRecommendNew, tvRecommendActivites, tvRecommendActivityHometitle,
          tvRecommendActivityHometitle_, tvRecommendDestinationHometitle,
          tvRecommendDestinationHometitle_, tvRecommendRouteHometitle, tvRecommendRouteHometitle_,
          tvRecommentMoreDestination, tvRecommentMoreRoute);
    }
    // For example, if sc_recommend_new is absent, the grid, two lists and three RelativeLayouts
    // have been found, the block breaks with id set to R.id.sc_recommend_new, and the message ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
