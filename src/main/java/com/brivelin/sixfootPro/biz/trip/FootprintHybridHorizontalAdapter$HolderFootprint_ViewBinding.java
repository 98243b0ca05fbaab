/*
 * Looks up five child views of a footprint item by id, stores them in the holder's fields, and
 * clears them all on unbind. Construction must finish on the UI thread before the holder reads
 * cover, description, card, play icon or frame.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.circlelib.R;

public class FootprintHybridHorizontalAdapter$HolderFootprint_ViewBinding<T extends FootprintHybridHorizontalAdapter.HolderFootprint> implements Unbinder {
  protected T target;

  @UiThread
  public FootprintHybridHorizontalAdapter$HolderFootprint_ViewBinding(T target, View source) {
    this.target = target;

    // Here R is the imported circle-library class, so the cover id comes from it; the other four
    // lookups name the app's R in full.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.description, "field 'description'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.footprintItem, "field 'cardView'", CardView.class);
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.ivVideoPlay, "field 'ivVideoPlay'", ImageView.class);
    target.frameItem = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.frameItem, "field 'frameItem'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.description = null;
    target.cardView = null;
    target.ivVideoPlay = null;
    target.frameItem = null;

    this.target = null;
  }
}
