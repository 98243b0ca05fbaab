/*
 * Copies the HolderEnd's card and description views from a bound item into its fields and later
 * clears them. bind finds each view by id in the source, casts it to the field's type and returns
 * an unbinder that holds the target. Calling unbind nulls both fields and releases the target, so
 * the holder must be bound again before those fields are read.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class FootprintLocalHorizontalAdapter$HolderEnd$$ViewBinder<T extends FootprintLocalHorizontalAdapter.HolderEnd> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView reports the quoted field name when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.footprintItem, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.footprintItem, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    return unbinder;
  }

  protected FootprintLocalHorizontalAdapter$HolderEnd$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new FootprintLocalHorizontalAdapter$HolderEnd$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FootprintLocalHorizontalAdapter.HolderEnd> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first unbind nulls target, so a second call on the same unbinder throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.cardView = null;
      target.description = null;
    }
  }
}
