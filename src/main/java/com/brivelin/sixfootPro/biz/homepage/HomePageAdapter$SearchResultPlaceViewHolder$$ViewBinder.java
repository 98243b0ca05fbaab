/*
 * Binds a two-column place row: for each side a cover image, a name and a visited count, plus a
 * frame around each side, eight views in all. Every id is found in the source, cast to its field's
 * type and stored. The unbinder from bind later nulls all eight once and throws on a repeat call.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$SearchResultPlaceViewHolder$$ViewBinder<T extends HomePageAdapter.SearchResultPlaceViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The three left-hand views are bound first, then the three right-hand ones, then both frames.
    // A missing id stops bind at that point and leaves the later fields unset.
    view = finder.findRequiredView(source, R.id.ivPlaceCoverLeft, "field 'ivPlaceCoverLeft'");
    target.ivPlaceCoverLeft = finder.castView(view, R.id.ivPlaceCoverLeft, "field 'ivPlaceCoverLeft'");
    view = finder.findRequiredView(source, R.id.tvPlaceNameLeft, "field 'tvPlaceNameLeft'");
    target.tvPlaceNameLeft = finder.castView(view, R.id.tvPlaceNameLeft, "field 'tvPlaceNameLeft'");
    view = finder.findRequiredView(source, R.id.tvPlacePeopleVisitedCountLeft, "field 'tvPlacePeopleVisitedCountLeft'");
    target.tvPlacePeopleVisitedCountLeft = finder.castView(view, R.id.tvPlacePeopleVisitedCountLeft, "field 'tvPlacePeopleVisitedCountLeft'");
    view = finder.findRequiredView(source, R.id.ivPlaceCoverRight, "field 'ivPlaceCoverRight'");
    target.ivPlaceCoverRight = finder.castView(view, R.id.ivPlaceCoverRight, "field 'ivPlaceCoverRight'");
    view = finder.findRequiredView(source, R.id.tvPlaceNameRight, "field 'tvPlaceNameRight'");
    target.tvPlaceNameRight = finder.castView(view, R.id.tvPlaceNameRight, "field 'tvPlaceNameRight'");
    view = finder.findRequiredView(source, R.id.tvPlacePeopleVisitedCountRight, "field 'tvPlacePeopleVisitedCountRight'");
    target.tvPlacePeopleVisitedCountRight = finder.castView(view, R.id.tvPlacePeopleVisitedCountRight, "field 'tvPlacePeopleVisitedCountRight'");
    // framePlaceItemLeft and framePlaceItemRight mirror each other, and a layout must supply both,
    // since each lookup is required.
    view = finder.findRequiredView(source, R.id.framePlaceItemLeft, "field 'framePlaceItemLeft'");
    target.framePlaceItemLeft = finder.castView(view, R.id.framePlaceItemLeft, "field 'framePlaceItemLeft'");
    view = finder.findRequiredView(source, R.id.framePlaceItemRight, "field 'framePlaceItemRight'");
    target.framePlaceItemRight = finder.castView(view, R.id.framePlaceItemRight, "field 'framePlaceItemRight'");
    return unbinder;
  }

  /**
   * Returns a fresh unbinder for each bind, holding only this target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.SearchResultPlaceViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Nulling target after clearing both releases the holder and marks the unbinder as used.
      this.target = null;
    }

    /**
     * Clears the eight fields in the same left, right and frames order that bind assigns them.
     */
    protected void clearFields(T target) {
      target.ivPlaceCoverLeft = null;
      target.tvPlaceNameLeft = null;
      target.tvPlacePeopleVisitedCountLeft = null;
      target.ivPlaceCoverRight = null;
      target.tvPlaceNameRight = null;
      target.tvPlacePeopleVisitedCountRight = null;
      target.framePlaceItemLeft = null;
      target.framePlaceItemRight = null;
    }
  }
}
