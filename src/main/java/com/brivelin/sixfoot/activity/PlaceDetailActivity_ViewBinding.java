/*
 * Connects a detail screen's layout to the target activity. It covers the collapsing header and
 * toolbar, description and tags, a recommended-trips pager with its page indicator, rating and
 * visit checkboxes, bottom action rows and loading-state views. Five views also get debounced
 * click listeners that call the activity's handlers, and each of these is remembered privately so
 * its listener can be detached. unbind clears the field assignments, then the listeners, then the
 * target, and throws if it is called again.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ExpandableTextView;
import com.brivelin.sixfoot.views.FlexibleRatingBar;
import com.viewpagerindicator.CirclePageIndicator;

public class PlaceDetailActivity_ViewBinding<T extends PlaceDetailActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the binding is released.
   */
  protected T target;

  /**
   * Private copies of the five clickable views. They are needed because one of them has no target
   * field at all, and the others are nulled before their listeners are removed.
   */
  private View viewMoreTrips;

  private View viewCheckoutSolution;

  private View viewPlaceDoCollect;

  private View viewPlaceAddComment;

  private View viewAllComments;

  @UiThread
  public PlaceDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.backdrop = Utils.findRequiredViewAsType(source, R.id.backdrop, "field 'backdrop'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description string only feeds error messages; it does not affect which view is found.
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'",
        CollapsingToolbarLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", ExpandableTextView.class);
    target.tvTags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tvTags'", TextView.class);
    target.viewPageRecommendTrips = Utils.findRequiredViewAsType(source, R.id.view_page_recommend_trips,
        "field 'viewPageRecommendTrips'", ViewPager.class);
    // A clickable view is found once as a plain View and then cast for the field, so the field,
    // the stored copy and the listener refer to one object.
    view = Utils.findRequiredView(source, R.id.tv_more_trips, "field 'tvMoreTrips' and method 'onClickMoreTrips'");
    target.tvMoreTrips = Utils.castView(view, R.id.tv_more_trips, "field 'tvMoreTrips'", TextView.class);
    viewMoreTrips = view;
    // The debouncing listener drops taps that come in quick succession, so a rapid double tap
    // reaches onClickMoreTrips once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMoreTrips();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_checkout_solution, "field 'tvCheckoutSolution' and method 'onClickCheckoutSolution'");
    target.tvCheckoutSolution = Utils.castView(view, R.id.tv_checkout_solution, "field 'tvCheckoutSolution'", TextView.class);
    viewCheckoutSolution = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCheckoutSolution();
      }
    });
    target.indicatorRecommendViewPager = Utils.findRequiredViewAsType(source, R.id.indicator_recommend_view_pager, "field 'indicatorRecommendViewPager'", CirclePageIndicator.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.rlHeaderContainer = Utils.findRequiredViewAsType(source, R.id.rl_header_container, "field 'rlHeaderContainer'", RelativeLayout.class);
    target.tvPlacePeopleVisited = Utils.findRequiredViewAsType(source, R.id.tv_place_people_visited, "field 'tvPlacePeopleVisited'", TextView.class);
    target.ratingPlace = Utils.findRequiredViewAsType(source, R.id.rating_place, "field 'ratingPlace'", FlexibleRatingBar.class);
    target.cbxWantToVisit = Utils.findRequiredViewAsType(source, R.id.cbx_want_to_visit, "field 'cbxWantToVisit'", CheckBox.class);
    target.cbxAlreadyVisited = Utils.findRequiredViewAsType(source, R.id.cbx_already_visited, "field 'cbxAlreadyVisited'", CheckBox.class);
    target.llMapContainer = Utils.findRequiredViewAsType(source, R.id.ll_map_container, "field 'llMapContainer'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    // This text view is bound as a field only; taps are handled through the separate
    // ll_place_do_collect view bound next.
    target.tvPlaceDoCollect = Utils.findRequiredViewAsType(source, R.id.tv_place_do_collect, "field 'tvPlaceDoCollect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_place_do_collect, "field 'llPlaceDoCollect' and method 'onClickPlaceCollect'");
    target.llPlaceDoCollect = Utils.castView(view, R.id.ll_place_do_collect, "field 'llPlaceDoCollect'", LinearLayout.class);
    viewPlaceDoCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlaceCollect();
      }
    });
    target.tvPlaceAddComment = Utils.findRequiredViewAsType(source, R.id.tv_place_add_comment, "field 'tvPlaceAddComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_place_add_comment, "field 'llPlaceAddComment' and method 'onClickAddComment'");
    target.llPlaceAddComment = Utils.castView(view, R.id.ll_place_add_comment, "field 'llPlaceAddComment'", LinearLayout.class);
    viewPlaceAddComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddComment();
      }
    });
    // The loading container, its state text and its progress bar are plain fields with no click
    // handling.
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'llLoading'", LinearLayout.class);
    target.tvLoadState = Utils.findRequiredViewAsType(source, R.id.tv_load_state, "field 'tvLoadState'", TextView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progressBar_loading, "field 'progressLoading'", ProgressBar.class);
    // This id is bound only to a method, with no target field. viewAllComments is therefore the
    // sole reference to it, and unbind has no field to null for it.
    view = Utils.findRequiredView(source, R.id.tv_all_comments, "method 'onClickALlComments'");
    viewAllComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickALlComments();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call instead of failing on the nulled private views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields releases the activity's hold on the view tree.
    target.backdrop = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appbar = null;
    target.tvDescription = null;
    target.tvTags = null;
    target.viewPageRecommendTrips = null;
    target.tvMoreTrips = null;
    target.tvCheckoutSolution = null;
    target.indicatorRecommendViewPager = null;
    target.llContainer = null;
    target.nestedScrollView = null;
    target.rlHeaderContainer = null;
    target.tvPlacePeopleVisited = null;
    target.ratingPlace = null;
    target.cbxWantToVisit = null;
    target.cbxAlreadyVisited = null;
    target.llMapContainer = null;
    target.llBottom = null;
    target.tvPlaceDoCollect = null;
    target.llPlaceDoCollect = null;
    target.tvPlaceAddComment = null;
    target.llPlaceAddComment = null;
    target.llLoading = null;
    target.tvLoadState = null;
    target.progressLoading = null;

    // Removing each listener ends its captured reference to the activity, so the views no longer
    // keep it reachable.
    viewMoreTrips.setOnClickListener(null);
    viewMoreTrips = null;
    viewCheckoutSolution.setOnClickListener(null);
    viewCheckoutSolution = null;
    viewPlaceDoCollect.setOnClickListener(null);
    viewPlaceDoCollect = null;
    viewPlaceAddComment.setOnClickListener(null);
    viewPlaceAddComment = null;
    viewAllComments.setOnClickListener(null);
    viewAllComments = null;

    // Last step, after which a repeat unbind throws.
    this.target = null;
  }
}
