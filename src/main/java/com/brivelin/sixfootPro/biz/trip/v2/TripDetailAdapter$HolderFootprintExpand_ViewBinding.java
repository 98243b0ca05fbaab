/*
 * Binds the single expand-footprints button of a TripDetailAdapter.HolderFootprintExpand row and
 * clears it on unbind. It implements Unbinder directly rather than extending the footprint base
 * binding, so its layout is not required to contain the shared footprint views.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TripDetailAdapter$HolderFootprintExpand_ViewBinding<T extends TripDetailAdapter.HolderFootprintExpand> implements Unbinder {
  protected T target;

  @UiThread
  public TripDetailAdapter$HolderFootprintExpand_ViewBinding(T target, View source) {
    this.target = target;

    target.btnExpandFootprints = Utils.findRequiredViewAsType(source, R.id.btnExpandFootprints, "field 'btnExpandFootprints'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat call throws here because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnExpandFootprints = null;

    this.target = null;
  }
}
