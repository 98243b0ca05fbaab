/*
 * Binds the guide screen's pager and page indicator to the target activity's fields by id and
 * attaches no click handlers. Both lookups throw if the id is missing or the view is of another
 * class. unbind nulls both fields and then the target, so a second unbind throws
 * IllegalStateException.
 */
package com.brivelin.sixfootPro.biz.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GuideActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The view_pager element must be a CustomViewPager, or the cast fails during binding.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.pageIndicator = null;

    this.target = null;
  }
}
