/*
 * Assigns the plain ListView found by id lv_destination_reginon under the source view to the
 * activity's field; unbind clears that field and then the held activity reference.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class ReginonActivity_ViewBinding<T extends ReginonActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReginonActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The cast is to ListView, so any ListView subclass in the layout also satisfies it.
    target.lv_destination_reginon = Utils.findRequiredViewAsType(source, R.id.lv_destination_reginon, "field 'lv_destination_reginon'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_destination_reginon = null;

    this.target = null;
  }
}
