/*
 * Binds the end holder's card and description views from its item view and clears them again on
 * unbind. Build one binding per holder, and call unbind at most once.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class RecordFootprintHorizontalAdapter$HolderEnd_ViewBinding<T extends RecordFootprintHorizontalAdapter.HolderEnd> implements Unbinder {
  protected T target;

  @UiThread
  public RecordFootprintHorizontalAdapter$HolderEnd_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.footprintItem, "field 'cardView'", CardView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardView = null;
    target.description = null;

    // With target cleared, a second unbind fails at the null check above.
    this.target = null;
  }
}
