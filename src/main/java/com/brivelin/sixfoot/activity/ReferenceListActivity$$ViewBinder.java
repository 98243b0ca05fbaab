/*
 * Binds the show-or-hide check box and the search field of a ReferenceListActivity from source and
 * returns an unbinder that nulls both fields again. Both views are required, so a missing id or a
 * view of the wrong type fails at bind time. A repeated unbind throws IllegalStateException,
 * because the first call clears the target reference.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClearableEditText;

public class ReferenceListActivity$$ViewBinder<T extends ReferenceListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.showOrHideReference = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.showOrHideReference, "field 'showOrHideReference'"), R.id.showOrHideReference, "field 'showOrHideReference'");
    target.searchView = (ClearableEditText) finder.castView((View) finder.findRequiredView(source, R.id.searchView, "field 'searchView'"), R.id.searchView, "field 'searchView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target only until unbind; after that the reference is null.
   */
  protected static class InnerUnbinder<T extends ReferenceListActivity> implements Unbinder {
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

    protected void clearFields(T target) {
      target.showOrHideReference = null;
      target.searchView = null;
    }
  }
}
