/*
 * Binder for the dashboard data dialog. bind looks up the required views in source by id, casts
 * them, stores them in the dialog's recyclerView and btnCancel fields, and wires the cancel
 * button's click to onClickView. The InnerUnbinder it returns keeps the cancel view so unbind can
 * remove the listener and null the fields, and unbind works only once.
 */
package com.brivelin.sixfootPro.biz.record;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velneria.ads.R;

public class ChangeDashboardDataFragmentDialog$$ViewBinder<T extends ChangeDashboardDataFragmentDialog> implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the layout lacks the id, and castView throws when the view has
    // the wrong type.
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.zK, "field 'recyclerView'"), R.id.zK, "field 'recyclerView'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.q, "field 'btnCancel' and method 'onClickView'");
    target.btnCancel = (Button) finder.castView(view, R.id.q, "field 'btnCancel'");
    // Kept so clearBindings can remove the listener even after target.btnCancel has been nulled.
    unbinder.cancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Clears the views and the click listener set by bind.
   */
  protected static class InnerUnbinder<T extends ChangeDashboardDataFragmentDialog> implements Unbinder {
    private T target;
    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    protected void clearBindings(T target) {
      target.recyclerView = null;
      cancelView.setOnClickListener(null);
      target.btnCancel = null;
    }
  }
}
