/*
 * Binds the recommend row, which is a nested list plus a mobile ad block made of an image, a
 * title, a description and its container layout. The list's id is read from the imported ads R
 * class, while the four ad ids name the app's R class in full. The unbinder nulls all five fields
 * once and throws if unbind is repeated.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velneria.ads.R;

public class TripDetailAdapter$RecommendHolder$$ViewBinder<T extends TripDetailAdapter.RecommendHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // R here is the imported ads library class, unlike the next four lines, which name the app's R
    // class explicitly.
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.ivAdView = finder.castView(finder.findRequiredView(source, com.brivelin.sixfoot.R.id.ivAdView, "field 'ivAdView'"), com.brivelin.sixfoot.R.id.ivAdView, "field 'ivAdView'");
    target.tvAdTitle = finder.castView(finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvAdTitle, "field 'tvAdTitle'"), com.brivelin.sixfoot.R.id.tvAdTitle, "field 'tvAdTitle'");
    target.tvAdDescription = finder.castView(finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvAdDescription, "field 'tvAdDescription'"), com.brivelin.sixfoot.R.id.tvAdDescription, "field 'tvAdDescription'");
    target.llAdMobile = finder.castView(finder.findRequiredView(source, com.brivelin.sixfoot.R.id.llAdMobile, "field 'llAdMobile'"), com.brivelin.sixfoot.R.id.llAdMobile, "field 'llAdMobile'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends TripDetailAdapter.RecommendHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeated unbind finds the target already cleared and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.recyclerView = null;
      target.ivAdView = null;
      target.tvAdTitle = null;
      target.tvAdDescription = null;
      target.llAdMobile = null;
    }
  }
}
