/*
 * Generated view binding for TripDetailFootprintFragment. bind looks up three required views in
 * the source, casts each to its widget type and stores it in the fragment's package-private
 * fields. It returns an InnerUnbinder, and calling unbind on that sets the same fields back to
 * null.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velneria.ads.R;

public class TripDetailFootprintFragment$$ViewBinder<T extends com.brivelin.sixfootPro.biz.trip.TripDetailFootprintFragment> implements ViewBinder<T> {

  /**
   * Each field takes two steps: a lookup by id, then a cast to the field's declared widget type.
   * The quoted text names the field for the finder's messages.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any view is looked up, and it keeps the target that unbind
    // will clear.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // tvEmpty's id comes from the com.brivelin.sixfoot R class, while the other two come from the
    // imported R class.
    view = (View) finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, com.brivelin.sixfoot.R.id.tvEmpty, "field 'tvEmpty'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the fragment only until the first unbind. Clearing the reference afterwards is what
   * makes a second unbind call detectable.
   */
  protected static class InnerUnbinder<T extends com.brivelin.sixfootPro.biz.trip.TripDetailFootprintFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbind(target);

      this.target = null;
    }

    /**
     * Clears exactly the fields that bind sets, so a field added to bind must also be nulled here.
     */
    protected void unbind(T target) {
      target.recyclerView = null;
      target.refreshLayout = null;
      target.tvEmpty = null;
    }
  }
}
