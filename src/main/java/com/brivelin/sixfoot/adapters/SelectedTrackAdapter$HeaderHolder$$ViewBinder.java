/*
 * Assigns the banner ImageView of a SelectedTrackAdapter.HeaderHolder from the row layout, and
 * returns an unbinder that nulls it once.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class SelectedTrackAdapter$HeaderHolder$$ViewBinder<T extends SelectedTrackAdapter.HeaderHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // A required lookup, so a header layout without this id fails here, before the holder's
    // constructor reads the banner's layout params.
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerView'");
    target.bannerView = finder.castView(view, R.id.banner, "field 'bannerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SelectedTrackAdapter.HeaderHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks the bindings as cleared, so a repeated unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.bannerView = null;
    }
  }
}
