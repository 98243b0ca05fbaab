/*
 * Assigns the back button and the fragment container of the collection layout to
 * MyCollectListActivity's fields. inject looks them up in that order and throws
 * IllegalStateException at the first missing id. reset nulls both fields.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

// Generated code from Butter Knife. Do not modify!
public class MyCollectListActivity$$ViewInjector {
  /**
   * The layout must already be set on source; MyCollectListActivity calls inject right after
   * setContentView.
   */
  public static void inject(ButterKnife.Finder finder, MyCollectListActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.member_my_collect_back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296730' for field 'mBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBack = (Button) view;
    view = finder.findById(source, R.id.member_my_collect_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296731' for field 'mFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFrame = (FrameLayout) view;
  }

  public static void reset(MyCollectListActivity target) {
    target.mBack = null;
    target.mFrame = null;
  }
}
