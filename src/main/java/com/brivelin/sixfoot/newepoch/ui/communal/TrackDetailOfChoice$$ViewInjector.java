/*
 * Binds six views from the track detail layout into the target's package-visible fields and clears
 * them again. inject looks up each id through the ButterKnife finder in a fixed order and casts it
 * to the field's type, while reset nulls the same six fields.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class TrackDetailOfChoice$$ViewInjector {
  /**
   * Each id is looked up through finder against source. A missing view stops injection at that
   * point with IllegalStateException, so the fields assigned before it stay set and the later ones
   * stay untouched. A view of a different class fails its cast with ClassCastException. The
   * exception text names the id and a field label taken from the message string.
   */
  public static void inject(ButterKnife.Finder finder, final TrackDetailOfChoice target, Object source) {
    View view;
    view = finder.findById(source, R.id.btnShareInTrackDetails);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          R.id.btnShareInTrackDetails + "' for field 'mBtnShareInTrackDetails' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shareButton = (Button) view;

    view = finder.findById(source, R.id.shareLayout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          R.id.shareLayout + "' for field 'mShareLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shareLayout = (RelativeLayout) view;

    view = finder.findById(source, R.id.btnBackInTrackDetails);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          R.id.btnBackInTrackDetails + "' for field 'mBtnBackInTrackDetails' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.backButton = (Button) view;

    view = finder.findById(source, R.id.btnCollectInTrackDetails);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          R.id.btnCollectInTrackDetails + "' for field 'mBtnCollectInTrackDetails' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.collectButton = (Button) view;

    view = finder.findById(source, R.id.lvFootprintsTrackDetail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          R.id.lvFootprintsTrackDetail + "' for field 'mLvFootprints' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.footprintList = (ListView) view;

    view = finder.findById(source, R.id.btnAdd2GuidelineInTrackDetails);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          R.id.btnAdd2GuidelineInTrackDetails + "' for field 'mBtnAdd2GuidelineInTrackDetails' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addGuidelineButton = (Button) view;

  }

  /**
   * Sets every field that inject fills back to null, so the target keeps no view references. It
   * does no lookups, so it cannot fail on a missing view.
   */
  public static void reset(TrackDetailOfChoice target) {
    target.shareButton = null;
    target.shareLayout = null;
    target.backButton = null;
    target.collectButton = null;
    target.footprintList = null;
    target.addGuidelineButton = null;
  }
}
