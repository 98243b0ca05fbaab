/*
 * Wires the five views of a footprint item into a HolderFootprint and returns an unbinder that
 * sets them all back to null. The five are the cover image, the distance text, the card, the type
 * icon and the frame. Each view is found by id with findRequiredView and cast to its field's type,
 * so a missing or mistyped view stops binding with an exception. The cover id comes from the R
 * class imported at the top, and the other four come from the fully qualified R class.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belvivex.circlelib.R;

public class FootprintHybridHorizontalAdapter$HolderFootprint$$ViewBinder<T extends FootprintHybridHorizontalAdapter.HolderFootprint> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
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

  /**
   * Being protected and non-final, this can be overridden to return an InnerUnbinder subclass that
   * clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends FootprintHybridHorizontalAdapter.HolderFootprint> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      // Nulling the target after clearing makes any later unbind throw instead of clearing the
      // fields twice.
      this.target = null;
    }

    protected void clearViews(T target) {
      target.cover = null;
      target.description = null;
      target.cardView = null;
      target.ivVideoPlay = null;
      target.frameItem = null;
    }
  }
}
