/*
 * Looks up two views by numeric id in the given source through the ButterKnife finder and stores
 * them in the activity's cancelButton and moreGuidelineGroup fields. inject throws
 * IllegalStateException at the first missing view, so if the second lookup fails, cancelButton is
 * already assigned.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.view.View;

import butterknife.ButterKnife;

public class AddMoreGuideline$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.record.AddMoreGuideline target, Object source) {
    View view;
    view = finder.findById(source, 2131296328);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296328' for field 'mBtnCancleOfAddGuideline' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.cancelButton = (android.widget.Button) view;
    view = finder.findById(source, 2131296329);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296329' for field 'mRgMoreGuideline' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.moreGuidelineGroup = (android.widget.RadioGroup) view;
  }

  /**
   * Clears both view fields so the activity holds no references to the views after they are
   * released.
   */
  public static void reset(com.brivelin.sixfoot.newepoch.ui.record.AddMoreGuideline target) {
    target.cancelButton = null;
    target.moreGuidelineGroup = null;
  }
}
