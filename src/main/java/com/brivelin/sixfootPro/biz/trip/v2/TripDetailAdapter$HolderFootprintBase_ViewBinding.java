/*
 * Binds the six views that every footprint row shares onto a TripDetailAdapter.HolderFootprintBase
 * holder. The audio, photo, text and video bindings extend this class. Their constructors call
 * this one first and then add their own views. Their unbind methods clear their own fields before
 * calling this unbind, which clears these six and drops the target.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class TripDetailAdapter$HolderFootprintBase_ViewBinding<T extends TripDetailAdapter.HolderFootprintBase> implements Unbinder {
  /**
   * Protected so that subclasses can read the holder in their own unbind. It is null once the
   * bindings are cleared.
   */
  protected T target;

  /**
   * Fails with IllegalStateException if any of the six ids is missing from source or holds a view
   * of another class.
   */
  @UiThread
  public TripDetailAdapter$HolderFootprintBase_ViewBinding(T target, View source) {
    this.target = target;

    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", IconFontTextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", IconFontTextView.class);
    target.elevation = Utils.findRequiredViewAsType(source, R.id.elevation, "field 'elevation'", IconFontTextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore, "field 'tvMore'", IconFontTextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'tvPosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.startTime = null;
    target.place = null;
    target.elevation = null;
    target.tvMore = null;
    target.description = null;
    target.tvPosition = null;

    this.target = null;
  }
}
