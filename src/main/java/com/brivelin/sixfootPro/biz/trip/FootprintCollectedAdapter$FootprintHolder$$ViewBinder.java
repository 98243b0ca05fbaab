/*
 * ButterKnife binder for a collected-footprint row holder. bind looks up six required views in the
 * source and assigns them to the holder's fields, and the returned unbinder later nulls those same
 * fields. Each description string names the field and is what ButterKnife reports if a view is
 * missing or has the wrong type.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.belvivex.circlelib.R;

public class FootprintCollectedAdapter$FootprintHolder$$ViewBinder<T extends FootprintCollectedAdapter.FootprintHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null, so every one of these ids must be present
    // in the row layout.
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, com.brivelin.sixfoot.R.id.tvName, "field 'tvName'");
    // The tvDateTime id feeds the tvCollectedDate field; the description uses the field name, not
    // the id.
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvDateTime, "field 'tvCollectedDate'");
    target.tvCollectedDate = finder.castView(view, com.brivelin.sixfoot.R.id.tvDateTime, "field 'tvCollectedDate'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvLocation, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, com.brivelin.sixfoot.R.id.tvLocation, "field 'tvLocation'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvTripName, "field 'tvTripName'");
    target.tvTripName = finder.castView(view, com.brivelin.sixfoot.R.id.tvTripName, "field 'tvTripName'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.ivCheckbox, "field 'ivCheckbox'");
    target.ivCheckbox = finder.castView(view, com.brivelin.sixfoot.R.id.ivCheckbox, "field 'ivCheckbox'");
    return unbinder;
  }

  /**
   * Overridable hook so a subclass can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends FootprintCollectedAdapter.FootprintHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Nulls exactly the six fields that bind assigned, so the holder stops referencing the row
     * views.
     */
    protected void releaseViews(T target) {
      target.cover = null;
      target.tvName = null;
      target.tvCollectedDate = null;
      target.tvLocation = null;
      target.tvTripName = null;
      target.ivCheckbox = null;
    }
  }
}
