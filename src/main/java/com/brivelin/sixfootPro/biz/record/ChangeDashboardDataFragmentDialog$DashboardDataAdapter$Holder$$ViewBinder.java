/*
 * Binds the adapter Holder's single view. bind looks up the required view by its id literal in
 * source, casts it to IconFontTextView and stores it in tvName. InnerUnbinder sets that field back
 * to null, and only once.
 */
package com.brivelin.sixfootPro.biz.record;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class ChangeDashboardDataFragmentDialog$DashboardDataAdapter$Holder$$ViewBinder<T extends ChangeDashboardDataFragmentDialog.DashboardDataAdapter.Holder> implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the view is missing, and castView throws when it is not an
    // IconFontTextView.
    target.tvName = (IconFontTextView) finder.castView((View) finder.findRequiredView(source, 2131299284, "field 'tvName'"), 2131299284, "field 'tvName'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Clears the views set by bind.
   */
  protected static class InnerUnbinder<T extends ChangeDashboardDataFragmentDialog.DashboardDataAdapter.Holder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    protected void clearBindings(T target) {
      target.tvName = null;
    }
  }
}
