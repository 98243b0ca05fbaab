/*
 * Binds the four required views of TrackDetailActivity by id. bind looks up each one, casts it and
 * stores it in the matching field, using the quoted field name in any error for a missing view.
 * unbind clears those same fields.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class TrackDetailActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.TrackDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.rl_ad, "field 'rlAd'");
    target.rlAd = finder.castView(view, R.id.rl_ad, "field 'rlAd'");
    view = finder.findRequiredView(source, R.id.tv_search_tip, "field 'tvSearchTip'");
    target.tvSearchTip = finder.castView(view, R.id.tv_search_tip, "field 'tvSearchTip'");
    view = finder.findRequiredView(source, R.id.iv_qr_code, "field 'ivQrCode'");
    target.ivQrCode = finder.castView(view, R.id.iv_qr_code, "field 'ivQrCode'");
  }

  /**
   * Nulls every field that bind sets, so a field added to bind also needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.pager = null;
    target.rlAd = null;
    target.tvSearchTip = null;
    target.ivQrCode = null;
  }
}
