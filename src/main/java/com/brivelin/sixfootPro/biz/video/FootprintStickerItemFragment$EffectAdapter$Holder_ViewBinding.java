/*
 * Binds a sticker holder's cover image and dummy view from its item view. Unbinding clears both
 * fields and the target, and it may run only once, since a second call throws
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

public class FootprintStickerItemFragment$EffectAdapter$Holder_ViewBinding<T extends FootprintStickerItemFragment.EffectAdapter.Holder>
    implements Unbinder {
  protected T target;

  @UiThread
  public FootprintStickerItemFragment$EffectAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    // cover takes its id from com.belvivex.circlelib.R, while viewDummy uses the app's own R
    // class.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.viewDummy = Utils.findRequiredView(source, com.brivelin.sixfoot.R.id.viewDummy, "field 'viewDummy'");
  }

  @CallSuper @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.viewDummy = null;

    this.target = null;
  }
}
