/*
 * Binds the single card view of a HolderStart and returns an unbinder that clears it. The start
 * row needs only this card, which the adapter tags and makes clickable.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class RecordFootprintHorizontalAdapter$HolderStart$$ViewBinder<T extends RecordFootprintHorizontalAdapter.HolderStart> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.footprintItem, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.footprintItem, "field 'cardView'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own unbinder, for example one whose releaseViews
   * also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends RecordFootprintHorizontalAdapter.HolderStart> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Throwing here rather than returning quietly makes a double unbind visible.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.cardView = null;
    }
  }
}
