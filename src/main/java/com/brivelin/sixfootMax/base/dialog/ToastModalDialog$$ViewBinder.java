/*
 * Binds the toast dialog's text view field from its layout and returns an unbinder that clears
 * that field again. bind looks the view up by its id, casts it and assigns it to the target. The
 * unbinder keeps the target only until unbind runs.
 */
package com.brivelin.sixfootMax.base.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class ToastModalDialog$$ViewBinder<T extends ToastModalDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView treats the view as mandatory, so a layout without this id fails here
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.modal_toast_content, "field 'mViewContent'");
    target.mViewContent = finder.castView(view, R.id.modal_toast_content, "field 'mViewContent'");
    return unbinder;
  }

  public InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Simplest possible implementation of {@link Unbinder}.
   */
  public static class InnerUnbinder<T extends ToastModalDialog> implements Unbinder {
    public T target;

    public InnerUnbinder(T target) {
      this.target = target;
    }

    public void releaseViews(T target) {
      target.mViewContent = null;
    }

    @Override
    public final void unbind() {
      // unbind sets target to null, so a second unbind call throws instead of clearing the fields
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}
