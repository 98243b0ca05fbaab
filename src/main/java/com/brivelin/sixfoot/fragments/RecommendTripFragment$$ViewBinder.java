/*
 * Butter Knife view binder for RecommendTripFragment. bind finds six required views by id in the
 * source, casts each to its field type and assigns it to the target. It then returns an
 * InnerUnbinder that holds that target. unbind sets the same six fields to null and drops the
 * target, and a second unbind throws IllegalStateException. createUnbinder is the hook a subclass
 * can override to supply its own unbinder.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RatioImageView;

public class RecommendTripFragment$$ViewBinder<T extends RecommendTripFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent from the source layout. The quoted field
    // description names the field in that error.
    target.tvRecommendTripShortTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_recommend_trip_short_tip, "field 'tvRecommendTripShortTip'"), R.id.tv_recommend_trip_short_tip, "field 'tvRecommendTripShortTip'");
    target.tvRecommendTripDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_recommend_trip_description, "field 'tvRecommendTripDescription'"), R.id.tv_recommend_trip_description, "field 'tvRecommendTripDescription'");
    target.ivRecommendTripCover = (RatioImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_recommend_trip_cover, "field 'ivRecommendTripCover'"), R.id.iv_recommend_trip_cover, "field 'ivRecommendTripCover'");
    target.ivAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'"), R.id.iv_avatar, "field 'ivAvatar'");
    target.tvNickname = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'"), R.id.tv_nickname, "field 'tvNickname'");
    target.tvInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'"), R.id.tv_info, "field 'tvInfo'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target only until unbind. clearFields must null every field that bind assigns, or
   * stale views stay referenced.
   */
  protected static class InnerUnbinder<T extends RecommendTripFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.tvRecommendTripShortTip = null;
      target.tvRecommendTripDescription = null;
      target.ivRecommendTripCover = null;
      target.ivAvatar = null;
      target.tvNickname = null;
      target.tvInfo = null;
    }
  }
}
