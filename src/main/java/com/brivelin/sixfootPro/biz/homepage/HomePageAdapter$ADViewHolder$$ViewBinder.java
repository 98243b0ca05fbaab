/*
 * Fills the article card holder's view fields from its layout: bind finds eight views in the
 * source by id, casts each to its field's type and stores it, then returns an unbinder holding the
 * same target. A later unbind nulls all eight fields, and a second unbind throws.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$ADViewHolder$$ViewBinder<T extends HomePageAdapter.ADViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so it already holds the target; if a lookup throws, the
    // unbinder is never returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws an exception carrying this description when the source lacks the id,
    // so bind stops at the first missing view.
    view = finder.findRequiredView(source, 2131299216, "field 'tvArticleTitle'");
    target.tvArticleTitle = finder.castView(view, 2131299216, "field 'tvArticleTitle'");
    view = finder.findRequiredView(source, R.id.tvArticleDescription, "field 'tvArticleDescription'");
    target.tvArticleDescription = finder.castView(view, R.id.tvArticleDescription, "field 'tvArticleDescription'");
    view = finder.findRequiredView(source, R.id.tvTag, "field 'tvTag'");
    target.tvTag = finder.castView(view, R.id.tvTag, "field 'tvTag'");
    view = finder.findRequiredView(source, 2131297127, "field 'ivArticleCover'");
    target.ivArticleCover = finder.castView(view, 2131297127, "field 'ivArticleCover'");
    // The field tvArticleNumbersLeft comes from the id tvNumbersLeft, and the right-hand count
    // below follows the same pattern.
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

  /**
   * Overridable, so a subclass can supply an InnerUnbinder whose clearFields nulls more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.ADViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * Nulls exactly the eight fields bind sets, so the holder keeps no view references after
     * unbinding.
     */
    protected void clearFields(T target) {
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
