/*
 * Binds the splash screen's image, text and container views to fields of the target activity and
 * sends clicks on the skip text to onClickSkip through a debounced listener. The skip view is also
 * kept in a private field so that unbind can detach its listener after clearing the target's
 * fields. unbind then drops the target, and any further call throws.
 */
package com.brivelin.sixfootPro.biz.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately because unbind nulls target.tvSkip before removing this view's listener.
   */
  private View tvSkipView;

  /**
   * Must run on the main thread. Every lookup throws if its id is absent from source or the view
   * is of another class, so binding fails as a whole rather than leaving a field null.
   */
  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    view = Utils.findRequiredView(source, com.touchxd.fusionsdk.R.id.tv_skip, "field 'tvSkip' and method 'onClickSkip'");
    target.tvSkip = Utils.castView(view, com.touchxd.fusionsdk.R.id.tv_skip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickSkip takes no argument, so the clicked view is discarded; this handler is wired
        // to the skip text only.
        target.onClickSkip();
      }
    });
    target.imageAd = Utils.findRequiredViewAsType(source, com.kwad.sdk.R.id.image, "field 'imageAd'", ImageView.class);
    target.adImageLogo = Utils.findRequiredViewAsType(source, R.id.ad_image_logo, "field 'adImageLogo'", ImageView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    // mContainer must be a RelativeLayout in the layout, or castView throws during binding.
    target.mContainer = Utils.findRequiredViewAsType(source, com.karumi.dexter.R.id.container, "field 'mContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and the listener field below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBg = null;
    target.tvSkip = null;
    target.imageAd = null;
    target.adImageLogo = null;
    target.tvTag = null;
    target.mContainer = null;

    // The listener captures target, so it is removed here; otherwise the skip view would keep the
    // activity reachable after unbinding.
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;

    this.target = null;
  }
}
