/*
 * Finds the cover image, description and card under a footprint item view, stores them on the
 * holder, and nulls all three on unbind; unbinding a second time throws because target is already
 * null.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.circlelib.R;

public class FootprintLocalHorizontalAdapter$HolderFootprint_ViewBinding<T extends FootprintLocalHorizontalAdapter.HolderFootprint> implements Unbinder {
  protected T target;

  @UiThread
  public FootprintLocalHorizontalAdapter$HolderFootprint_ViewBinding(T target, View source) {
    this.target = target;

    // The imported R here belongs to the circle library, so only the cover id comes from it;
    // description and card name the app's R in full.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.description, "field 'description'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.footprintItem, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.description = null;
    target.cardView = null;

    this.target = null;
  }
}
