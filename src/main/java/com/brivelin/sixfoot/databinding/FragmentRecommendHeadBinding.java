/*
 * Binds the head section fragment_recommend_head: a LinearLayout root holding an
 * AutoScrollViewPager with a CircleIndicator, a LinearLayout container and six text views. inflate
 * builds the tree and passes its root to bind, which finds nine children by id in a fixed order
 * and stops at the first one absent. The result keeps every child in a final field, so callers
 * reach them without more lookups. The pager and indicator are stored as separate fields; nothing
 * in this class connects them.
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
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;

/**
 * Holds one non-null reference per required child plus the root; the fields are final and not
 * reassigned after construction.
 */
public final class FragmentRecommendHeadBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleIndicator ciBandleIndicators;

  @NonNull
  public final LinearLayout llRecommendHeadList;

  @NonNull
  public final TextView rlRecommendDestination;

  @NonNull
  public final TextView rlRecommendRoute;

  @NonNull
  public final TextView rlRecommendTravel;

  @NonNull
  public final TextView rlYueban;

  @NonNull
  public final TextView tvRecommendExplorer;

  @NonNull
  public final TextView tvRecommendScan;

  @NonNull
  public final AutoScrollViewPager vpBandleViewpagers;

  /**
   * Takes the ten views positionally; six parameters share the TextView type, so swapping two
   * still compiles, and bind passes them in declaration order.
   */
  public FragmentRecommendHeadBinding(@NonNull LinearLayout rootView,
      @NonNull CircleIndicator ciBandleIndicators, @NonNull LinearLayout llRecommendHeadList,
      @NonNull TextView rlRecommendDestination, @NonNull TextView rlRecommendRoute,
      @NonNull TextView rlRecommendTravel, @NonNull TextView rlYueban,
      @NonNull TextView tvRecommendExplorer, @NonNull TextView tvRecommendScan,
      @NonNull AutoScrollViewPager vpBandleViewpagers) {
    this.rootView = rootView;
    this.ciBandleIndicators = ciBandleIndicators;
    this.llRecommendHeadList = llRecommendHeadList;
    this.rlRecommendDestination = rlRecommendDestination;
    this.rlRecommendRoute = rlRecommendRoute;
    this.rlRecommendTravel = rlRecommendTravel;
    this.rlYueban = rlYueban;
    this.tvRecommendExplorer = tvRecommendExplorer;
    this.tvRecommendScan = tvRecommendScan;
    this.vpBandleViewpagers = vpBandleViewpagers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params since attach is false here; attachToParent true
    // then adds the root through parent.addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_recommend_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendHeadBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on a miss, id holds the one not found.
    int id;
    missingId: {
      id = R.id.ci_bandle_indicators;
      // The typed result assumes the view found is a CircleIndicator; a view of another type at
      // this id throws ClassCastException at this assignment.
      CircleIndicator ciBandleIndicators = ViewBindings.findChildViewById(rootView, id);
      if (ciBandleIndicators == null) {
        break missingId;
      }

      id = R.id.ll_recommend_head_list;
      LinearLayout llRecommendHeadList = ViewBindings.findChildViewById(rootView, id);
      if (llRecommendHeadList == null) {
        break missingId;
      }

      id = R.id.rl_recommend_destination;
      TextView rlRecommendDestination = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommendDestination == null) {
        break missingId;
      }

      id = R.id.rl_recommend_route;
      TextView rlRecommendRoute = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommendRoute == null) {
        break missingId;
      }

      id = R.id.rl_recommend_travel;
      TextView rlRecommendTravel = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommendTravel == null) {
        break missingId;
      }

      id = R.id.rl_yueban;
      TextView rlYueban = ViewBindings.findChildViewById(rootView, id);
      if (rlYueban == null) {
        break missingId;
      }

      id = R.id.tv_recommend_explorer;
      TextView tvRecommendExplorer = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendExplorer == null) {
        break missingId;
      }

      id = R.id.tv_recommend_scan;
      TextView tvRecommendScan = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendScan == null) {
        break missingId;
      }

      id = R.id.vp_bandle_viewpagers;
      // The last lookup: reaching the return below means all nine children were found.
      AutoScrollViewPager vpBandleViewpagers = ViewBindings.findChildViewById(rootView, id);
      if (vpBandleViewpagers == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentRecommendHeadBinding((LinearLayout) rootView, ciBandleIndicators,
          llRecommendHeadList, rlRecommendDestination, rlRecommendRoute, rlRecommendTravel, rlYueban,
          tvRecommendExplorer, tvRecommendScan, vpBandleViewpagers);
    }
    // If, say, ll_recommend_head_list is missing, the indicator lookup has already passed, id
    // holds R.id.ll_recommend_head_list, and getResourceName turns it into the full name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
