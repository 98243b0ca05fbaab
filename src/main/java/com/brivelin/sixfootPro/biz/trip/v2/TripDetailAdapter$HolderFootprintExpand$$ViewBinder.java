/*
 * Binds the single expand button of a HolderFootprintExpand row and returns an unbinder that nulls
 * it again. That unbinder throws if unbind is called twice.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class TripDetailAdapter$HolderFootprintExpand$$ViewBinder<T extends TripDetailAdapter.HolderFootprintExpand> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Fails with a message naming btnExpandFootprints if the row layout lacks that id or if the
    // view is not a Button.
    target.btnExpandFootprints = finder.castView(finder.findRequiredView(source, R.id.btnExpandFootprints, "field 'btnExpandFootprints'"), R.id.btnExpandFootprints, "field 'btnExpandFootprints'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends TripDetailAdapter.HolderFootprintExpand> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Clearing the reference makes any later unbind fail at the check above.
      target = null;
    }

    protected void clearFields(T target) {
      target.btnExpandFootprints = null;
    }
  }
}
