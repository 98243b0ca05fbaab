/*
 * Binds ZoomLevelHolder's level text and image fields to views inside a list row, and clears them
 * on unbind. Both ids must be present in source. unbind may run once; a second call throws because
 * target is already null.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class MapZoomLevelTipActivity$ZoomLevelAdapter$ZoomLevelHolder_ViewBinding<T extends MapZoomLevelTipActivity.ZoomLevelAdapter.ZoomLevelHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MapZoomLevelTipActivity$ZoomLevelAdapter$ZoomLevelHolder_ViewBinding(T target, View source) {
    this.target = target;

    // These lookups fail if the row layout lacks either id.
    target.tvZoomLevel = Utils.findRequiredViewAsType(source, R.id.tv_zoom_level, "field 'tvZoomLevel'", TextView.class);
    target.ivZoomLevel = Utils.findRequiredViewAsType(source, R.id.iv_zoom_level, "field 'ivZoomLevel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The holder's view fields are null afterwards, so setItem would throw if called again.
    target.tvZoomLevel = null;
    target.ivZoomLevel = null;

    this.target = null;
  }
}
