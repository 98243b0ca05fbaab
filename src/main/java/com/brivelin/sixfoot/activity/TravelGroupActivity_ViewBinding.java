/*
 * Looks up three required views in source and stores them in the activity's fields: an XListView,
 * a RelativeLayout and a TextView. unbind nulls the three fields and then target. No click
 * handling is installed, so unbind has no listeners to detach.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public class TravelGroupActivity_ViewBinding<T extends TravelGroupActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TravelGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong view class throws IllegalStateException here, leaving the later two
    // fields unset.
    target.xl_sample = Utils.findRequiredViewAsType(source, R.id.xl_sample, "field 'xl_sample'", XListView.class);
    target.rl_sample_xlistview = Utils.findRequiredViewAsType(source, R.id.rl_sample_xlistview, "field 'rl_sample_xlistview'", RelativeLayout.class);
    target.tv_travelgroup_noactivities = Utils.findRequiredViewAsType(source, R.id.tv_travelgroup_noactivities, "field 'tv_travelgroup_noactivities'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xl_sample = null;
    target.rl_sample_xlistview = null;
    target.tv_travelgroup_noactivities = null;

    this.target = null;
  }
}
