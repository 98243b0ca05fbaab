/*
 * Binds a TripListFragment's endless recycler view, swipe-refresh layout and empty-state text from
 * the root view by id. No listeners are attached, so unbind only clears the three fields and the
 * target.
 */
package com.brivelin.sixfootPro.biz.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

import velverix.EndLessRecyclerView;

public class TripListFragment_ViewBinding<T extends TripListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TripListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", EndLessRecyclerView.class);
    // This id comes from the com.belvivex.yuebanlib R class, so the layout must use that module's
    // id or the lookup throws.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.belvivex.yuebanlib.R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;
    target.empty = null;

    this.target = null;
  }
}
