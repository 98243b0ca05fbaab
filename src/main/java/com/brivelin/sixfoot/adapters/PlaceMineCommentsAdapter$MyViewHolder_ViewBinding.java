/*
 * Attaches a PlaceMineCommentsAdapter.MyViewHolder to its row: the constructor resolves the place
 * name, FlexibleRatingBar, comment date and comment text views from source and writes them into
 * the holder, and unbind clears those four fields and then the target.
 */
package com.brivelin.sixfoot.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public class PlaceMineCommentsAdapter$MyViewHolder_ViewBinding<T extends PlaceMineCommentsAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PlaceMineCommentsAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvPlaceName = Utils.findRequiredViewAsType(source, R.id.tv_place_name, "field 'tvPlaceName'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", FlexibleRatingBar.class);
    target.tvCommentDate = Utils.findRequiredViewAsType(source, R.id.tv_comment_date, "field 'tvCommentDate'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is the only state; nulling it last makes any later unbind call throw here rather than
    // clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPlaceName = null;
    target.rating = null;
    target.tvCommentDate = null;
    target.tvComment = null;

    this.target = null;
  }
}
