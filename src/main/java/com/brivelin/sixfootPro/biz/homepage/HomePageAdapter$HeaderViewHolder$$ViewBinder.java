/*
 * Binds the home header holder's seven views, a pager, five item containers and an indicator, each
 * found by id in the source, cast to its field type and stored on the target. The returned
 * unbinder nulls the same seven fields once and throws on any later call.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$HeaderViewHolder$$ViewBinder<T extends HomePageAdapter.HeaderViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The field is named pager but its view comes from the id pagerAd; the description string
    // names the field.
    view = finder.findRequiredView(source, R.id.pagerAd, "field 'pager'");
    target.pager = finder.castView(view, R.id.pagerAd, "field 'pager'");
    // The five item containers follow in a fixed order; findRequiredView stops bind at the first
    // absent id, leaving the fields after it unset.
    view = finder.findRequiredView(source, R.id.llItemTrips, "field 'llItemTrips'");
    target.llItemTrips = finder.castView(view, R.id.llItemTrips, "field 'llItemTrips'");
    view = finder.findRequiredView(source, R.id.llItemHuoDong, "field 'llItemHuoDong'");
    target.llItemHuoDong = finder.castView(view, R.id.llItemHuoDong, "field 'llItemHuoDong'");
    view = finder.findRequiredView(source, R.id.llItemDestination, "field 'llItemDestination'");
    target.llItemDestination = finder.castView(view, R.id.llItemDestination, "field 'llItemDestination'");
    view = finder.findRequiredView(source, R.id.llItemActive, "field 'llItemActive'");
    target.llItemActive = finder.castView(view, R.id.llItemActive, "field 'llItemActive'");
    view = finder.findRequiredView(source, R.id.llItemYueBan, "field 'llItemYueBan'");
    target.llItemYueBan = finder.castView(view, R.id.llItemYueBan, "field 'llItemYueBan'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    // Each bind call gets a new InnerUnbinder, so each binding is cleared on its own.
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.HeaderViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Clearing target after clearFields makes the check above fail on any repeat call.
      this.target = null;
    }

    protected void clearFields(T target) {
      target.pager = null;
      target.llItemTrips = null;
      target.llItemHuoDong = null;
      target.llItemDestination = null;
      target.llItemActive = null;
      target.llItemYueBan = null;
      target.indicator = null;
    }
  }
}
