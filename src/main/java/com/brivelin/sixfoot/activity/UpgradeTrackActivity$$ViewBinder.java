/*
 * Binds the activity's textView and progressBar3 fields to the views with those ids in the given
 * source, and returns an unbinder that sets both fields back to null.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class UpgradeTrackActivity$$ViewBinder<T extends UpgradeTrackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    // findRequiredView fails the binding when no view has the id, so the layout must contain both
    // views.
    target.textView = finder.castView((View) finder.findRequiredView(source, R.id.textView, "field 'textView'"), R.id.textView, "field 'textView'");
    target.progressBar3 = finder.castView((View) finder.findRequiredView(source, R.id.progressBar3, "field 'progressBar3'"), R.id.progressBar3, "field 'progressBar3'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UpgradeTrackActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works only once: target is nulled after the views are cleared, so a second call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.textView = null;
      target.progressBar3 = null;
    }
  }
}
