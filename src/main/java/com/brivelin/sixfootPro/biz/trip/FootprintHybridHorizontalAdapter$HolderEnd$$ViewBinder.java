/*
 * Fills a HolderEnd's card and description fields from its item view and returns an unbinder that
 * nulls them again. bind finds each required view by id, casts it to the field's type and assigns
 * it, while the InnerUnbinder keeps the holder until unbind clears it.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class FootprintHybridHorizontalAdapter$HolderEnd$$ViewBinder<T extends FootprintHybridHorizontalAdapter.HolderEnd> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the field in the exception ButterKnife raises if the id is absent or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.footprintItem, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.footprintItem, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends FootprintHybridHorizontalAdapter.HolderEnd> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind fails here because the first one nulls the stored target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      this.target = null;
    }

    protected void clearViews(T target) {
      target.cardView = null;
      target.description = null;
    }
  }
}
