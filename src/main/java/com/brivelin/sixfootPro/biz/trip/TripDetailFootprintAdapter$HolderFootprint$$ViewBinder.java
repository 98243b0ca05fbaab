/*
 * Binds the four views of one footprint row onto a TripDetailFootprintAdapter.HolderFootprint and
 * clears them again. bind looks up each id in the row view and casts it to the field's type. The
 * returned InnerUnbinder nulls the same four fields once and throws if asked a second time.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.belvivex.circlelib.R;

public class TripDetailFootprintAdapter$HolderFootprint$$ViewBinder<T extends TripDetailFootprintAdapter.HolderFootprint> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // cover's id comes from the imported com.belvivex.circlelib.R, while the other three use
    // com.brivelin.sixfoot.R. Each id must resolve to a view in the inflated row.
    target.cover = (RatioImageView) finder.castView((View) finder.findRequiredView(source, R.id.cover, "field 'cover'"), R.id.cover, "field 'cover'");
    target.startTime = (TextView) finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.startTime, "field 'startTime'"), com.brivelin.sixfoot.R.id.startTime, "field 'startTime'");
    target.place = (TextView) finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.place, "field 'place'"), com.brivelin.sixfoot.R.id.place, "field 'place'");
    target.description = (TextView) finder.castView((View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.description, "field 'description'"), com.brivelin.sixfoot.R.id.description, "field 'description'");
    return unbinder;
  }

  /**
   * This is a protected hook so a subclass binder can supply an unbinder that releases more
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TripDetailFootprintAdapter.HolderFootprint> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Repeat calls throw because target is nulled after the first release.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      target = null;
    }

    /**
     * Clears exactly the four fields bind set, leaving the holder's itemView as it is.
     */
    protected void releaseFields(T target) {
      target.cover = null;
      target.startTime = null;
      target.place = null;
      target.description = null;
    }
  }
}
