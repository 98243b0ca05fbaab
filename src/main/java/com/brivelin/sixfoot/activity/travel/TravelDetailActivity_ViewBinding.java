/*
 * Binds five views of the activity's layout into the activity's matching fields: a
 * NavigationTabStrip, a ChildViewPager, two RelativeLayout containers and a header ImageView.
 * Unbind nulls the same five fields and then the activity reference, and a second unbind throws.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.scroll.ChildViewPager;
import com.brivelin.sixfoot.showutil.viewpager.NavigationTabStrip;

public class TravelDetailActivity_ViewBinding<T extends TravelDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TravelDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The tab strip and pager are cast to the app's own classes, so the layout must declare those
    // types; a mismatch fails with an exception naming the field.
    target.nts_top = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'nts_top'", NavigationTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ChildViewPager.class);
    target.rl_viewpager = Utils.findRequiredViewAsType(source, R.id.rl_viewpager, "field 'rl_viewpager'", RelativeLayout.class);
    target.rl_travel_detail_head = Utils.findRequiredViewAsType(source, R.id.rl_travel_detail_head, "field 'rl_travel_detail_head'", RelativeLayout.class);
    target.iv_travel_detail_headphoto = Utils.findRequiredViewAsType(source, R.id.iv_travel_detail_headphoto, "field 'iv_travel_detail_headphoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the null check and the clearing use one read of the field.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nts_top = null;
    target.pager = null;
    target.rl_viewpager = null;
    target.rl_travel_detail_head = null;
    target.iv_travel_detail_headphoto = null;

    this.target = null;
  }
}
