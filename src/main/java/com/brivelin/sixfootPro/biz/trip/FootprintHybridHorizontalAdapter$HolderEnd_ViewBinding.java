/*
 * Fills the holder's card and description fields with views found by id under the item view, and
 * nulls them again on unbind. The constructor runs on the UI thread before the holder uses either
 * field, and unbind works only once.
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

public class FootprintHybridHorizontalAdapter$HolderEnd_ViewBinding<T extends FootprintHybridHorizontalAdapter.HolderEnd> implements Unbinder {
  protected T target;

  @UiThread
  public FootprintHybridHorizontalAdapter$HolderEnd_ViewBinding(T target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.footprintItem, "field 'cardView'", CardView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardView = null;
    target.description = null;

    this.target = null;
  }
}
