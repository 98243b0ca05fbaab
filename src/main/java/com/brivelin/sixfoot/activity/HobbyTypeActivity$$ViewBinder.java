/*
 * Binds the tag cloud container of a HobbyTypeActivity through ButterKnife: bind finds the view
 * with id tc_hobbytype_container, requires it to exist, casts it to TagCloudLayout and stores it
 * on the target, then returns an InnerUnbinder.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.TagCloudLayout.TagCloudLayout;

public class HobbyTypeActivity$$ViewBinder<T extends HobbyTypeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tc_hobbytype_container, "field 'tc_hobbytype_container'");
    target.tc_hobbytype_container = finder.castView(view, R.id.tc_hobbytype_container, "field 'tc_hobbytype_container'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  @SuppressWarnings("unchecked")
  protected static class InnerUnbinder<T extends HobbyTypeActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbind can run only once per binding: the first call nulls the container field and drops
      // the target, and any later call throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.tc_hobbytype_container = null;
    }
  }
}
