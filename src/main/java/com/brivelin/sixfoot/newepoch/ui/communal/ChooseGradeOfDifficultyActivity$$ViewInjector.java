/*
 * Binds the grade-selection screen's views into ChooseGradeOfDifficultyActivity's package-private
 * fields, and clears them again. The activity calls ButterKnife.inject(this) from onCreate, after
 * setContentView, and ButterKnife reaches inject here through this class's name. inject looks up
 * eleven views by resource id in the inflated layout, one at a time, and stores each in its
 * matching field. reset nulls the same eleven fields so the activity stops holding those views.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class ChooseGradeOfDifficultyActivity$$ViewInjector {
  /**
   * source is the object the views are searched in, which here is the activity itself. Every id is
   * required: a missing view stops binding at once with an IllegalStateException, and the fields
   * after it stay unset. A view of the wrong widget type fails at its cast with a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ChooseGradeOfDifficultyActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.ivCommonOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296936' for field 'mIvCommonOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Each lookup reuses the single local view, so each null check must come right after its
    // findById and before the cast.
    target.imageCommon = (ImageView) view;
    view = finder.findById(source, R.id.rbHardshipOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296939' for field 'mRbHardshipOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioHardship = (RadioButton) view;
    view = finder.findById(source, R.id.btnCancleOfChooseGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296932' for field 'mBtnCancleOfChooseGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnCancel = (Button) view;
    view = finder.findById(source, R.id.rbCommonOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296935' for field 'mRbCommonOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioCommon = (RadioButton) view;
    view = finder.findById(source, R.id.rbRelaxationOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296933' for field 'mRbRelaxationOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioRelaxation = (RadioButton) view;
    view = finder.findById(source, R.id.ivDifficultOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296938' for field 'mIvDifficultOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageDifficult = (ImageView) view;
    view = finder.findById(source, R.id.rbChallengeOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296941' for field 'mRbChallengeOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioChallenge = (RadioButton) view;
    view = finder.findById(source, R.id.rbDifficultOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296937' for field 'mRbDifficultOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioDifficult = (RadioButton) view;
    view = finder.findById(source, R.id.ivChallengeOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296942' for field 'mIvChallengeOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageChallenge = (ImageView) view;
    view = finder.findById(source, R.id.ivHardshipOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296940' for field 'mIvHardshipOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageHardship = (ImageView) view;
    view = finder.findById(source, R.id.ivRelaxationOfGradeOfDifficulty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296934' for field 'mIvRelaxationOfGradeOfDifficulty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageRelaxation = (ImageView) view;
  }

  /**
   * Undoes inject by setting the same eleven fields to null, so references to the destroyed view
   * tree are dropped. After this the activity must not touch these fields until inject runs again.
   */
  public static void reset(ChooseGradeOfDifficultyActivity target) {
    target.imageCommon = null;
    target.radioHardship = null;
    target.btnCancel = null;
    target.radioCommon = null;
    target.radioRelaxation = null;
    target.imageDifficult = null;
    target.radioChallenge = null;
    target.radioDifficult = null;
    target.imageChallenge = null;
    target.imageHardship = null;
    target.imageRelaxation = null;
  }
}
