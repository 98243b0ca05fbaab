/*
 * Binds the photo-wall holder's list view, taken from the id recyclerViewPhotoWall, and its more
 * button into their fields. The returned unbinder sets both to null once and throws if called
 * again.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$PhotoWallViewHolder$$ViewBinder<T extends HomePageAdapter.PhotoWallViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The field recyclerPhotoWall and the id recyclerViewPhotoWall differ in name, and the
    // description names the field so errors point to it.
    view = finder.findRequiredView(source, R.id.recyclerViewPhotoWall, "field 'recyclerPhotoWall'");
    target.recyclerPhotoWall = finder.castView(view, R.id.recyclerViewPhotoWall, "field 'recyclerPhotoWall'");
    view = finder.findRequiredView(source, R.id.btnMorePhotoWall, "field 'btnMorePhotoWall'");
    target.btnMorePhotoWall = finder.castView(view, R.id.btnMorePhotoWall, "field 'btnMorePhotoWall'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.PhotoWallViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * Nulls both fields bind set, so an unbound holder holds no views.
     */
    protected void clearFields(T target) {
      target.recyclerPhotoWall = null;
      target.btnMorePhotoWall = null;
    }
  }
}
