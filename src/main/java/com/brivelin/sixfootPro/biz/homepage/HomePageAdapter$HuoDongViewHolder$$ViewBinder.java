/*
 * Binds seven views of the HuoDong holder: a title, two subtitles, a nick name, an avatar, a cover
 * and the containing view. Each is found by id in the source, cast to its field's type and
 * assigned, and the unbinder returned from bind sets all seven back to null on its single allowed
 * unbind call.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$HuoDongViewHolder$$ViewBinder<T extends HomePageAdapter.HuoDongViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair of lines passes the same id and description to both calls, once to find and once
    // to cast, so either failure message names the same field.
    view = finder.findRequiredView(source, R.id.tvAdTitle, "field 'tvAdTitle'");
    target.tvAdTitle = finder.castView(view, R.id.tvAdTitle, "field 'tvAdTitle'");
    view = finder.findRequiredView(source, R.id.tvAdSubtitleLeft, "field 'tvAdSubtitleLeft'");
    target.tvAdSubtitleLeft = finder.castView(view, R.id.tvAdSubtitleLeft, "field 'tvAdSubtitleLeft'");
    view = finder.findRequiredView(source, R.id.tvAdSubtitleRight, "field 'tvAdSubtitleRight'");
    target.tvAdSubtitleRight = finder.castView(view, R.id.tvAdSubtitleRight, "field 'tvAdSubtitleRight'");
    view = finder.findRequiredView(source, 2131299285, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, 2131299285, "field 'tvNickName'");
    view = finder.findRequiredView(source, 2131297128, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, 2131297128, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.ivAdCover, "field 'ivAdCover'");
    target.ivAdCover = finder.castView(view, R.id.ivAdCover, "field 'ivAdCover'");
    view = finder.findRequiredView(source, R.id.viewHuoDong, "field 'viewHuoDong'");
    target.viewHuoDong = finder.castView(view, R.id.viewHuoDong, "field 'viewHuoDong'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.HuoDongViewHolder> implements Unbinder {
    private T target;

    /**
     * The target is the unbinder's only state and also serves as its not-yet-cleared flag.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Throws IllegalStateException on a second unbind, since target is null by then.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * Clears the same seven fields as bind, so after unbinding the holder refers to none of its
     * views.
     */
    protected void clearFields(T target) {
      target.tvAdTitle = null;
      target.tvAdSubtitleLeft = null;
      target.tvAdSubtitleRight = null;
      target.tvNickName = null;
      target.ivAvatar = null;
      target.ivAdCover = null;
      target.viewHuoDong = null;
    }
  }
}
