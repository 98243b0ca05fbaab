package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

/**
 * Binds the recommended-users block: a nested list, its title and a refresh button. Each view is
 * required, so bind throws if the layout lacks any id.
 */
public class HomePageAdapter$UsersViewHolder$$ViewBinder<T extends HomePageAdapter.UsersViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.recyclerRecommendUsers, "field 'recyclerRecommendUsers'");
    target.recyclerRecommendUsers = finder.castView(view, R.id.recyclerRecommendUsers, "field 'recyclerRecommendUsers'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btnRefreshUser, "field 'btnRefreshUser'");
    target.btnRefreshUser = finder.castView(view, R.id.btnRefreshUser, "field 'btnRefreshUser'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.UsersViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a double unbind, since target is null after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.recyclerRecommendUsers = null;
      target.tvTitle = null;
      target.btnRefreshUser = null;
    }
  }
}
