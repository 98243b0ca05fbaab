/*
 * Binds each of the eight views in a trip-list row to its ViewHolder field by looking the view up
 * by resource id through the ButterKnife finder. Binding fails fast with IllegalStateException
 * when a required id is absent. reset clears the same fields.
 */
package com.brivelin.sixfoot.newepoch.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class AdapterOfMyTrips$ViewHolder$$ViewInjector {
  /**
   * Looks ids up in order and casts each view found to its field's type. The first missing id
   * throws, so the fields after it stay unassigned. A view of the wrong class fails at the cast
   * with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final AdapterOfMyTrips.ViewHolder target, Object source) {
    // One reused local holds each lookup until it has been checked and cast.
    View view;
    view = finder.findById(source, R.id.tvTypeItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tvTypeItemMine + "' for field 'mTvTypeItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.typeText = (TextView) view;
    view = finder.findById(source, R.id.tvTotalTimeItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tvTotalTimeItemMine + "' for field 'mTvTotalTimeItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.totalTime = (TextView) view;
    view = finder.findById(source, R.id.tvTitleItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tvTitleItemMine + "' for field 'mTvTitleItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title = (TextView) view;
    view = finder.findById(source, R.id.ivTrackType);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.ivTrackType + "' for field 'mTvTrackType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.trackType = (TextView) view;
    view = finder.findById(source, R.id.tvStartTimeItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tvStartTimeItemMine + "' for field 'mTvStartTimeItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.startTime = (TextView) view;
    view = finder.findById(source, R.id.tvTotalDistanceItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tvTotalDistanceItemMine + "' for field 'mTvTotalDistanceItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.totalDistance = (TextView) view;
    view = finder.findById(source, R.id.ivThumbnailItemMine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.ivThumbnailItemMine + "' for field 'mIvThumbnailItemMine' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The only ImageView here, and the one the adapter loads thumbnails into.
    target.thumbnail = (ImageView) view;
    view = finder.findById(source, R.id.tvViewTimes);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tvViewTimes + "' for field 'mTvViewTimes' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.viewTimes = (TextView) view;
  }

  /**
   * Nulls all eight fields so the holder no longer points at the row's views. It makes no lookups
   * and throws only if target is null.
   */
  public static void reset(AdapterOfMyTrips.ViewHolder target) {
    target.typeText = null;
    target.totalTime = null;
    target.title = null;
    target.trackType = null;
    target.startTime = null;
    target.totalDistance = null;
    target.thumbnail = null;
    target.viewTimes = null;
  }
}
