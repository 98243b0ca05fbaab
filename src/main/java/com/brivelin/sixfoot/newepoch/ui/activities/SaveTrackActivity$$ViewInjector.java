/*
 * Binds three required views from the activity layout into SaveTrackActivity fields and clears
 * them again; inject throws IllegalStateException when a lookup returns null.
 */
package com.brivelin.sixfoot.newepoch.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class SaveTrackActivity$$ViewInjector {

  /**
   * Looks up each view by id through finder on source. A missing view throws right away, so fields
   * assigned earlier stay set and later ones stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.activities.SaveTrackActivity target, Object source) {
// ButterKnife popuate field
    View view;
    view = finder.findById(source, R.id.btnSaveOfSaveTrack);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296842' for field 'mBtnSaveOfSaveTrack' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      target.saveButton = (Button) view;
    }
    // ButterKnife popuate field
    view = finder.findById(source, R.id.btnCancleOfSaveTrack);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296841' for field 'mBtnCancleOfSaveTrack' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      target.cancelButton = (Button) view;
    }
    // ButterKnife popuate field
    view = finder.findById(source, R.id.lvSaveTrackItem);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296843' for field 'mListviewFootprint' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      target.footprintList = (ListView) view;
    }

  }

  /**
   * Clears only the three references that inject sets. Views that bindViews took from the list
   * header are not touched.
   */
  public static void reset(com.brivelin.sixfoot.newepoch.ui.activities.SaveTrackActivity target) {
// ButterKnife clear field
    target.saveButton = null;
    // ButterKnife clear field
    target.cancelButton = null;
    // ButterKnife clear field
    target.footprintList = null;

  }
}
