/*
 * Binds RecordFootprintFragment's two ViewStub fields to their views in the fragment's layout and
 * returns an unbinder that nulls them. The unbinder holds the fragment until unbind, and a second
 * unbind throws because the reference is already cleared.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class RecordFootprintFragment$$ViewBinder<T extends RecordFootprintFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    // findRequiredView throws if either stub ID is missing from the root passed to bind.
    target.stubNone = finder.castView(finder.findRequiredView(source, R.id.stubNone, "field 'stubNone'"), R.id.stubNone, "field 'stubNone'");
    target.stubBody = finder.castView(finder.findRequiredView(source, R.id.stubBody, "field 'stubBody'"), R.id.stubBody, "field 'stubBody'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends RecordFootprintFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    protected void unbindViews(T target) {
      target.stubNone = null;
      target.stubBody = null;
    }
  }
}
