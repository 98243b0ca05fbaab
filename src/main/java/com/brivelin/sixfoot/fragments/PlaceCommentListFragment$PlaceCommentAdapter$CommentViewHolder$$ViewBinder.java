/*
 * Binds the six views of one place-comment row to CommentViewHolder: avatar, nickname, date,
 * rating bar, comment text and like count. Every view is required, so a layout that lacks any of
 * these ids fails in findRequiredView. Each view is cast to its field's declared type. The
 * returned unbinder keeps the holder until unbind, which nulls all six fields and then the holder
 * reference.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public class PlaceCommentListFragment$PlaceCommentAdapter$CommentViewHolder$$ViewBinder<T extends PlaceCommentListFragment.PlaceCommentAdapter.CommentViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_comment_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_comment_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_comment_nickname, "field 'tvCommentNickname'");
    target.tvCommentNickname = finder.castView(view, R.id.tv_comment_nickname, "field 'tvCommentNickname'");
    view = finder.findRequiredView(source, R.id.tv_comment_date, "field 'tvCommentDate'");
    target.tvCommentDate = finder.castView(view, R.id.tv_comment_date, "field 'tvCommentDate'");
    view = finder.findRequiredView(source, R.id.rating, "field 'rating'");
    target.rating = finder.castView(view, R.id.rating, "field 'rating'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'");
    target.tvComment = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
    // The like-count field is filled from id tv_liked_count; the field name and the id differ
    // here.
    view = finder.findRequiredView(source, R.id.tv_liked_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.tv_liked_count, "field 'tvLikeCount'");
    return unbinder;
  }

  /**
   * Overridable hook; bind returns whatever unbinder it creates.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PlaceCommentListFragment.PlaceCommentAdapter.CommentViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind finds the holder already cleared and throws instead of nulling again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      releaseViews(target);

      // Dropping the holder reference is what marks these bindings as cleared.
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.ivAvatar = null;
      target.tvCommentNickname = null;
      target.tvCommentDate = null;
      target.rating = null;
      target.tvComment = null;
      target.tvLikeCount = null;
    }
  }
}
