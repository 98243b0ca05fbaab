/*
 * Wires seven view fields of a HeaderViewHolder from the source view and releases them later. The
 * constructor looks up each id under source and assigns the view to the holder. unbind() nulls all
 * seven fields and clears target, so the holder keeps no view references afterwards. Calling
 * unbind() again throws.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;

/**
 * Holds a HeaderViewHolder's views: the AutoScrollViewPager, its CircleIndicator, four
 * LinearLayout entries and the FrameLayout active entry.
 */
public class HomePageAdapter$HeaderViewHolder_ViewBinding<T extends HomePageAdapter.HeaderViewHolder> implements Unbinder {
  /**
   * Kept so unbind() can reach the same holder. It is null after unbind().
   */
  protected T target;

  @UiThread
  public HomePageAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The field pager is bound to the pagerAd id. llItemActive is the one entry typed as
    // FrameLayout, so its layout element must be a FrameLayout or a subclass, or that lookup
    // throws.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pagerAd, "field 'pager'", AutoScrollViewPager.class);
    target.llItemTrips = Utils.findRequiredViewAsType(source, R.id.llItemTrips, "field 'llItemTrips'", LinearLayout.class);
    target.llItemHuoDong = Utils.findRequiredViewAsType(source, R.id.llItemHuoDong, "field 'llItemHuoDong'", LinearLayout.class);
    target.llItemDestination = Utils.findRequiredViewAsType(source, R.id.llItemDestination, "field 'llItemDestination'", LinearLayout.class);
    target.llItemActive = Utils.findRequiredViewAsType(source, R.id.llItemActive, "field 'llItemActive'", FrameLayout.class);
    target.llItemYueBan = Utils.findRequiredViewAsType(source, R.id.llItemYueBan, "field 'llItemYueBan'", LinearLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager = null;
    target.llItemTrips = null;
    target.llItemHuoDong = null;
    target.llItemDestination = null;
    target.llItemActive = null;
    target.llItemYueBan = null;
    target.indicator = null;

    this.target = null;
  }
}
