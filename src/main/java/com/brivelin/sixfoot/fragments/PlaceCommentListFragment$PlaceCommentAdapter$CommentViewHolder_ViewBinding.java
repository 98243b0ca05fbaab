/*
 * Connects a comment row's six views to the fields of its view holder, and releases them again on
 * unbind. The constructor looks up each view under its resource id in the inflated row and casts
 * it to the field's type. unbind() sets those fields to null and drops the target reference, so
 * each binding can be released only once.
 */
package com.brivelin.sixfoot.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public class PlaceCommentListFragment$PlaceCommentAdapter$CommentViewHolder_ViewBinding<T extends PlaceCommentListFragment.PlaceCommentAdapter.CommentViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PlaceCommentListFragment$PlaceCommentAdapter$CommentViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // Throws when the id is missing from the row or the view has a different type; the quoted text
    // names the field in that error.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_comment_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvCommentNickname = Utils.findRequiredViewAsType(source, R.id.tv_comment_nickname, "field 'tvCommentNickname'", TextView.class);
    target.tvCommentDate = Utils.findRequiredViewAsType(source, R.id.tv_comment_date, "field 'tvCommentDate'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", FlexibleRatingBar.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_liked_count, "field 'tvLikeCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws, so each instance supports exactly
    // one bind/unbind cycle.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvCommentNickname = null;
    target.tvCommentDate = null;
    target.rating = null;
    target.tvComment = null;
    target.tvLikeCount = null;

    // Without this, the binding would keep the view holder reachable and the guard above would not
    // catch a repeated unbind.
    this.target = null;
  }
}
