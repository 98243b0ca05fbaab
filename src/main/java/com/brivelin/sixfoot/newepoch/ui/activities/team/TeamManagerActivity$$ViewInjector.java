/*
 * Binds the three views TeamManagerActivity relies on (save, back and the member list) to its
 * fields by resource id, and throws IllegalStateException if any of them is missing; reset clears
 * the same fields.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

// Generated code from Butter Knife. Do not modify!
public class TeamManagerActivity$$ViewInjector {
  /**
   * Lookups run in order save, back, list, so a missing save view stops the later two from being
   * bound; source is whatever the finder searches, such as the activity's own view tree.
   */
  public static void inject(final ButterKnife.Finder finder, final TeamManagerActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.team_manager_save);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297076' for field 'mSave' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.saveView = (TextView) view;

    view = finder.findById(source, R.id.team_manager_back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297075' for field 'mBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.backView = (TextView) view;

    view = finder.findById(source, R.id.team_manager_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297078' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listView = (ListView) view;
  }

  /**
   * Nulls only these three fields so the activity drops its references to the views.
   */
  public static void reset(TeamManagerActivity target) {
    target.saveView = null;
    target.backView = null;
    target.listView = null;
  }
}
