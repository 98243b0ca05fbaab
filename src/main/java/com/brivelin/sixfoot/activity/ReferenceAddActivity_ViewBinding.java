/*
 * Assigns the activity's pager and tabs fields from required views in source, checking that they
 * are a CustomViewPager and a TabLayout. unbind nulls both fields and then target, so a repeated
 * unbind throws IllegalStateException.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.CustomViewPager;

public class ReferenceAddActivity_ViewBinding<T extends ReferenceAddActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReferenceAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong view type throws IllegalStateException naming the field, before tabs
    // is looked up.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager = null;
    target.tabs = null;

    this.target = null;
  }
}
