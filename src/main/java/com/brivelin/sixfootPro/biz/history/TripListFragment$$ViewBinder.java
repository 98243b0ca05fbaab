/*
 * Binds the fragment's four view fields from an inflated view and clears them again later. bind
 * looks up each required view by id, casts it to the field's type and assigns it onto the target,
 * then returns an InnerUnbinder that holds that target; unbind nulls the same four fields and
 * drops the target, so calling it a second time throws.
 */
package com.brivelin.sixfootPro.biz.history;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velneria.ads.R;
import com.brivelin.sixfoot.views.ClearableEditText;

import velverix.EndLessRecyclerView;

public class TripListFragment$$ViewBinder<T extends TripListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, and createUnbinder is protected, so a subclass
    // can return its own InnerUnbinder with extra clearing work.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // The empty view's id comes from com.brivelin.sixfoot.R; the other ids come from
    // com.velneria.ads.R.
    view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, com.brivelin.sixfoot.R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.etSearch, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.etSearch, "field 'etSearch'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TripListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran; a second call is treated as a state error rather
      // than silently ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * Clears exactly the fields that bind assigns, so any field added to bind must be nulled here
     * as well.
     */
    protected void clearFields(T target) {
      target.recyclerView = null;
      target.refreshLayout = null;
      target.empty = null;
      target.etSearch = null;
    }
  }
}
