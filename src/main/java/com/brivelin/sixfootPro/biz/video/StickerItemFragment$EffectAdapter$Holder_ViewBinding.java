/*
 * Puts a sticker grid cell's two views into its holder: cover is found by an id from the circlelib
 * R class and viewDummy by one from the sixfoot R class. Each lookup throws if the id is absent
 * from the cell. unbind nulls both fields and then target, and a second unbind throws
 * IllegalStateException.
 */
package com.brivelin.sixfootPro.biz.video;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.circlelib.R;

public class StickerItemFragment$EffectAdapter$Holder_ViewBinding<T extends StickerItemFragment.EffectAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public StickerItemFragment$EffectAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.viewDummy = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.viewDummy, "field 'viewDummy'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.viewDummy = null;

    this.target = null;
  }
}
