/*
 * Binds a TeamFragment's three tab controls from an inflated view and clears them again. inject
 * looks up each id through the finder on the source and casts the view into the target's field. It
 * stops at the first missing view. reset nulls the same three fields so the fragment holds no
 * views after teardown.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.team;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class TeamFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.activities.team.TeamFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.team_main_find_btn);
    // A missing required view aborts the whole bind with an exception, and fields assigned before
    // it stay set.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297047' for field 'mFindBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFindBtn = (Button)view;
    view = finder.findById(source, R.id.team_main_my_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297046' for field 'mMyBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMyBtn = (Button)view;
    view = finder.findById(source, R.id.team_main_new_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297048' for field 'mNewBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    // mNewBtn is cast to TextView, so the layout may use any TextView subclass, Button included.
    target.mNewBtn = (TextView)view;
  }

  public static void reset(com.brivelin.sixfoot.newepoch.ui.activities.team.TeamFragment target) {
    target.mFindBtn = null;
    target.mMyBtn = null;
    target.mNewBtn = null;
  }
}
