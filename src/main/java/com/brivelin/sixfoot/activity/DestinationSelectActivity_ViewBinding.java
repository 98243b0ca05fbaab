/*
 * Binds a DestinationSelectActivity to three required views: a relative layout, a region text view
 * and a detail edit text. Each is copied into the activity field named like its id, and a missing
 * or mistyped view throws during construction.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class DestinationSelectActivity_ViewBinding<T extends DestinationSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DestinationSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_destinatin_select = Utils.findRequiredViewAsType(source, R.id.ll_destinatin_select, "field 'll_destinatin_select'", RelativeLayout.class);
    target.tv_destination_select_region = Utils.findRequiredViewAsType(source, R.id.tv_destination_select_region, "field 'tv_destination_select_region'", TextView.class);
    target.et_destination_detail = Utils.findRequiredViewAsType(source, R.id.et_destination_detail, "field 'et_destination_detail'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing covers the same three fields; a second unbind throws before reaching here because
    // target is already null.
    target.ll_destinatin_select = null;
    target.tv_destination_select_region = null;
    target.et_destination_detail = null;

    this.target = null;
  }
}
