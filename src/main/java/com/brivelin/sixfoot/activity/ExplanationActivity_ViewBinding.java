/*
 * Binds an ExplanationActivity's one text view by id into tvExplanation, throwing at construction
 * if the layout lacks it or it is not a TextView; unbind nulls that field and the target, so
 * calling it twice throws.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class ExplanationActivity_ViewBinding<T extends ExplanationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExplanationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvExplanation = Utils.findRequiredViewAsType(source, R.id.tv_explanation, "field 'tvExplanation'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvExplanation = null;

    this.target = null;
  }
}
