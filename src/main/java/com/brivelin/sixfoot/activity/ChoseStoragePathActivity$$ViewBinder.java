/*
 * Fills a ChoseStoragePathActivity's four view fields from its layout for ButterKnife, casting
 * each found view to the field's type. It returns an unbinder that can null them again. No
 * listeners are attached, so unbinding only clears fields, and a second unbind throws.
 */
package com.brivelin.sixfoot.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class ChoseStoragePathActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.ChoseStoragePathActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup throws if its id is missing or the view has another type, so bind fails rather
    // than leaving one of these fields null.
    target.tvTitle = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.toolbar = (androidx.appcompat.widget.Toolbar) finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.appBarLayout = (com.google.android.material.appbar.AppBarLayout) finder.castView(finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'"), R.id.app_bar_layout, "field 'appBarLayout'");
    target.LLContainer = (android.widget.LinearLayout) finder.castView(finder.findRequiredView(source, R.id.LL_container, "field 'LLContainer'"), R.id.LL_container, "field 'LLContainer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.brivelin.sixfoot.activity.ChoseStoragePathActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Because target is nulled after clearing, this guard turns a repeated unbind into an
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.tvTitle = null;
      target.toolbar = null;
      target.appBarLayout = null;
      target.LLContainer = null;
    }
  }
}
