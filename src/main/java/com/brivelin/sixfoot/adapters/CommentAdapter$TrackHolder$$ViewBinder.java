/*
 * Connects a comment row holder's avatar ImageView and its comment, nickname and date TextViews to
 * the views with the matching ids in the inflated row, and nulls them on unbind. bind finds each
 * id in source, casts the view to the field's declared type and assigns it. If an id is missing or
 * the type differs, it stops with an error naming the field.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class CommentAdapter$TrackHolder$$ViewBinder<T extends com.brivelin.sixfoot.adapters.CommentAdapter.TrackHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.drawee_view, "field 'draweeView'");
    target.draweeView = finder.castView(view, R.id.drawee_view, "field 'draweeView'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'");
    target.tvComment = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_comment_date, "field 'tvCommentDate'");
    target.tvCommentDate = finder.castView(view, R.id.tv_comment_date, "field 'tvCommentDate'");
    return unbinder;
  }

  /**
   * Overridable so a subclass binder can return an InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.brivelin.sixfoot.adapters.CommentAdapter.TrackHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first unbind sets target to null, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.draweeView = null;
      target.tvComment = null;
      target.tvNickname = null;
      target.tvCommentDate = null;
    }
  }
}
