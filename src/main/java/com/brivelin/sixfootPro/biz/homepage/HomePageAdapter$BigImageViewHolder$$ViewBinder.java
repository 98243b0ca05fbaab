/*
 * Fills the big-image holder's five view fields by looking up each id in the source, casting the
 * view to the field's type and storing it. The returned unbinder later sets the same five fields
 * to null and throws if asked a second time.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belvivex.circlelib.R;

public class HomePageAdapter$BigImageViewHolder$$ViewBinder<T extends HomePageAdapter.BigImageViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Ids here come from three resource classes, the imported R and two fully qualified ones, and
    // each must resolve to a view inside the bound layout or findRequiredView throws.
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, com.brivelin.sixfoot.R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, com.velneria.ads.R.id.Fh, "field 'tvSubTitle'");
    target.tvSubTitle = finder.castView(view, com.velneria.ads.R.id.Fh, "field 'tvSubTitle'");
    view = finder.findRequiredView(source, com.velneria.ads.R.id.FY, "field 'viewHeaderItem'");
    target.viewHeaderItem = finder.castView(view, com.velneria.ads.R.id.FY, "field 'viewHeaderItem'");
    view = finder.findRequiredView(source, com.velneria.ads.R.id.as, "field 'adTag'");
    target.adTag = finder.castView(view, com.velneria.ads.R.id.as, "field 'adTag'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.BigImageViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second call, after which target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Drops the reference so this unbinder no longer keeps the holder reachable.
      this.target = null;
    }

    protected void clearFields(T target) {
      target.cover = null;
      target.tvTitle = null;
      target.tvSubTitle = null;
      target.viewHeaderItem = null;
      target.adTag = null;
    }
  }
}
