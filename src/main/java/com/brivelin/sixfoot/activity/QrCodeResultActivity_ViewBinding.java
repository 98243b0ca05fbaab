/*
 * Finds the required result TextView in source and assigns it to the activity's tvQrResult field.
 * unbind clears that field and then target, so a second unbind throws IllegalStateException.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class QrCodeResultActivity_ViewBinding<T extends QrCodeResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QrCodeResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView.
    target.tvQrResult = Utils.findRequiredViewAsType(source, R.id.tv_qr_result, "field 'tvQrResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvQrResult = null;

    this.target = null;
  }
}
