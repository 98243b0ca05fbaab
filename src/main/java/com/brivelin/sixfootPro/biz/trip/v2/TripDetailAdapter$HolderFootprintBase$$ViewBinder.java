/*
 * Binds the six view fields shared by every footprint row: time, place, elevation, the menu view,
 * the description and the position number. It returns an unbinder that nulls them again. The
 * audio, photo, text and video binders extend this class and call its bind first. They override
 * createUnbinder so that the unbinder built here is of their own type, and they override
 * clearFields to clear their extra fields after these.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class TripDetailAdapter$HolderFootprintBase$$ViewBinder<T extends TripDetailAdapter.HolderFootprintBase> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Because this goes through createUnbinder, a subclass binder gets its own InnerUnbinder back
    // from this call. The casts on the lines below write HolderFootprintBase's own fields.
    // HolderFootprintText declares same-named fields that hide these, and its binder fills those
    // separately.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    ((TripDetailAdapter.HolderFootprintBase) target).startTime = finder.castView(finder.findRequiredView(source, R.id.startTime, "field 'startTime'"), R.id.startTime, "field 'startTime'");
    ((TripDetailAdapter.HolderFootprintBase) target).place = finder.castView(finder.findRequiredView(source, R.id.place, "field 'place'"), R.id.place, "field 'place'");
    target.elevation = finder.castView(finder.findRequiredView(source, R.id.elevation, "field 'elevation'"), R.id.elevation, "field 'elevation'");
    target.tvMore = finder.castView(finder.findRequiredView(source, R.id.tvMore, "field 'tvMore'"), R.id.tvMore, "field 'tvMore'");
    ((TripDetailAdapter.HolderFootprintBase) target).description = finder.castView(finder.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'");
    ((TripDetailAdapter.HolderFootprintBase) target).tvPosition = finder.castView(finder.findRequiredView(source, R.id.tvPosition, "field 'tvPosition'"), R.id.tvPosition, "field 'tvPosition'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends TripDetailAdapter.HolderFootprintBase> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Throws when unbind is called a second time on the same unbinder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Subclass unbinders call this before they null their own fields.
     */
    protected void clearFields(T target) {
      ((TripDetailAdapter.HolderFootprintBase) target).startTime = null;
      ((TripDetailAdapter.HolderFootprintBase) target).place = null;
      target.elevation = null;
      target.tvMore = null;
      ((TripDetailAdapter.HolderFootprintBase) target).description = null;
      ((TripDetailAdapter.HolderFootprintBase) target).tvPosition = null;
    }
  }
}
