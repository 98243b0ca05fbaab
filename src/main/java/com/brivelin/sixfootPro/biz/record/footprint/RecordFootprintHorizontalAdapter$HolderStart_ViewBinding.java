/*
 * Binds the start holder's single card view from its item view and releases it on unbind. Calling
 * unbind twice throws.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class RecordFootprintHorizontalAdapter$HolderStart_ViewBinding<T extends RecordFootprintHorizontalAdapter.HolderStart> implements Unbinder {
  protected T target;

  @UiThread
  public RecordFootprintHorizontalAdapter$HolderStart_ViewBinding(T target, View source) {
    this.target = target;

    // This throws if footprintItem is missing or is not a CardView, so cardView is never set to a
    // view of the wrong type.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.footprintItem, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardView = null;

    this.target = null;
  }
}
