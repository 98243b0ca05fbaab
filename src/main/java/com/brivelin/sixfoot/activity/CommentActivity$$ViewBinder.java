/*
 * Looks up the frame container in a CommentActivity's layout, casts it to FrameLayout and stores
 * it in the activity's field for ButterKnife. The returned unbinder sets the field back to null on
 * its first unbind and throws IllegalStateException on any later one.
 */
package com.brivelin.sixfoot.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class CommentActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.CommentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Throws if R.id.frame is missing or is not a FrameLayout.
    target.frame = (android.widget.FrameLayout) finder.castView(finder.findRequiredView(source, R.id.frame, "field 'frame'"), R.id.frame, "field 'frame'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.brivelin.sixfoot.activity.CommentActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.frame = null;
    }
  }
}
