/*
 * Looks up RemindActivity's container FrameLayout in the source view and stores it on the
 * activity, then clears it on unbind. Because unbind nulls target, a second unbind throws
 * IllegalStateException.
 */
package com.brivelin.sixfoot.fragments.message.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class RemindActivity_ViewBinding<T extends RemindActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RemindActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.container is missing or is not a FrameLayout. The quoted field name is used
    // in that error message.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;

    this.target = null;
  }
}
