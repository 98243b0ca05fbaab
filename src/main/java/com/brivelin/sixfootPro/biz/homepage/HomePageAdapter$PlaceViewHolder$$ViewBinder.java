/*
 * Binds the recommended-place holder's title view and list view by id from the source, casting
 * each to its field's type. The returned unbinder nulls both and permits only one unbind.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$PlaceViewHolder$$ViewBinder<T extends HomePageAdapter.PlaceViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If the title id is absent, findRequiredView throws before the list field is touched, so that
    // field stays unset.
    view = finder.findRequiredView(source, R.id.tvRecommendPlaceTitle, "field 'tvRecommendPlaceTitle'");
    target.tvRecommendPlaceTitle = finder.castView(view, R.id.tvRecommendPlaceTitle, "field 'tvRecommendPlaceTitle'");
    view = finder.findRequiredView(source, R.id.recyclerRecommendPlaces, "field 'recyclerRecommendPlaces'");
    target.recyclerRecommendPlaces = finder.castView(view, R.id.recyclerRecommendPlaces, "field 'recyclerRecommendPlaces'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.PlaceViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null after the first unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * Keep this in step with bind, because a field missed here would outlive the unbind.
     */
    protected void clearFields(T target) {
      target.tvRecommendPlaceTitle = null;
      target.recyclerRecommendPlaces = null;
    }
  }
}
