/*
 * Binds the fragment's two required views, the pull-to-refresh list and the search button, from a
 * view source into its fields, and clears them again. inject throws when either view is absent, so
 * both fields are non-null once it returns, and reset sets both back to null.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;

public class TeamFindFragment$$ViewInjector {
  /**
   * Runs when the fragment's onCreateView calls ButterKnife.inject. The lookups run in field
   * order, and the first missing view throws IllegalStateException before any later field is
   * assigned.
   */
  public static void inject(ButterKnife.Finder finder, final TeamFindFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.team_main_search_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297043' for field 'mPullListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pullListView = (PullToRefreshListView) view;
    view = finder.findById(source, R.id.team_find_search_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297042' for field 'mSearchBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.searchButton = (Button) view;
  }

  public static void reset(TeamFindFragment target) {
    target.pullListView = null;
    target.searchButton = null;
  }
}
