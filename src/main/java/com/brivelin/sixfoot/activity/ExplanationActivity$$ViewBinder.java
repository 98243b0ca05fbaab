/*
 * Attaches the single tvExplanation text view of an ExplanationActivity by id using ButterKnife's
 * Finder, failing with the field description if the view is missing, and returns an InnerUnbinder
 * whose unbind nulls that field once and throws on any further call.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class ExplanationActivity$$ViewBinder<T extends ExplanationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_explanation, "field 'tvExplanation'");
    target.tvExplanation = finder.castView(view, R.id.tv_explanation, "field 'tvExplanation'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  @SuppressWarnings("unchecked")
  protected static class InnerUnbinder<T extends ExplanationActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran; the reference is dropped after clearing so this
      // check holds for later calls.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.tvExplanation = null;
    }
  }
}
