/*
 * Binds the place detail activity's view fields and click handlers to views found in a source, and
 * returns an Unbinder that later undoes that binding. bind looks up each required view by resource
 * id, casts it into the matching field on the target, and for the five clickable views also
 * records the view on the InnerUnbinder and installs a debouncing click listener that calls the
 * target's handler. The InnerUnbinder keeps the target until unbind is called. unbind may be
 * called only once, and its clearBindings step relies on all five clickable views having been
 * recorded by bind.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

/**
 * The type parameter lets the same binder serve PlaceDetailActivity or any subclass, with fields
 * assigned directly on the typed target.
 */
public class PlaceDetailActivity$$ViewBinder<T extends PlaceDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be stored on it as
    // soon as it is found.
    PlaceDetailActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes the finder fail the whole bind, and the description string names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.backdrop, "field 'backdrop'");
    // castView converts the plain View to the type of the field it is assigned to, here whatever
    // type backdrop is declared with.
    target.backdrop = finder.castView(view, R.id.backdrop, "field 'backdrop'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.tv_tags, "field 'tvTags'");
    target.tvTags = finder.castView(view, R.id.tv_tags, "field 'tvTags'");
    view = finder.findRequiredView(source, R.id.view_page_recommend_trips, "field 'viewPageRecommendTrips'");
    target.viewPageRecommendTrips = finder.castView(view, R.id.view_page_recommend_trips, "field 'viewPageRecommendTrips'");
    // The description names both the field and the method because this one view feeds a field and
    // a click handler.
    view = finder.findRequiredView(source, R.id.tv_more_trips, "field 'tvMoreTrips' and method 'onClickMoreTrips'");
    target.tvMoreTrips = finder.castView(view, R.id.tv_more_trips, "field 'tvMoreTrips'");
    // The view is kept on the unbinder so clearBindings can detach its listener even after the
    // target field is nulled.
    unbinder.moreTripsView = view;
    // The debouncing listener drops rapid repeat clicks and forwards a single doClick to the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is the final bind parameter captured by the listener, so the handler runs on the
        // activity that was bound.
        target.onClickMoreTrips();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_checkout_solution, "field 'tvCheckoutSolution' and method 'onClickCheckoutSolution'");
    target.tvCheckoutSolution = finder.castView(view, R.id.tv_checkout_solution, "field 'tvCheckoutSolution'");
    unbinder.checkoutSolutionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCheckoutSolution();
      }
    });
    view = finder.findRequiredView(source, R.id.indicator_recommend_view_pager, "field 'indicatorRecommendViewPager'");
    target.indicatorRecommendViewPager = finder.castView(view, R.id.indicator_recommend_view_pager, "field 'indicatorRecommendViewPager'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
    view = finder.findRequiredView(source, R.id.nested_scroll_view, "field 'nestedScrollView'");
    target.nestedScrollView = finder.castView(view, R.id.nested_scroll_view, "field 'nestedScrollView'");
    view = finder.findRequiredView(source, R.id.rl_header_container, "field 'rlHeaderContainer'");
    target.rlHeaderContainer = finder.castView(view, R.id.rl_header_container, "field 'rlHeaderContainer'");
    view = finder.findRequiredView(source, R.id.tv_place_people_visited, "field 'tvPlacePeopleVisited'");
    target.tvPlacePeopleVisited = finder.castView(view, R.id.tv_place_people_visited, "field 'tvPlacePeopleVisited'");
    view = finder.findRequiredView(source, R.id.rating_place, "field 'ratingPlace'");
    target.ratingPlace = finder.castView(view, R.id.rating_place, "field 'ratingPlace'");
    view = finder.findRequiredView(source, R.id.cbx_want_to_visit, "field 'cbxWantToVisit'");
    target.cbxWantToVisit = finder.castView(view, R.id.cbx_want_to_visit, "field 'cbxWantToVisit'");
    view = finder.findRequiredView(source, R.id.cbx_already_visited, "field 'cbxAlreadyVisited'");
    target.cbxAlreadyVisited = finder.castView(view, R.id.cbx_already_visited, "field 'cbxAlreadyVisited'");
    view = finder.findRequiredView(source, R.id.ll_map_container, "field 'llMapContainer'");
    target.llMapContainer = finder.castView(view, R.id.ll_map_container, "field 'llMapContainer'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.tv_place_do_collect, "field 'tvPlaceDoCollect'");
    target.tvPlaceDoCollect = finder.castView(view, R.id.tv_place_do_collect, "field 'tvPlaceDoCollect'");
    view = finder.findRequiredView(source, R.id.ll_place_do_collect, "field 'llPlaceDoCollect' and method 'onClickPlaceCollect'");
    target.llPlaceDoCollect = finder.castView(view, R.id.ll_place_do_collect, "field 'llPlaceDoCollect'");
    unbinder.collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlaceCollect();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_place_add_comment, "field 'tvPlaceAddComment'");
    target.tvPlaceAddComment = finder.castView(view, R.id.tv_place_add_comment, "field 'tvPlaceAddComment'");
    view = finder.findRequiredView(source, R.id.ll_place_add_comment, "field 'llPlaceAddComment' and method 'onClickAddComment'");
    target.llPlaceAddComment = finder.castView(view, R.id.ll_place_add_comment, "field 'llPlaceAddComment'");
    unbinder.addCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddComment();
      }
    });
    view = finder.findRequiredView(source, R.id.loading, "field 'llLoading'");
    target.llLoading = finder.castView(view, R.id.loading, "field 'llLoading'");
    view = finder.findRequiredView(source, R.id.tv_load_state, "field 'tvLoadState'");
    target.tvLoadState = finder.castView(view, R.id.tv_load_state, "field 'tvLoadState'");
    view = finder.findRequiredView(source, R.id.progressBar_loading, "field 'progressLoading'");
    target.progressLoading = finder.castView(view, R.id.progressBar_loading, "field 'progressLoading'");
    // This id is bound only to a method, so nothing is assigned on the target and only the
    // listener view is stored.
    view = finder.findRequiredView(source, R.id.tv_all_comments, "method 'onClickALlComments'");
    unbinder.allCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickALlComments();
      }
    });
    // The caller must keep this unbinder and call unbind once when the views are no longer used.
    return unbinder;
  }

  /**
   * Protected factory hook, so a subclass binder can supply its own InnerUnbinder subclass with
   * extra clearing.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound target and the five views that received click listeners, and nothing else.
   */
  protected static class InnerUnbinder<T extends PlaceDetailActivity> implements Unbinder {
    /**
     * Not final because unbind sets it to null, and a null target marks the bindings as already
     * cleared.
     */
    private T target;

    View moreTripsView;

    View checkoutSolutionView;

    View collectView;

    View addCommentView;

    View allCommentsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of silently clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      // Clearing the reference releases the activity from the unbinder after its fields have been
      // reset.
      target = null;
    }

    /**
     * Nulls every field that bind assigned and removes the five click listeners through the stored
     * views. The tv_all_comments view has a listener but no field, so only its listener is
     * cleared.
     */
    protected void clearBindings(T target) {
      target.backdrop = null;
      target.toolbar = null;
      target.collapsingToolbar = null;
      target.appbar = null;
      target.tvDescription = null;
      target.tvTags = null;
      target.viewPageRecommendTrips = null;
      moreTripsView.setOnClickListener(null);
      target.tvMoreTrips = null;
      checkoutSolutionView.setOnClickListener(null);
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
      collectView.setOnClickListener(null);
      target.llPlaceDoCollect = null;
      target.tvPlaceAddComment = null;
      addCommentView.setOnClickListener(null);
      target.llPlaceAddComment = null;
      target.llLoading = null;
      target.tvLoadState = null;
      target.progressLoading = null;
      allCommentsView.setOnClickListener(null);
    }
  }
}
