/*
 * Binds five view fields of a BigImageWithTitleViewHolder from the source view and nulls them in
 * unbind(). The constructor must run first. unbind() then clears the fields and the stored holder,
 * and a repeated unbind() throws IllegalStateException.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$BigImageWithTitleViewHolder_ViewBinding<T extends HomePageAdapter.BigImageWithTitleViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$BigImageWithTitleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if its id is missing from
    // source or has another view class. For example, a layout whose viewAd element is not a
    // FrameLayout fails at that line.
    target.tvBitImageTitle = Utils.findRequiredViewAsType(source, R.id.tvBitImageTitle, "field 'tvBitImageTitle'", TextView.class);
    target.ivBigImage = Utils.findRequiredViewAsType(source, R.id.ivBigImage, "field 'ivBigImage'", ImageView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'tvTag'", TextView.class);
    target.ll_ad_view = Utils.findRequiredViewAsType(source, R.id.ll_ad_view, "field 'll_ad_view'", LinearLayout.class);
    target.viewAd = Utils.findRequiredViewAsType(source, R.id.viewAd, "field 'viewAd'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBitImageTitle = null;
    target.ivBigImage = null;
    target.tvTag = null;
    target.ll_ad_view = null;
    target.viewAd = null;

    // Clearing target last makes the null check above reject any later call.
    this.target = null;
  }
}
