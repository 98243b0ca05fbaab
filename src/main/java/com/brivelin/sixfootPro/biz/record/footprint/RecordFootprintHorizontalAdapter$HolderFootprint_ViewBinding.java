/*
 * Binds the five views of a footprint holder from its item view: the cover image, the description,
 * the card, the video-play icon and the frame. unbind undoes this by nulling each field. The
 * constructor must run on the UI thread before the holder's fields are read, and unbind releases
 * them once.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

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

/**
 * cover resolves through the imported R, while the other four ids go through the fully qualified
 * com.brivelin.sixfoot.R. This matches the holder's own annotations.
 */
public class RecordFootprintHorizontalAdapter$HolderFootprint_ViewBinding<T extends RecordFootprintHorizontalAdapter.HolderFootprint> implements Unbinder {
  protected T target;

  @UiThread
  public RecordFootprintHorizontalAdapter$HolderFootprint_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has a different class. A
    // layout that lacks any of these views therefore fails here, when it is bound, and not later
    // when the field is used.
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
    // A repeated unbind reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.description = null;
    target.cardView = null;
    target.ivVideoPlay = null;
    target.frameItem = null;

    // Dropping the reference lets the holder be collected even if this binding object is still
    // held.
    this.target = null;
  }
}
