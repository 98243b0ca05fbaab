/*
 * Wraps one inflated item_recommend_adapter view tree: a LinearLayout root holding one
 * LinearLayout and three RelativeLayout children, each kept in a final field. The inflate
 * overloads build the tree and delegate to bind, which looks the four children up by id in a fixed
 * order and either returns a fully populated instance or throws. Holding the references lets
 * calling code reach these views repeatedly without further lookups.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemRecommendAdapterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRecommentMoreRoute;

  @NonNull
  public final RelativeLayout rlRecommentMoreDestination;

  @NonNull
  public final RelativeLayout rlRecommentMoreRoute;

  @NonNull
  public final RelativeLayout rlRecommentMoreTravel;

  public ItemRecommendAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRecommentMoreRoute,
      @NonNull RelativeLayout rlRecommentMoreDestination,
      @NonNull RelativeLayout rlRecommentMoreRoute, @NonNull RelativeLayout rlRecommentMoreTravel) {
    this.rootView = rootView;
    this.llRecommentMoreRoute = llRecommentMoreRoute;
    this.rlRecommentMoreDestination = rlRecommentMoreDestination;
    this.rlRecommentMoreRoute = rlRecommentMoreRoute;
    this.rlRecommentMoreTravel = rlRecommentMoreTravel;
  }

  /**
   * Returns the same LinearLayout that bind received, typed so no cast is needed.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here the inflater returns the item view itself, which bind needs as its root;
    // parent is used only for layout parameters until the explicit addView below.
    View root = inflater.inflate(R.layout.item_recommend_adapter, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendAdapterBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups run in this order, so when several children are missing only the first is
      // reported; for example, with both ll_recomment_more_route and rl_recomment_more_travel
      // absent, the message names ll_recomment_more_route.
      id = R.id.ll_recomment_more_route;
      LinearLayout llRecommentMoreRoute = ViewBindings.findChildViewById(rootView, id);
      if (llRecommentMoreRoute == null) {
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

      id = R.id.rl_recomment_more_travel;
      RelativeLayout rlRecommentMoreTravel = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommentMoreTravel == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or a ClassCastException is thrown.
      return new ItemRecommendAdapterBinding((LinearLayout) rootView, llRecommentMoreRoute,
          rlRecommentMoreDestination, rlRecommentMoreRoute, rlRecommentMoreTravel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
