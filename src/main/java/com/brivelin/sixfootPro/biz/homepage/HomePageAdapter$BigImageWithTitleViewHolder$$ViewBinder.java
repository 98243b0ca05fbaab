/*
 * Binds six views of the big-image-with-title holder: each id is looked up in the source, cast to
 * the field's declared type and assigned, and the returned unbinder later nulls those same six
 * fields.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$BigImageWithTitleViewHolder$$ViewBinder<T extends HomePageAdapter.BigImageWithTitleViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // castView throws, naming this field, when the found view does not match the field's declared
    // type; findRequiredView has already thrown if the id was absent.
    view = finder.findRequiredView(source, R.id.tvBitImageTitle, "field 'tvBitImageTitle'");
    target.tvBitImageTitle = finder.castView(view, R.id.tvBitImageTitle, "field 'tvBitImageTitle'");
    view = finder.findRequiredView(source, R.id.ivBigImage, "field 'ivBigImage'");
    target.ivBigImage = finder.castView(view, R.id.ivBigImage, "field 'ivBigImage'");
    view = finder.findRequiredView(source, R.id.tvTag, "field 'tvTag'");
    target.tvTag = finder.castView(view, R.id.tvTag, "field 'tvTag'");
    // The field ll_ad_view keeps the id's name as is, while viewAd below comes from the id
    // view_ad; the description string names the field, not the id.
    view = finder.findRequiredView(source, R.id.ll_ad_view, "field 'll_ad_view'");
    target.ll_ad_view = finder.castView(view, R.id.ll_ad_view, "field 'll_ad_view'");
    view = finder.findRequiredView(source, R.id.view_ad, "field 'viewAd'");
    target.viewAd = finder.castView(view, R.id.view_ad, "field 'viewAd'");
    view = finder.findRequiredView(source, R.id.advert_container, "field 'advertContainer'");
    target.advertContainer = finder.castView(view, R.id.advert_container, "field 'advertContainer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.BigImageWithTitleViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws here because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * Must stay in step with bind, since a field added there but not here would keep its view
     * after unbinding.
     */
    protected void clearFields(T target) {
      target.tvBitImageTitle = null;
      target.ivBigImage = null;
      target.tvTag = null;
      target.ll_ad_view = null;
      target.viewAd = null;
      target.advertContainer = null;
    }
  }
}
