/*
 * Binds the single card view of a HolderStart from its item view and returns an unbinder that
 * clears it. The card is looked up by the footprintItem id, the same id the end and footprint
 * binders use for their cards. unbind may be called only once, and a second call throws
 * IllegalStateException.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class FootprintHybridHorizontalAdapter$HolderStart$$ViewBinder<T extends FootprintHybridHorizontalAdapter.HolderStart> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.footprintItem, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.footprintItem, "field 'cardView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends FootprintHybridHorizontalAdapter.HolderStart> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      this.target = null;
    }

    protected void clearViews(T target) {
      // Only the card is cleared, matching the one field that bind assigns.
      target.cardView = null;
    }
  }
}
