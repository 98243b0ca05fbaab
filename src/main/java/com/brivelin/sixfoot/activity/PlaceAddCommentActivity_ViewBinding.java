/*
 * Looks up a rating bar, its container, a comment input and an input counter, then assigns them to
 * the target activity. No click handlers are attached, so unbind only nulls these four fields and
 * the target, and it throws if it is called a second time.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public class PlaceAddCommentActivity_ViewBinding<T extends PlaceAddCommentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PlaceAddCommentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the id is absent or the view has a
    // different type.
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", FlexibleRatingBar.class);
    target.rlRating = Utils.findRequiredViewAsType(source, R.id.rl_rating, "field 'rlRating'", RelativeLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    target.tvInputCount = Utils.findRequiredViewAsType(source, R.id.tv_input_count, "field 'tvInputCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rating = null;
    target.rlRating = null;
    target.etComment = null;
    target.tvInputCount = null;

    this.target = null;
  }
}
