/*
 * Binds the collect fragment's pull-to-refresh list from an inflated view or activity source and
 * stops with an exception when the id is absent.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;

// Found by ButterKnife through its class name to bind the fragment's views
public class MyCollectFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.communal.MyCollectFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.lvCollectTrackFrg);
    // A missing required view ends injection here instead of leaving the field null.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297176' for field 'mPullListview' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pullListView = (PullToRefreshListView) view;
  }

  /**
   * Sets the field back to null, undoing inject.
   */
  public static void reset(com.brivelin.sixfoot.newepoch.ui.communal.MyCollectFragment target) {
    target.pullListView = null;
  }
}
