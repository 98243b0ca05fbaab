/*
 * Wires a HolderEnd to its views: bind looks up the footprintItem card and the description text
 * inside the item view, stores them in the holder's fields, and returns an unbinder that later
 * nulls those same fields. The holder's constructor starts this through ButterKnife.bind.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class RecordFootprintHorizontalAdapter$HolderEnd$$ViewBinder<T extends RecordFootprintHorizontalAdapter.HolderEnd> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent, so a
    // layout without this id breaks at bind time rather than later.
    view = finder.findRequiredView(source, R.id.footprintItem, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.footprintItem, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends RecordFootprintHorizontalAdapter.HolderEnd> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.cardView = null;
      target.description = null;
    }
  }
}
