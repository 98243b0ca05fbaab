/*
 * Binds the tvKeyword TextView and the viewDivider View of a keyword row holder through
 * ButterKnife's Finder and returns an Unbinder that clears both fields again. bind must run before
 * the holder's fields are used, and the returned Unbinder can release them only once.
 */
package com.brivelin.sixfootPro.biz.search.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class SearchKeywordAdapter$ItemHolder$$ViewBinder<T extends SearchKeywordAdapter.ItemHolder> implements ViewBinder<T> {
  @Override
  @CallSuper
  @NonNull
  public Unbinder bind(@NonNull Finder finder, @NonNull T target, @Nullable Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // A required lookup fails with an exception if the id is absent from the row layout, rather
    // than leaving the field null.
    view = finder.findRequiredView(source, R.id.tvKeyword, "field 'tvKeyword'");
    target.tvKeyword = finder.castView(view, R.id.tvKeyword, "field 'tvKeyword'");
    view = finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    // viewDivider is declared as a plain View, so no cast is needed.
    target.viewDivider = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SearchKeywordAdapter.ItemHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    @CallSuper
    public final void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);

      // Dropping the reference makes later unbind calls fail and releases the holder.
      this.target = null;
    }

    protected void clearViews(T target) {
      target.tvKeyword = null;
      target.viewDivider = null;
    }
  }
}
