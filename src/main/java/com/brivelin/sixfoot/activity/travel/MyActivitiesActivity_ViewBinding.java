/*
 * Binds the XListView with id xl_sample to the activity's field of the same name when constructed;
 * unbind nulls that field and the stored activity so the view is no longer referenced through it.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public class MyActivitiesActivity_ViewBinding<T extends MyActivitiesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyActivitiesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.xl_sample = Utils.findRequiredViewAsType(source, R.id.xl_sample, "field 'xl_sample'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xl_sample = null;

    this.target = null;
  }
}
