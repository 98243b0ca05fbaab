/*
 * Binds photo footprint rows as the shared footprint fields plus a cover image, and on unbind
 * clears the cover after the base fields.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.belvivex.circlelib.R;

public class TripDetailAdapter$HolderFootprintPhoto$$ViewBinder<T extends TripDetailAdapter.HolderFootprintPhoto> extends TripDetailAdapter$HolderFootprintBase$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds because super.bind creates its unbinder through the createUnbinder override
    // below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    // R here is the library R class imported above, so the cover id is taken from it.
    target.cover = finder.castView(finder.findRequiredView(source, R.id.cover, "field 'cover'"), R.id.cover, "field 'cover'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends TripDetailAdapter.HolderFootprintPhoto> extends TripDetailAdapter$HolderFootprintBase$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void clearFields(T target) {
      super.clearFields(target);

      target.cover = null;
    }
  }
}
