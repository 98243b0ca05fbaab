/*
 * Binds the header's single banner ImageView to the holder and releases it on unbind, which may be
 * called only once.
 */
package com.brivelin.sixfoot.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class SelectedTrackAdapter$HeaderHolder_ViewBinding<T extends SelectedTrackAdapter.HeaderHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SelectedTrackAdapter$HeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Finds id banner in source and stores it into bannerView. It throws if that id is absent or
    // the view is not an ImageView.
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bannerView = null;

    this.target = null;
  }
}
