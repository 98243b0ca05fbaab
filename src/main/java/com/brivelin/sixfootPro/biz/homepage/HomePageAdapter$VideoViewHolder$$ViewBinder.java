package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

/**
 * Binds the ten views of a recommended video card. Every lookup is required, so a missing id fails
 * at bind time with a message naming the field, not later as a null reference.
 */
public class HomePageAdapter$VideoViewHolder$$ViewBinder<T extends HomePageAdapter.VideoViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tvRecommendVideoTitle, "field 'tvRecommendVideoTitle'");
    target.tvRecommendVideoTitle = finder.castView(view, R.id.tvRecommendVideoTitle, "field 'tvRecommendVideoTitle'");
    view = finder.findRequiredView(source, R.id.tvNickName, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tvNickName, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'");
    target.tvDateTime = finder.castView(view, R.id.tvDateTime, "field 'tvDateTime'");
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tvVideoLocation, "field 'tvVideoLocation'");
    target.tvVideoLocation = finder.castView(view, R.id.tvVideoLocation, "field 'tvVideoLocation'");
    view = finder.findRequiredView(source, R.id.tvVideoViewTimeNumber, "field 'tvVideoViewTimeNumber'");
    target.tvVideoViewTimeNumber = finder.castView(view, R.id.tvVideoViewTimeNumber, "field 'tvVideoViewTimeNumber'");
    view = finder.findRequiredView(source, R.id.tvVideoCollectNumber, "field 'tvVideoCollectNumber'");
    target.tvVideoCollectNumber = finder.castView(view, R.id.tvVideoCollectNumber, "field 'tvVideoCollectNumber'");
    view = finder.findRequiredView(source, R.id.tvVideoCommentNumber, "field 'tvVideoCommentNumber'");
    target.tvVideoCommentNumber = finder.castView(view, R.id.tvVideoCommentNumber, "field 'tvVideoCommentNumber'");
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.viewPlayVideo, "field 'viewPlayVideo'");
    target.viewPlayVideo = finder.castView(view, R.id.viewPlayVideo, "field 'viewPlayVideo'");
    return unbinder;
  }

  /**
   * Overridable factory so a subclass binder can return its own unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomePageAdapter.VideoViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind is final and one-shot. A second call throws, and target is dropped only after the
      // fields are cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must clear the same ten fields that bind assigns.
     */
    protected void unbind(T target) {
      target.tvRecommendVideoTitle = null;
      target.tvNickName = null;
      target.tvDateTime = null;
      target.ivAvatar = null;
      target.tvVideoLocation = null;
      target.tvVideoViewTimeNumber = null;
      target.tvVideoCollectNumber = null;
      target.tvVideoCommentNumber = null;
      target.ivCover = null;
      target.viewPlayVideo = null;
    }
  }
}
