package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

/**
 * Binds eleven views of an ad-style row that shows a user. All are required, so the layout must
 * carry each id, including tvNickName, ivAvatar and tvTag, which other holders also bind.
 */
public class HomePageAdapter$SmallImageWithUserViewHolder$$ViewBinder<T extends HomePageAdapter.SmallImageWithUserViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tvAdTitle, "field 'tvAdTitle'");
    target.tvAdTitle = finder.castView(view, R.id.tvAdTitle, "field 'tvAdTitle'");
    view = finder.findRequiredView(source, R.id.tvAdSubtitleLeft, "field 'tvAdSubtitleLeft'");
    target.tvAdSubtitleLeft = finder.castView(view, R.id.tvAdSubtitleLeft, "field 'tvAdSubtitleLeft'");
    view = finder.findRequiredView(source, R.id.tvAdSubtitleRight, "field 'tvAdSubtitleRight'");
    target.tvAdSubtitleRight = finder.castView(view, R.id.tvAdSubtitleRight, "field 'tvAdSubtitleRight'");
    view = finder.findRequiredView(source, R.id.tvNickName, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tvNickName, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.ivAdCover, "field 'ivAdCover'");
    target.ivAdCover = finder.castView(view, R.id.ivAdCover, "field 'ivAdCover'");
    view = finder.findRequiredView(source, R.id.tvNumbersLeft, "field 'tvNumbersLeft'");
    target.tvNumbersLeft = finder.castView(view, R.id.tvNumbersLeft, "field 'tvNumbersLeft'");
    // The id tvNumbersRight fills the field tvArticleNumbersRight, and the error text names that
    // field, not the id.
    view = finder.findRequiredView(source, R.id.tvNumbersRight, "field 'tvArticleNumbersRight'");
    target.tvArticleNumbersRight = finder.castView(view, R.id.tvNumbersRight, "field 'tvArticleNumbersRight'");
    view = finder.findRequiredView(source, R.id.viewTrip, "field 'viewTrip'");
    target.viewTrip = finder.castView(view, R.id.viewTrip, "field 'viewTrip'");
    view = finder.findRequiredView(source, R.id.tvTag, "field 'tvTag'");
    target.tvTag = finder.castView(view, R.id.tvTag, "field 'tvTag'");
    view = finder.findRequiredView(source, R.id.tvNumbersViewTimes, "field 'tvNumbersViewTimes'");
    target.tvNumbersViewTimes = finder.castView(view, R.id.tvNumbersViewTimes, "field 'tvNumbersViewTimes'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.SmallImageWithUserViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind may run only once per bind. The second call throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields set in bind so the holder stops referencing the inflated views. A
     * field added to bind needs a matching line here.
     */
    protected void unbind(T target) {
      target.tvAdTitle = null;
      target.tvAdSubtitleLeft = null;
      target.tvAdSubtitleRight = null;
      target.tvNickName = null;
      target.ivAvatar = null;
      target.ivAdCover = null;
      target.tvNumbersLeft = null;
      target.tvArticleNumbersRight = null;
      target.viewTrip = null;
      target.tvTag = null;
      target.tvNumbersViewTimes = null;
    }
  }
}
