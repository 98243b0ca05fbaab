/*
 * Finds six views of the recommended-trip layout in a source view and assigns them to the
 * fragment's fields. `unbind` nulls those same fields and the target. It does this once only,
 * because `target` is the flag that says the bindings are still live. No listeners are attached
 * here.
 */
package com.brivelin.sixfoot.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RatioImageView;

public class RecommendTripFragment_ViewBinding<T extends RecommendTripFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecommendTripFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvRecommendTripShortTip = Utils.findRequiredViewAsType(source, R.id.tv_recommend_trip_short_tip, "field 'tvRecommendTripShortTip'", TextView.class);
    target.tvRecommendTripDescription = Utils.findRequiredViewAsType(source, R.id.tv_recommend_trip_description, "field 'tvRecommendTripDescription'", TextView.class);
    // The field is typed `RatioImageView`, so the view with this id must be of that class for the
    // typed lookup to succeed.
    target.ivRecommendTripCover = Utils.findRequiredViewAsType(source, R.id.iv_recommend_trip_cover, "field 'ivRecommendTripCover'", RatioImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
  }

  /**
   * Only fields are cleared, since this binding attaches no listeners and keeps no views of its
   * own.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // `target` is nulled below, so calling `unbind` twice fails here rather than nulling fields on
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRecommendTripShortTip = null;
    target.tvRecommendTripDescription = null;
    target.ivRecommendTripCover = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvInfo = null;

    this.target = null;
  }
}
