/*
 * Binds the place-detail screen's layout under a CoordinatorLayout root. The bound views are the
 * app bar, backdrop image, collapsing toolbar, circle page indicator, a LinearLayout container,
 * nested scroll view, toolbar, two text views and an AutoHeightViewPager. inflate loads the layout
 * and hands its root to bind. bind resolves the ten views by id one after another and either
 * returns a binding holding all of them or throws a NullPointerException naming the first one it
 * could not find. getRoot returns the CoordinatorLayout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.AutoHeightViewPager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * The eleven final fields are set once in the constructor and never reassigned. A binding
 * therefore always points at the views of the single inflated layout it was built from.
 */
public final class ActivityPlaceDetailBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CirclePageIndicator indicatorRecommendViewPager;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAllComments;

  @NonNull
  public final TextView tvMoreTrips;

  @NonNull
  public final AutoHeightViewPager viewPageRecommendTrips;

  public ActivityPlaceDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView backdrop,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CirclePageIndicator indicatorRecommendViewPager, @NonNull LinearLayout llContainer,
      @NonNull NestedScrollView nestedScrollView, @NonNull Toolbar toolbar,
      @NonNull TextView tvAllComments, @NonNull TextView tvMoreTrips,
      @NonNull AutoHeightViewPager viewPageRecommendTrips) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backdrop = backdrop;
    this.collapsingToolbar = collapsingToolbar;
    this.indicatorRecommendViewPager = indicatorRecommendViewPager;
    this.llContainer = llContainer;
    this.nestedScrollView = nestedScrollView;
    this.toolbar = toolbar;
    this.tvAllComments = tvAllComments;
    this.tvMoreTrips = tvMoreTrips;
    this.viewPageRecommendTrips = viewPageRecommendTrips;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that behaves as if parent were null and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching later means LayoutInflater returns the layout root, which
    // bind needs, instead of the parent. If attachToParent is true, parent must not be null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_place_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labelled block gives every failed lookup one shared error path: a break jumps past the
    // return with id left on the failing lookup. If ll_container is missing, for example, the four
    // lookups before it succeed and the exception names ll_container.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.indicator_recommend_view_pager;
      CirclePageIndicator indicatorRecommendViewPager = ViewBindings.findChildViewById(rootView, id);
      if (indicatorRecommendViewPager == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // The password-confirm binding looks up the same toolbar id. The search here covers only
      // views under this rootView, so the two layouts do not interfere.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_all_comments;
      TextView tvAllComments = ViewBindings.findChildViewById(rootView, id);
      if (tvAllComments == null) {
        break missingId;
      }

      id = R.id.tv_more_trips;
      TextView tvMoreTrips = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreTrips == null) {
        break missingId;
      }

      id = R.id.view_page_recommend_trips;
      AutoHeightViewPager viewPageRecommendTrips = ViewBindings.findChildViewById(rootView, id);
      if (viewPageRecommendTrips == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; a root of any other type throws ClassCastException
      // here, after all ten lookups have already succeeded.
      return new ActivityPlaceDetailBinding((CoordinatorLayout) rootView, appBar, backdrop,
          collapsingToolbar, indicatorRecommendViewPager, llContainer, nestedScrollView, toolbar,
          tvAllComments, tvMoreTrips, viewPageRecommendTrips);
    }
    // Converts the int id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
