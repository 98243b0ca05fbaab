/*
 * Finds a footprint row's cover image and three text views inside the given source view and stores
 * them on the holder's fields; unbind clears those fields. A binding can be unbound only once,
 * since unbind nulls the target it checks.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.belvivex.circlelib.R;

/**
 * Binds the four row views of a footprint item. The cover id comes from com.belvivex.circlelib's R
 * class; the others come from the app's R class.
 */
public class TripDetailFootprintAdapter$HolderFootprint_ViewBinding<T extends TripDetailFootprintAdapter.HolderFootprint> implements Unbinder {
  protected T target;

  @UiThread
  public TripDetailFootprintAdapter$HolderFootprint_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and cast to the given class; the quoted field name labels the error
    // raised when the view is absent or of another type.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RatioImageView.class);
    target.startTime = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.startTime, "field 'startTime'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.place, "field 'place'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this check with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.startTime = null;
    target.place = null;
    target.description = null;

    // Nulling the reference marks this binding as cleared for the check above.
    this.target = null;
  }
}
