/*
 * Extends the shared footprint binding for text footprint rows, without adding any new field. The
 * constructor looks up four of the base ids a second time as TextView. unbind clears them and then
 * defers to the base unbind.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TripDetailAdapter$HolderFootprintText_ViewBinding<T extends TripDetailAdapter.HolderFootprintText> extends TripDetailAdapter$HolderFootprintBase_ViewBinding<T> {
  @UiThread
  public TripDetailAdapter$HolderFootprintText_ViewBinding(T target, View source) {
    super(target, source);

    // The base has already bound these four ids as IconFontTextView. Looking them up again in the
    // same source yields the same views, now checked only as TextView.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'tvPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These are nulled here and again by the base unbind, which also clears elevation and tvMore
    // and drops target.
    target.startTime = null;
    target.place = null;
    target.description = null;
    target.tvPosition = null;

    super.unbind();
  }
}
