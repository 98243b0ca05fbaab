/*
 * Binds an ImportTrackActivity to the ListView with id list, throwing at bind time if it is absent
 * or of another type; unbind nulls the list field and the target, and a second unbind throws.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class ImportTrackActivity_ViewBinding<T extends ImportTrackActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ImportTrackActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list = null;

    this.target = null;
  }
}
