/*
 * Connects the activity's xl_moretrips_list field to the XListView with the same id under the
 * source view, and unbind undoes this so the activity stops holding the view.
 */
package com.brivelin.sixfoot.activity.self;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public class MoreTripsActivity_ViewBinding<T extends MoreTripsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MoreTripsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.xl_moretrips_list = Utils.findRequiredViewAsType(source, R.id.xl_moretrips_list, "field 'xl_moretrips_list'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xl_moretrips_list = null;

    // Clearing target last means any later unbind call hits the null check and throws.
    this.target = null;
  }
}
