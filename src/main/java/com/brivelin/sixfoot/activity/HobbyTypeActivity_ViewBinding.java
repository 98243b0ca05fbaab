/*
 * Binds a HobbyTypeActivity to a TagCloudLayout from the app's show utilities, stored in
 * tc_hobbytype_container after a required, type-checked lookup that throws if the id is missing.
 * unbind clears the field and target and rejects a repeat call.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.TagCloudLayout.TagCloudLayout;

public class HobbyTypeActivity_ViewBinding<T extends HobbyTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HobbyTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tc_hobbytype_container = Utils.findRequiredViewAsType(source, R.id.tc_hobbytype_container, "field 'tc_hobbytype_container'", TagCloudLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tc_hobbytype_container = null;

    this.target = null;
  }
}
