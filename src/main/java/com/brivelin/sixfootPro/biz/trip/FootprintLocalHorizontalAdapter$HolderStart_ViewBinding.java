/*
 * Fills the holder's single card field from the view with the footprint item id, and clears it on
 * unbind.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class FootprintLocalHorizontalAdapter$HolderStart_ViewBinding<T extends FootprintLocalHorizontalAdapter.HolderStart> implements Unbinder {
  protected T target;

  @UiThread
  public FootprintLocalHorizontalAdapter$HolderStart_ViewBinding(T target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.footprintItem, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a repeated unbind, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardView = null;

    this.target = null;
  }
}
