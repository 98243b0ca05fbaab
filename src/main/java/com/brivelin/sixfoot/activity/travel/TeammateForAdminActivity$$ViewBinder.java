/*
 * Binds TeammateForAdminActivity's two ListView fields to the views with the matching ids, and
 * clears them on unbind. bind creates the unbinder first. For each field it then finds the
 * required view in source and casts it to the field's type. The returned InnerUnbinder holds the
 * activity until unbind nulls both fields.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class TeammateForAdminActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.travel.TeammateForAdminActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.xl_teammate_added, "field 'xl_teammate_added'");
    target.xl_teammate_added = finder.castView(view, R.id.xl_teammate_added, "field 'xl_teammate_added'");
    view = finder.findRequiredView(source, R.id.xl_teammate_waitadd, "field 'xl_teammate_waitadd'");
    target.xl_teammate_waitadd = finder.castView(view, R.id.xl_teammate_waitadd, "field 'xl_teammate_waitadd'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.brivelin.sixfoot.activity.travel.TeammateForAdminActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: the first unbind sets it to null, so a second call
      // throws rather than clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.xl_teammate_added = null;
      target.xl_teammate_waitadd = null;
    }
  }
}
