/*
 * Binds the single recycler view to the target activity's field and clears it again on unbind,
 * which throws if the binding was already released.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class MapZoomLevelTipActivity_ViewBinding<T extends MapZoomLevelTipActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MapZoomLevelTipActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the reference lets the recycler view be collected along with its layout.
    target.recyclerView = null;

    this.target = null;
  }
}
