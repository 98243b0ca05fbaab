/*
 * Binds the activity's textView and progressBar3 fields to required views in source, a TextView
 * and a ProgressBar. unbind clears both fields and then target, after which any further unbind
 * throws IllegalStateException.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class UpgradeTrackActivity_ViewBinding<T extends UpgradeTrackActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UpgradeTrackActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws IllegalStateException naming the field,
    // before progressBar3 is bound.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.progressBar3 = Utils.findRequiredViewAsType(source, R.id.progressBar3, "field 'progressBar3'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;
    target.progressBar3 = null;

    this.target = null;
  }
}
