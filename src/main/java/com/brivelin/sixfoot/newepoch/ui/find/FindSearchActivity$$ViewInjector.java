/*
 * Binds the views of the search screen's layout to the package-visible widget fields of
 * FindSearchActivity, and clears them again. inject looks up thirteen ids through the ButterKnife
 * Finder against source and casts each hit to the field's widget type. It stops with an
 * IllegalStateException on the first id that yields null. reset sets the same thirteen fields back
 * to null. FindSearchActivity.bindListeners dereferences these fields, so they must be filled
 * before it runs.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class FindSearchActivity$$ViewInjector {
  /**
   * One shared local holds each lookup in turn. The order of lookups matters only on failure:
   * fields assigned before a missing id keep their views, and later fields stay as they were. A
   * view of another widget class at an id makes the cast throw ClassCastException rather than the
   * state exception.
   */
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.find.FindSearchActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.tvTrackTypeFindSearch);
    if (view == null) {
      // Thrown as soon as any single id is absent, so a layout missing one of these views cannot
      // be injected at all.
      throw new IllegalStateException("Required view with id '2131296982' for field 'mTvTrackTypeFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.trackTypeText = (TextView) view;
    view = finder.findById(source, R.id.spinnerDistanceFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296994' for field 'mSpinnerDistanceFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.distanceSpinner = (Spinner) view;
    view = finder.findById(source, R.id.tvRegionFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296987' for field 'mTvRegionFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.regionText = (TextView) view;
    view = finder.findById(source, R.id.etKeywordFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296978' for field 'mEtKeywordFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.keywordEdit = (EditText) view;
    view = finder.findById(source, R.id.layoutAreaFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296985' for field 'mLayoutAreaFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.areaLayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.btnTypeFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296996' for field 'mBtnTypeFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The view at btnTypeFindSearch must be a ToggleButton, because the activity reads its checked
    // state when it builds the search request.
    target.recommendToggle = (ToggleButton) view;
    view = finder.findById(source, R.id.btnSearchInFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296977' for field 'mBtnSearchInFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.searchButton = (Button) view;
    view = finder.findById(source, R.id.btnBackInFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296976' for field 'mBtnBackInFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.backButton = (Button) view;
    view = finder.findById(source, R.id.spinnerTypeFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296984' for field 'mSpinnerTypeFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The activity's onItemSelected switches on this spinner's id, so the layout id here and the
    // case label there must stay the same.
    target.trackTypeSpinner = (Spinner) view;
    view = finder.findById(source, R.id.layoutTrackType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296980' for field 'mLayoutTrackType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.trackTypeLayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.tvDistanceFromMeFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296992' for field 'mTvDistanceFromMeFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.distanceText = (TextView) view;
    view = finder.findById(source, R.id.spinnerRegionFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296989' for field 'mSpinnerRegionFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.regionSpinner = (Spinner) view;
    view = finder.findById(source, R.id.layoutDistanceFindSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296990' for field 'mLayoutDistanceFindSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    // This is the last required view. All thirteen fields are non-null once this line is reached.
    target.distanceLayout = (RelativeLayout) view;
  }

  /**
   * Sets all thirteen fields to null and leaves the views and their listeners untouched. Any later
   * activity code that uses these fields, such as onClick or onItemSelected, would then throw
   * NullPointerException.
   */
  public static void reset(com.brivelin.sixfoot.newepoch.ui.find.FindSearchActivity target) {
    target.trackTypeText = null;
    target.distanceSpinner = null;
    target.regionText = null;
    target.keywordEdit = null;
    target.areaLayout = null;
    target.recommendToggle = null;
    target.searchButton = null;
    target.backButton = null;
    target.trackTypeSpinner = null;
    target.trackTypeLayout = null;
    target.distanceText = null;
    target.regionSpinner = null;
    target.distanceLayout = null;
  }
}
