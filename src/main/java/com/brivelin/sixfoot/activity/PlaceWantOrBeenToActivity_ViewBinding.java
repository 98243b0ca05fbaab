/*
 * Assigns a tab layout and a view pager from the layout to the target activity and nulls them
 * again on unbind. A second unbind throws because target is already null.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class PlaceWantOrBeenToActivity_ViewBinding<T extends PlaceWantOrBeenToActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PlaceWantOrBeenToActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.slidingTabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabs'", TabLayout.class);
    // The tabs and the pager are only looked up; nothing here links them to each other.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.slidingTabs = null;
    target.viewpager = null;

    this.target = null;
  }
}
