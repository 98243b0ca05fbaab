/*
 * Binds an AudioFragment's tab bar and view pager fields to views found by id in the given source,
 * and returns an unbinder that clears those fields later. findRequiredView throws if a view is
 * absent, and castView converts the found view to each field's type.
 */
package com.brivelin.sixfootPro.biz.video;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;

public class AudioFragment$$ViewBinder<T extends AudioFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    AudioFragment$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    return unbinder;
  }

  public AudioFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new AudioFragment$$ViewBinder.InnerUnbinder<>(target);
  }

  public static class InnerUnbinder<T extends AudioFragment> implements Unbinder {
    private T target;

    public InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is set to null after the first call, so a second unbind throws instead of
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The hook that drops both view references, so the fragment no longer holds them after
     * unbinding.
     */
    public void unbind(T target) {
      target.tabs = null;
      target.viewPager = null;
    }
  }
}
