/*
 * This is a ButterKnife binder for the region screen. bind looks up the required list view by id,
 * stores it in the target's field and returns an unbinder that clears that field.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class ReginonActivity$$ViewBinder<T extends ReginonActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView reports an error naming the field when the layout lacks this id, rather
    // than returning null.
    view = finder.findRequiredView(source, R.id.lv_destination_reginon, "field 'lv_destination_reginon'");
    target.lv_destination_reginon = finder.castView(view, R.id.lv_destination_reginon, "field 'lv_destination_reginon'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ReginonActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works once. A second call throws because the target reference was cleared by the
      // first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.lv_destination_reginon = null;
    }
  }
}
