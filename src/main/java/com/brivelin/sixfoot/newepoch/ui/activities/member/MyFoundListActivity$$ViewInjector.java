/*
 * Assigns the back button, the fragment container and the import button of the found-items layout
 * to MyFoundListActivity's fields. inject looks them up in that order and throws
 * IllegalStateException at the first missing id, leaving earlier fields set. reset nulls all
 * three.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

// Generated code from Butter Knife. Do not modify!
public class MyFoundListActivity$$ViewInjector {
  /**
   * The layout must already be inflated on source; MyFoundListActivity calls inject right after
   * setContentView.
   */
  public static void inject(ButterKnife.Finder finder, MyFoundListActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.member_my_found_back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296732' for field 'mBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.backButton = (Button) view;
    view = finder.findById(source, R.id.member_my_found_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296734' for field 'mFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.frameLayout = (FrameLayout) view;
    view = finder.findById(source, R.id.member_my_found_import);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296733' for field 'mMemberMyFoundImport' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.importButton = (Button) view;
  }

  public static void reset(MyFoundListActivity target) {
    target.backButton = null;
    target.frameLayout = null;
    target.importButton = null;
  }
}
