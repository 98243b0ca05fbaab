/*
 * Binds only the holder's card field to the view with the footprint item id, and nulls it on
 * unbind; the lookup runs once, in the UI-thread constructor.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class FootprintHybridHorizontalAdapter$HolderStart_ViewBinding<T extends FootprintHybridHorizontalAdapter.HolderStart> implements Unbinder {
  protected T target;

  @UiThread
  public FootprintHybridHorizontalAdapter$HolderStart_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if no view has this id or the view is not a CardView; the quoted text names the field
    // in that error.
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
