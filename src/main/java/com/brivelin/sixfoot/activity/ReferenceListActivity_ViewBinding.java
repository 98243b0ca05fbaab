/*
 * Binds the activity's showOrHideReference field to the required CheckBox in source and clears it
 * in unbind. No listener is attached here, so unbind has nothing to detach.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class ReferenceListActivity_ViewBinding<T extends ReferenceListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReferenceListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.showOrHideReference = Utils.findRequiredViewAsType(source, R.id.showOrHideReference, "field 'showOrHideReference'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind raises this error because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.showOrHideReference = null;

    this.target = null;
  }
}
