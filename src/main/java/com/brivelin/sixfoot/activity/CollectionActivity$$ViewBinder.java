/*
 * Looks up the tab strip and the view pager in a CollectionActivity's layout and casts them into
 * its fields for ButterKnife. It returns an unbinder that nulls both fields on its first unbind
 * and throws IllegalStateException on any later one.
 */
package com.brivelin.sixfoot.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class CollectionActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.CollectionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // A missing id or a view of another type throws here instead of leaving the field null.
    target.slidingTabs = (com.google.android.material.tabs.TabLayout) finder.castView(finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabs'"), R.id.sliding_tabs, "field 'slidingTabs'");
    target.viewpager = (androidx.viewpager.widget.ViewPager) finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.brivelin.sixfoot.activity.CollectionActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.slidingTabs = null;
      target.viewpager = null;
    }
  }
}
