package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

/**
 * Binds the eight views of a small-image article row. Every lookup is required, so a layout
 * missing any of these ids makes bind throw instead of leaving a field null.
 */
public class HomePageAdapter$SmallImageWithTitleViewHolder$$ViewBinder<T extends HomePageAdapter.SmallImageWithTitleViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tvArticleTitle, "field 'tvArticleTitle'");
    target.tvArticleTitle = finder.castView(view, R.id.tvArticleTitle, "field 'tvArticleTitle'");
    view = finder.findRequiredView(source, R.id.tvArticleDescription, "field 'tvArticleDescription'");
    target.tvArticleDescription = finder.castView(view, R.id.tvArticleDescription, "field 'tvArticleDescription'");
    view = finder.findRequiredView(source, R.id.tvTag, "field 'tvTag'");
    target.tvTag = finder.castView(view, R.id.tvTag, "field 'tvTag'");
    view = finder.findRequiredView(source, R.id.ivArticleCover, "field 'ivArticleCover'");
    target.ivArticleCover = finder.castView(view, R.id.ivArticleCover, "field 'ivArticleCover'");
    // Field and id names differ here. The id is tvNumbersLeft, while the error text names the
    // field tvArticleNumbersLeft, so a missing view is reported under the field name.
    view = finder.findRequiredView(source, R.id.tvNumbersLeft, "field 'tvArticleNumbersLeft'");
    target.tvArticleNumbersLeft = finder.castView(view, R.id.tvNumbersLeft, "field 'tvArticleNumbersLeft'");
    view = finder.findRequiredView(source, R.id.tvNumbersRight, "field 'tvArticleNumbersRight'");
    target.tvArticleNumbersRight = finder.castView(view, R.id.tvNumbersRight, "field 'tvArticleNumbersRight'");
    view = finder.findRequiredView(source, R.id.viewSmallImageWithTitle, "field 'viewSmallImageWithTitle'");
    target.viewSmallImageWithTitle = finder.castView(view, R.id.viewSmallImageWithTitle, "field 'viewSmallImageWithTitle'");
    view = finder.findRequiredView(source, R.id.tvNumbersViewTimes, "field 'tvNumbersViewTimes'");
    target.tvNumbersViewTimes = finder.castView(view, R.id.tvNumbersViewTimes, "field 'tvNumbersViewTimes'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.SmallImageWithTitleViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws. target is nulled only after the fields are cleared, so a throw
      // from an overriding unbind(T) leaves it set.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected so a subclass unbinder can clear extra fields. It must clear the same eight fields
     * that bind assigns.
     */
    protected void unbind(T target) {
      target.tvArticleTitle = null;
      target.tvArticleDescription = null;
      target.tvTag = null;
      target.ivArticleCover = null;
      target.tvArticleNumbersLeft = null;
      target.tvArticleNumbersRight = null;
      target.viewSmallImageWithTitle = null;
      target.tvNumbersViewTimes = null;
    }
  }
}
