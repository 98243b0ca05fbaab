/*
 * Binds the bottom-navigation RadioGroup to MainActivity.rgMainBottomNav and throws
 * IllegalStateException if the view is absent. reset sets the field back to null. MainActivity
 * registers its tab listener on this field right after injection.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife.Finder;

import com.brivelin.sixfoot.R;

public class MainActivity$$ViewInjector {
  public static void inject(Finder finder, final com.brivelin.sixfoot.newepoch.ui.activities.MainActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.rgMainBottomNav);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296661' for field 'mRgMainBottomNav' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rgMainBottomNav = (RadioGroup) view;
  }

  public static void reset(com.brivelin.sixfoot.newepoch.ui.activities.MainActivity target) {
    target.rgMainBottomNav = null;
  }
}
