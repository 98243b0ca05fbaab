/*
 * Binds the track type picker dialog's RecyclerView from the inflated source view and clears it in
 * unbind(), which throws if called a second time.
 */
package com.brivelin.sixfootPro.biz.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TrackTypePickerDialog_ViewBinding<T extends TrackTypePickerDialog> implements Unbinder {
  protected T target;

  @UiThread
  public TrackTypePickerDialog_ViewBinding(T target, View source) {
    this.target = target;

    // This throws at bind time if the layout lacks R.id.recyclerView or if that view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
