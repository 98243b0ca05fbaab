/*
 * Fills a footprint holder's cover image, distance label and card fields from its item view, and
 * undoes that on request. bind resolves each id, casts the view into the matching field and hands
 * back an unbinder that keeps the target until unbind nulls all three fields. The unbinder is
 * single-use: a second unbind throws.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belvivex.circlelib.R;

/**
 * Binds cover, description and cardView. The cover id comes from com.belvivex.circlelib.R and the
 * other two from com.brivelin.sixfoot.R, so each id must exist in its own resource set.
 */
public class FootprintLocalHorizontalAdapter$HolderFootprint$$ViewBinder<T extends FootprintLocalHorizontalAdapter.HolderFootprint> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, but it is only returned once all three views have
    // been found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.description, "field 'description'");
    target.description = finder.castView(view, com.brivelin.sixfoot.R.id.description, "field 'description'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.footprintItem, "field 'cardView'");
    target.cardView = finder.castView(view, com.brivelin.sixfoot.R.id.footprintItem, "field 'cardView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FootprintLocalHorizontalAdapter.HolderFootprint> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Protected, so a subclass returned by createUnbinder can override it to clear more fields.
     */
    protected void clearFields(T target) {
      target.cover = null;
      target.description = null;
      target.cardView = null;
    }
  }
}
