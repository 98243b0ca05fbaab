/*
 * The constructor sets StickerItemFragment's recyclerView from the layout, and unbind sets it to
 * null. A second unbind throws.
 */
package com.brivelin.sixfootPro.biz.video;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

/**
 * Binds StickerItemFragment's @BindView field (the sticker grid).
 */
public class StickerItemFragment_ViewBinding<T extends StickerItemFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StickerItemFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.recyclerView is missing or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here, because target was set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
