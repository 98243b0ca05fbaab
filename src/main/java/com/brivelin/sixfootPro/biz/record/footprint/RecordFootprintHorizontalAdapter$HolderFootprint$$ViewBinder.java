/*
 * Binds a HolderFootprint's five views (cover image, distance text, card, overlay icon and frame)
 * from its item view and returns an unbinder that releases them. Each lookup pairs
 * findRequiredView with castView, so a missing id or a view of the wrong class fails at bind time
 * with the quoted field name. The cover id comes from a different R class than the other four ids.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belvivex.circlelib.R;

public class RecordFootprintHorizontalAdapter$HolderFootprint$$ViewBinder<T extends RecordFootprintHorizontalAdapter.HolderFootprint> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.description, "field 'description'");
    target.description = finder.castView(view, com.brivelin.sixfoot.R.id.description, "field 'description'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.footprintItem, "field 'cardView'");
    target.cardView = finder.castView(view, com.brivelin.sixfoot.R.id.footprintItem, "field 'cardView'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.ivVideoPlay, "field 'ivVideoPlay'");
    target.ivVideoPlay = finder.castView(view, com.brivelin.sixfoot.R.id.ivVideoPlay, "field 'ivVideoPlay'");
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.frameItem, "field 'frameItem'");
    target.frameItem = finder.castView(view, com.brivelin.sixfoot.R.id.frameItem, "field 'frameItem'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends RecordFootprintHorizontalAdapter.HolderFootprint> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Clearing target after release makes the unbinder single-use, so a second unbind finds null
      // and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    /**
     * Must null exactly the fields that bind assigned; a field added to bind but not cleared here
     * would keep its view after unbinding.
     */
    protected void releaseViews(T target) {
      target.cover = null;
      target.description = null;
      target.cardView = null;
      target.ivVideoPlay = null;
      target.frameItem = null;
    }
  }
}
