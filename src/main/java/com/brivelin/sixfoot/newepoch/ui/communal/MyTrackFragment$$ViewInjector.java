/*
 * Binds the fragment's pull-to-refresh list from an inflated view and clears it again. inject runs
 * after the layout is inflated, and reset drops the reference when the view is torn down.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class MyTrackFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.communal.MyTrackFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.lvCollectTrackFrg);
    // A missing view fails right away, so the fragment never goes on with a null list field.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297176' for field 'mPullListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pullListView = (com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView) view;
  }

  public static void reset(com.brivelin.sixfoot.newepoch.ui.communal.MyTrackFragment target) {
    target.pullListView = null;
  }
}
