/*
 * Binds RewardActivity's pay button, custom-amount view and reward grid to their layout views, and
 * returns an unbinder that later sets those fields to null. bind must run after the activity's
 * content view is set, because each findRequiredView looks up a view by id in source and fails if
 * any of the three is missing.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class RewardActivity$$ViewBinder<T extends RewardActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
    target.tvPay = finder.castView(view, R.id.tv_pay, "field 'tvPay'");
    view = finder.findRequiredView(source, R.id.tv_custom, "field 'tv_custom'");
    target.tv_custom = finder.castView(view, R.id.tv_custom, "field 'tv_custom'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind; clearing target afterwards makes a second unbind call throw
   * IllegalStateException instead of nulling the fields again.
   */
  protected static class InnerUnbinder<T extends RewardActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.tvPay = null;
      target.tv_custom = null;
      target.recyclerView = null;
    }
  }
}
