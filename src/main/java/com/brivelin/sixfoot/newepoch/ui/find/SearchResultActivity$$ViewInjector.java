/*
 * Binds the search result screen's back button and pull-to-refresh list to the activity's fields
 * by looking each view up through the given finder, and throws IllegalStateException as soon as
 * either view is absent; reset sets both fields back to null.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;

public class SearchResultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.find.SearchResultActivity target, Object source) {
    View view;
    // The back button is looked up first, so if both views are missing the exception names the
    // back button.
    view = finder.findById(source, R.id.btnBackInSearchResult);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297009' for field 'mBtnBackInSearchResult' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnBack = (Button) view;
    view = finder.findById(source, R.id.lvSearchResultFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297010' for field 'mPullListview' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pullListView = (PullToRefreshListView) view;
  }

  public static void reset(com.brivelin.sixfoot.newepoch.ui.find.SearchResultActivity target) {
    target.btnBack = null;
    target.pullListView = null;
  }
}
