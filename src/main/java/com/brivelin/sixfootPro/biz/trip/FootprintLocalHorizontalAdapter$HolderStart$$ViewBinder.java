/*
 * Binds the start holder's single card field to the view with the footprintItem id and clears it
 * through a one-shot unbinder. bind must run before the field is read, and unbind may be called
 * only once per bind.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class FootprintLocalHorizontalAdapter$HolderStart$$ViewBinder<T extends FootprintLocalHorizontalAdapter.HolderStart> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The start layout must contain footprintItem, the same id the other two holders use for their
    // cards.
    view = finder.findRequiredView(source, R.id.footprintItem, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.footprintItem, "field 'cardView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FootprintLocalHorizontalAdapter.HolderStart> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Throws if this unbinder was already used.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.cardView = null;
    }
  }
}
