/*
 * Binds the pager and the tab strip of a ReferenceAddActivity from source and returns an unbinder
 * that nulls both fields again. Both views are required, so a missing id or a view of the wrong
 * type fails at bind time. unbind clears the fields and then its own target reference, so calling
 * it a second time throws IllegalStateException.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.CustomViewPager;

public class ReferenceAddActivity$$ViewBinder<T extends ReferenceAddActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.pager = (CustomViewPager) finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'pager'"), R.id.pager, "field 'pager'");
    target.tabs = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabs, "field 'tabs'"), R.id.tabs, "field 'tabs'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target only until unbind; the null reference afterwards is what makes a repeated
   * unbind fail.
   */
  protected static class InnerUnbinder<T extends ReferenceAddActivity> implements Unbinder {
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
      target.pager = null;
      target.tabs = null;
    }
  }
}
