/*
 * Adds the cover image of a photo footprint row to the shared footprint binding. The base binds
 * the common views first; then cover is looked up as a RatioImageView. unbind clears cover and
 * then hands over to the base unbind.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.belvivex.circlelib.R;

public class TripDetailAdapter$HolderFootprintPhoto_ViewBinding<T extends TripDetailAdapter.HolderFootprintPhoto> extends TripDetailAdapter$HolderFootprintBase_ViewBinding<T> {
  @UiThread
  public TripDetailAdapter$HolderFootprintPhoto_ViewBinding(T target, View source) {
    super(target, source);

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RatioImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;

    // Called after cover is cleared, since the base nulls target.
    super.unbind();
  }
}
