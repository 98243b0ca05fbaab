/*
 * Connects a CommentAdapter.TrackHolder to its row layout: the constructor finds the image view,
 * comment text, nickname and comment date views inside source and stores them in the holder's
 * fields, and unbind later clears them. Build one binding per holder view; unbind may run only
 * once.
 */
package com.brivelin.sixfoot.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class CommentAdapter$TrackHolder_ViewBinding<T extends CommentAdapter.TrackHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CommentAdapter$TrackHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.draweeView = Utils.findRequiredViewAsType(source, R.id.drawee_view, "field 'draweeView'", ImageView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvCommentDate = Utils.findRequiredViewAsType(source, R.id.tv_comment_date, "field 'tvCommentDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.draweeView = null;
    target.tvComment = null;
    target.tvNickname = null;
    target.tvCommentDate = null;

    this.target = null;
  }
}
