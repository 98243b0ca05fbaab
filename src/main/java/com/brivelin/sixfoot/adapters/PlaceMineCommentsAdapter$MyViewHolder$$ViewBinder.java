/*
 * Connects the four view fields of a comment row holder to views looked up by id under a source
 * object, and returns an unbinder that clears the same fields. bind has to run before the holder
 * reads any of those fields. The unbinder can be used once, and a second unbind throws.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public class PlaceMineCommentsAdapter$MyViewHolder$$ViewBinder<T extends PlaceMineCommentsAdapter.MyViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, so it always holds the target whose fields are
    // about to be set.
    PlaceMineCommentsAdapter$MyViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the id is absent from the source, and castView converts the
    // view to the field's declared type.
    target.tvPlaceName = finder.castView(finder.findRequiredView(source, R.id.tv_place_name, "field 'tvPlaceName'"), R.id.tv_place_name, "field 'tvPlaceName'");
    target.rating = finder.castView(finder.findRequiredView(source, R.id.rating, "field 'rating'"), R.id.rating, "field 'rating'");
    target.tvCommentDate = finder.castView(finder.findRequiredView(source, R.id.tv_comment_date, "field 'tvCommentDate'"), R.id.tv_comment_date, "field 'tvCommentDate'");
    target.tvComment = finder.castView(finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'"), R.id.tv_comment, "field 'tvComment'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PlaceMineCommentsAdapter.MyViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a repeated call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Dropping the reference lets the holder be collected and marks these bindings as cleared.
      target = null;
    }

    protected void clearFields(T target) {
      target.tvPlaceName = null;
      target.rating = null;
      target.tvCommentDate = null;
      target.tvComment = null;
    }
  }
}
