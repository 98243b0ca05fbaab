/*
 * Binds two ListViews, one under xl_teammate_added and one under xl_teammate_waitadd, to the
 * activity's fields of the same names; unbind nulls both and the activity reference.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TeammateForAdminActivity_ViewBinding<T extends TeammateForAdminActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeammateForAdminActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both ids carry the xl_ prefix but are cast only to ListView, so any ListView subclass in the
    // layout passes the check.
    target.xl_teammate_added = Utils.findRequiredViewAsType(source, R.id.xl_teammate_added, "field 'xl_teammate_added'", ListView.class);
    target.xl_teammate_waitadd = Utils.findRequiredViewAsType(source, R.id.xl_teammate_waitadd, "field 'xl_teammate_waitadd'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xl_teammate_added = null;
    target.xl_teammate_waitadd = null;

    this.target = null;
  }
}
