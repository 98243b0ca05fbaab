/*
 * Fills the activity's xl_following_list field with the XListView found by id under the source
 * view; unbind later nulls that field and drops the activity reference.
 */
package com.brivelin.sixfoot.activity.self;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public class FollowActivity_ViewBinding<T extends FollowActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FollowActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with an exception naming this field if the id is missing or the view is not an
    // XListView.
    target.xl_following_list = Utils.findRequiredViewAsType(source, R.id.xl_following_list, "field 'xl_following_list'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xl_following_list = null;

    this.target = null;
  }
}
