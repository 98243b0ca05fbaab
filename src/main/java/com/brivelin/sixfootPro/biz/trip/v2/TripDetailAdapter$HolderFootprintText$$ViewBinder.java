/*
 * Binds text footprint rows on top of the shared footprint binding. HolderFootprintText redeclares
 * startTime, place, description and tvPosition, and these hide the base fields with the same
 * names. The base binder therefore fills the base-class fields and this binder fills the subclass
 * ones from the same ids. Unbind nulls both sets.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brivelin.sixfoot.R;

public class TripDetailAdapter$HolderFootprintText$$ViewBinder<T extends TripDetailAdapter.HolderFootprintText> extends TripDetailAdapter$HolderFootprintBase$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    // target has the static type HolderFootprintText here, so these assignments reach the
    // subclass's hiding fields, not the base ones.
    target.startTime = finder.castView(finder.findRequiredView(source, R.id.startTime, "field 'startTime'"), R.id.startTime, "field 'startTime'");
    target.place = finder.castView(finder.findRequiredView(source, R.id.place, "field 'place'"), R.id.place, "field 'place'");
    target.description = finder.castView(finder.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'");
    target.tvPosition = finder.castView(finder.findRequiredView(source, R.id.tvPosition, "field 'tvPosition'"), R.id.tvPosition, "field 'tvPosition'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends TripDetailAdapter.HolderFootprintText> extends TripDetailAdapter$HolderFootprintBase$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void clearFields(T target) {
      // super nulls the base-class copies, and the lines below null the subclass copies.
      super.clearFields(target);

      target.startTime = null;
      target.place = null;
      target.description = null;
      target.tvPosition = null;
    }
  }
}
