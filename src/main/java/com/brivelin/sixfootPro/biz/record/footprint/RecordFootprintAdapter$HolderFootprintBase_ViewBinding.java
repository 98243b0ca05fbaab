/*
 * Wires the six views shared by every footprint row holder into the holder's fields, and
 * implements Butter Knife's Unbinder to release them. Subclasses extend it per row type: they call
 * this constructor first, and they call super.unbind() before clearing their own fields.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class RecordFootprintAdapter$HolderFootprintBase_ViewBinding<T extends RecordFootprintAdapter.HolderFootprintBase>
  implements Unbinder {
  /**
   * Non-null from construction until unbind(), which also uses null as its already-unbound marker.
   */
  protected T target;

  @UiThread
  public RecordFootprintAdapter$HolderFootprintBase_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or has the wrong view type, so a missing
    // view aborts construction with earlier fields already set.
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
    // Makes a second unbind() fail loudly instead of silently re-clearing fields.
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
