/*
 * Binds FollowActivity's single list field to the xl_following_list view and returns an unbinder
 * that sets it back to null. The Finder requires the view to exist and to be an XListView. Each
 * unbinder clears once and throws on a repeated unbind.
 */
package com.brivelin.sixfoot.activity.self;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public class FollowActivity$$ViewBinder<T extends FollowActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.xl_following_list, "field 'xl_following_list'");
    target.xl_following_list = (XListView) finder.castView(view, R.id.xl_following_list, "field 'xl_following_list'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FollowActivity> implements Unbinder {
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

    /**
     * A subclass of this unbinder can override clearFields to null extra fields along with this
     * one.
     */
    protected void clearFields(T target) {
      target.xl_following_list = null;
    }
  }
}
