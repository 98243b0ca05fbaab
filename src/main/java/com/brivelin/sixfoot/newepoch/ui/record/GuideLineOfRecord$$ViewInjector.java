/*
 * Binds the three views of GuideLineOfRecord's layout to its package-private fields, and clears
 * them again. inject looks up each id through the given finder against source, casts the view to
 * the field's type and throws IllegalStateException if the view is absent. reset nulls the same
 * three fields so the activity stops holding its views.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class GuideLineOfRecord$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.record.GuideLineOfRecord target, Object source) {
    View view;
    view = finder.findById(source, R.id.btnBackInGuideline);
    // Each view is required, so a missing id stops injection at that point and the later fields
    // stay unset.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296569' for field 'mBtnBackInGuideline' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.backButton = (Button) view;
    view = finder.findById(source, R.id.btnAddMoreGuideline);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296570' for field 'mBtnAddMoreGuideline' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addMoreButton = (Button) view;
    view = finder.findById(source, R.id.lvTrackOfGuideline);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296571' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listView = (ListView) view;
  }

  public static void reset(com.brivelin.sixfoot.newepoch.ui.record.GuideLineOfRecord target) {
    target.backButton = null;
    target.addMoreButton = null;
    target.listView = null;
  }
}
