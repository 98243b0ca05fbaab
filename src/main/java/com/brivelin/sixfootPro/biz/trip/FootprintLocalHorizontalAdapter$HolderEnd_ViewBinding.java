/*
 * Sets the holder's card and description from views found by id in the item view, and resets both
 * to null on unbind, so the holder must not use them afterward.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class FootprintLocalHorizontalAdapter$HolderEnd_ViewBinding<T extends FootprintLocalHorizontalAdapter.HolderEnd> implements Unbinder {
  protected T target;

  @UiThread
  public FootprintLocalHorizontalAdapter$HolderEnd_ViewBinding(T target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.footprintItem, "field 'cardView'", CardView.class);
    // Description uses the same lookup as the card, so a missing or mistyped view makes the
    // constructor throw.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardView = null;
    target.description = null;

    this.target = null;
  }
}
