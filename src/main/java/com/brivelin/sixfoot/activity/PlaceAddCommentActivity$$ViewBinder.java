/*
 * Looks up the four views of the add-comment form by resource id, casts each and assigns it to the
 * activity's package-visible field. It returns an unbinder that nulls the same fields.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public class PlaceAddCommentActivity$$ViewBinder<T extends PlaceAddCommentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Creating the unbinder through createUnbinder lets a subclass supply one that also clears
    // extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rating, "field 'rating'");
    target.rating = finder.castView(view, R.id.rating, "field 'rating'");
    view = finder.findRequiredView(source, R.id.rl_rating, "field 'rlRating'");
    target.rlRating = finder.castView(view, R.id.rl_rating, "field 'rlRating'");
    view = finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.et_comment, "field 'etComment'");
    view = finder.findRequiredView(source, R.id.tv_input_count, "field 'tvInputCount'");
    target.tvInputCount = finder.castView(view, R.id.tv_input_count, "field 'tvInputCount'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PlaceAddCommentActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * This must mirror every assignment in bind, or a view outlives unbinding.
     */
    protected void clearFields(T target) {
      target.rating = null;
      target.rlRating = null;
      target.etComment = null;
      target.tvInputCount = null;
    }
  }
}
