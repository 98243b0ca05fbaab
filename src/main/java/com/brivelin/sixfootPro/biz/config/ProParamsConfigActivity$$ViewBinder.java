/*
 * Ties the two EditText fields of ProParamsConfigActivity to their views and clears them again on
 * unbind. bind looks up each required view by its ID, casts it, and assigns it to the matching
 * field of the target. It then returns an InnerUnbinder that holds the target. unbind sets both
 * fields and the held reference to null, so the bindings can be cleared only once.
 */
package com.brivelin.sixfootPro.biz.config;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class ProParamsConfigActivity$$ViewBinder<T extends ProParamsConfigActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mEditText1 = finder.castView(finder.findRequiredView(source, R.id.mEditText1, "field 'mEditText1'"), R.id.mEditText1, "field 'mEditText1'");
    target.mEditText2 = finder.castView(finder.findRequiredView(source, R.id.mEditText2, "field 'mEditText2'"), R.id.mEditText2, "field 'mEditText2'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ProParamsConfigActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.mEditText1 = null;
      target.mEditText2 = null;
    }
  }
}
