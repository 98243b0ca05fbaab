/*
 * Binds the tab strip and the pager of a PlaceWantOrBeenToActivity from source and returns an
 * unbinder that nulls both fields again. Both views are required, so bind fails if the layout
 * lacks either id or holds a view of another type under it. unbind clears the fields and then its
 * own target reference, so a second call throws IllegalStateException.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;

public class PlaceWantOrBeenToActivity$$ViewBinder<T extends PlaceWantOrBeenToActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.slidingTabs = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabs'"), R.id.sliding_tabs, "field 'slidingTabs'");
    target.viewpager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * The target reference is both what clearFields works on and the marker showing that unbind has
   * not yet run.
   */
  protected static class InnerUnbinder<T extends PlaceWantOrBeenToActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.slidingTabs = null;
      target.viewpager = null;
    }
  }
}
