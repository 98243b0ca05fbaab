/*
 * Binds CommentFragment's comment input and send button to the views with ids et_comment and
 * btn_send. Both views are required, and each is cast to its field's type. bind returns an
 * unbinder that holds the fragment; unbind nulls both fields, then drops the fragment, and a
 * second unbind throws IllegalStateException.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.SendCommentButton;

public class CommentFragment$$ViewBinder<T extends CommentFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.et_comment, "field 'etComment'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
    return unbinder;
  }

  /**
   * Overridable hook; bind always returns whatever unbinder this creates.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CommentFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The target is cleared after the first unbind, so this stops a second unbind from running.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      releaseViews(target);

      this.target = null;
    }

    protected void releaseViews(T target) {
      target.etComment = null;
      target.btnSend = null;
    }
  }
}
