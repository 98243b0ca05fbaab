/*
 * Binds DiscoveryMainFragment's view pager from the inflated view, and unbind clears the pager
 * field and the held fragment reference.
 */
package com.brivelin.sixfoot.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.CustomViewPager;

public class DiscoveryMainFragment_ViewBinding<T extends DiscoveryMainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DiscoveryMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'pager'", CustomViewPager.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager = null;

    this.target = null;
  }
}
