/*
 * Binds the eight view fields of an AdapterOfMyTrack.ViewHolder to children of a row layout, and
 * clears them again. ButterKnife.inject, called from the holder's constructor, finds this class by
 * name and calls inject. inject looks up each id through the Finder on the source view. It throws
 * IllegalStateException as soon as one view is missing and casts each view it finds to its field's
 * widget type. reset nulls the same fields so the holder drops its references to the views.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class AdapterOfMyTrack$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AdapterOfMyTrack.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.tvTitleItemMine);
    if (view == null) {
      // The throw happens before any cast, so a missing view never becomes a null field; the
      // holder's constructor fails instead and no half-bound holder reaches getView.
      throw new IllegalStateException("Required view with id '2131296623' for field 'mTvTitleItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A view of another class under this id fails here with ClassCastException rather than at
    // first use.
    target.title = (android.widget.TextView) view;
    view = finder.findById(source, R.id.ivThumbnailItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296619' for field 'mIvThumbnailItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.thumbnail = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.ivTrackType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296622' for field 'mTvTrackType' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The view under ivTrackType must be a TextView or a subclass, because the adapter sets both a
    // compound drawable and text on it.
    target.trackTypeIcon = (android.widget.TextView) view;
    view = finder.findById(source, R.id.tvTotalTimeItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296625' for field 'mTvTotalTimeItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.totalTime = (android.widget.TextView) view;
    view = finder.findById(source, R.id.tvTypeItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296624' for field 'mTvTypeItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.creator = (android.widget.TextView) view;
    view = finder.findById(source, R.id.tvViewTimes);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296620' for field 'mTvViewTimes' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.viewTimes = (android.widget.TextView) view;
    view = finder.findById(source, R.id.tvTotalDistanceItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296626' for field 'mTvTotalDistanceItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.totalDistance = (android.widget.TextView) view;
    view = finder.findById(source, R.id.tvStartTimeItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296627' for field 'mTvStartTimeItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.startTime = (android.widget.TextView) view;
  }

  /**
   * Clears every field inject sets, in the same order; a cleared holder would throw
   * NullPointerException if getView used it before another inject.
   */
  public static void reset(AdapterOfMyTrack.ViewHolder target) {
    target.title = null;
    target.thumbnail = null;
    target.trackTypeIcon = null;
    target.totalTime = null;
    target.creator = null;
    target.viewTimes = null;
    target.totalDistance = null;
    target.startTime = null;
  }
}
