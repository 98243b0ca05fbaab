/*
 * Binds three views of TravelGroupActivity by resource id and returns an unbinder that later sets
 * those fields back to null. bind looks up each view with findRequiredView, casts it to the
 * field's type and assigns it to the target. The InnerUnbinder is created first and holds the
 * target until its single unbind call.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public class TravelGroupActivity$$ViewBinder<T extends TravelGroupActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error ButterKnife raises when source has no
    // view with this id.
    view = finder.findRequiredView(source, R.id.xl_sample, "field 'xl_sample'");
    target.xl_sample = finder.castView(view, R.id.xl_sample, "field 'xl_sample'");
    view = finder.findRequiredView(source, R.id.rl_sample_xlistview, "field 'rl_sample_xlistview'");
    target.rl_sample_xlistview = finder.castView(view, R.id.rl_sample_xlistview, "field 'rl_sample_xlistview'");
    view = finder.findRequiredView(source, R.id.tv_travelgroup_noactivities, "field 'tv_travelgroup_noactivities'");
    target.tv_travelgroup_noactivities = finder.castView(view, R.id.tv_travelgroup_noactivities, "field 'tv_travelgroup_noactivities'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return an InnerUnbinder subtype that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TravelGroupActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first call, so a second unbind throws instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind assigns, so a newly bound field has to be added in both
     * places.
     */
    protected void clearViews(T target) {
      target.xl_sample = null;
      target.rl_sample_xlistview = null;
      target.tv_travelgroup_noactivities = null;
    }
  }
}
