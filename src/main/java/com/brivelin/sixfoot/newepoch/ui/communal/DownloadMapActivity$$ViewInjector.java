/*
 * Binds the nine views of the map-download screen into DownloadMapActivity's package-private
 * fields, and can clear them again. inject looks up each id through the ButterKnife Finder. It
 * throws IllegalStateException at the first id it cannot find, and otherwise casts the view and
 * stores it in the field. reset nulls the same fields, so the two calls form a pair around the
 * activity's view lifetime.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class DownloadMapActivity$$ViewInjector {
  /**
   * Looks up the ids in one fixed order and casts each found view to the field's widget type, so
   * an id bound to a different widget class in the layout fails here with ClassCastException. A
   * missing id stops the method at once, which leaves the earlier fields set and the later ones
   * untouched.
   */
  public static void inject(ButterKnife.Finder finder, final DownloadMapActivity target, Object source) {
    // One local holds each lookup in turn and is overwritten before the next field is assigned.
    View view;
    view = finder.findById(source, R.id.tvDownloadInfo);
    // The check runs before the cast, so a missing view gives the descriptive
    // IllegalStateException instead of a null field that fails later.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131296650" + "' for field 'mTvDownloadInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.downloadInfoText = (TextView) view;
    view = finder.findById(source, R.id.containerOfMapview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131296647" + "' for field 'mContainerOfMapview' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mapContainer = (FrameLayout) view;
    view = finder.findById(source, R.id.btnDownloadMaps);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131296653" + "' for field 'mBtnDownloadMaps' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.downloadButton = (Button) view;
    view = finder.findById(source, R.id.btnCloseDownloadMap);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131296645" + "' for field 'mBtnSaveOfSaveTrack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.closeButton = (Button) view;
    view = finder.findById(source, R.id.layoutDownloadMapInfo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131296648" + "' for field 'mLayoutDownloadMapInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.downloadInfoLayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.tvTitleOfDownloadMap);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131296646" + "' for field 'mTvTitleOfDownloadMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.titleText = (TextView) view;
    view = finder.findById(source, R.id.spinnerAccuracy);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131296652" + "' for field 'mSpinnerAccuracy' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.accuracySpinner = (Spinner) view;
    view = finder.findById(source, R.id.tvCurrentChooice);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131296649" + "' for field 'mTvCurrentChooice' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.currentChoiceText = (TextView) view;
    view = finder.findById(source, R.id.btnToCurrentLocDownloadmap);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131296654" + "' for field 'mBtnToCurrentLocDownloadmap' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.locateButton = (Button) view;
  }

  /**
   * Nulls exactly the nine fields that inject assigns, so the activity holds no view references
   * afterwards. It only writes fields, so the order of the assignments does not matter.
   */
  public static void reset(DownloadMapActivity target) {
    target.downloadInfoText = null;
    target.mapContainer = null;
    target.downloadButton = null;
    target.closeButton = null;
    target.downloadInfoLayout = null;
    target.titleText = null;
    target.accuracySpinner = null;
    target.currentChoiceText = null;
    target.locateButton = null;
  }
}
