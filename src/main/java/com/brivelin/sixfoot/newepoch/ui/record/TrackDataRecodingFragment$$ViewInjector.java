/*
 * Binds each of the twenty TextView fields of TrackDataRecodingFragment to a view looked up by
 * resource id, and later clears them. The ButterKnife.inject call in the fragment's onCreateView
 * reaches inject, which must finish before any of those fields are read. reset sets the fields
 * back to null so the fragment no longer refers to the views. Every lookup is required, so a
 * missing id ends injection with an exception.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

/**
 * Holds only static methods and no state, so one class serves every fragment instance; it writes
 * package-private fields of the target, which is why it must stay in the fragment's package.
 */
public class TrackDataRecodingFragment$$ViewInjector {
  /**
   * The finder decides how source is searched; for the fragment, source is the inflated root view.
   * Lookups run in the fixed order below and stop at the first id not found. Fields assigned
   * before that point keep their views, and later fields keep whatever they held.
   */
  public static void inject(ButterKnife.Finder finder, final TrackDataRecodingFragment target, Object source) {
    // One local is reused for every lookup, and each block overwrites it before its null check.
    View view;
    view = finder.findById(source, R.id.tvLatData);
    // A null result means the id is absent from the searched hierarchy; the exception message
    // names the id and the field so the failing layout entry can be found.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297110' for field 'mTvLatData' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is not checked here, so a view under this id that is not a TextView fails with
    // ClassCastException rather than with the IllegalStateException above.
    target.latData = (TextView) view;
    view = finder.findById(source, R.id.tvSpeedUnit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297123' for field 'mTvSpeedUnit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.speedUnit = (TextView) view;
    view = finder.findById(source, R.id.tvAeragedSpeedData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297125' for field 'mTvAeragedSpeedData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.averagedSpeedData = (TextView) view;
    view = finder.findById(source, R.id.tvLonData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297108' for field 'mTvLonData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lonData = (TextView) view;
    view = finder.findById(source, R.id.tvMaxAltitudeData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297133' for field 'mTvMaxAltitudeData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.maxAltitudeData = (TextView) view;
    view = finder.findById(source, R.id.tvMinAltitudeData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297136' for field 'mTvMinAltitudeData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.minAltitudeData = (TextView) view;
    view = finder.findById(source, R.id.tvDistanceData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297114' for field 'mTvDistanceData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.distanceData = (TextView) view;
    view = finder.findById(source, R.id.tvAltitudeUnit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297129' for field 'mTvAltitudeUnit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.altitudeUnit = (TextView) view;
    view = finder.findById(source, R.id.tvGoUpData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297117' for field 'mTvGoUpData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.goUpData = (TextView) view;
    view = finder.findById(source, R.id.tvMinAltitudeUnit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297137' for field 'mTvMinAltitudeUnit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.minAltitudeUnit = (TextView) view;
    view = finder.findById(source, R.id.tvMaxAltitudeUnit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297134' for field 'mTvMaxAltitudeUnit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.maxAltitudeUnit = (TextView) view;
    view = finder.findById(source, R.id.tvGoDownData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297119' for field 'mTvGoDownData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.goDownData = (TextView) view;
    view = finder.findById(source, R.id.tvAltitudeData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297128' for field 'mTvAltitudeData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.altitudeData = (TextView) view;
    view = finder.findById(source, R.id.tvAeragedSpeedUnit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297126' for field 'mTvAeragedSpeedUnit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.averagedSpeedUnit = (TextView) view;
    view = finder.findById(source, R.id.tvSpeedData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297122' for field 'mTvSpeedData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.speedData = (TextView) view;
    view = finder.findById(source, R.id.tvDurationData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297112' for field 'mTvDurationData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.durationData = (TextView) view;
    view = finder.findById(source, R.id.tvGoUpUnit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296409' for field 'mTvGoUpUnit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.goUpUnit = (TextView) view;
    view = finder.findById(source, R.id.tvGoDownIconUnit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297120' for field 'mTvGoDownIconUnit' was not found. If this view is optional add '@Optional' annotation.");
    }
    // goDownUnit takes the view found under tvGoDownIconUnit, so renaming either side must keep
    // this pairing.
    target.goDownUnit = (TextView) view;
    view = finder.findById(source, R.id.tvDistanceDataUnit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297115' for field 'mTvDistanceDataUnit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.distanceUnit = (TextView) view;
    view = finder.findById(source, R.id.tvDepartureData);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297131' for field 'mTvDepartureData' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.departureData = (TextView) view;
  }

  /**
   * Nulls exactly the twenty fields that inject fills, one for one. A field added to inject needs
   * a matching line here, or the fragment keeps a reference to a stale view after reset.
   */
  public static void reset(TrackDataRecodingFragment target) {
    target.latData = null;
    target.speedUnit = null;
    target.averagedSpeedData = null;
    target.lonData = null;
    target.maxAltitudeData = null;
    target.minAltitudeData = null;
    target.distanceData = null;
    target.altitudeUnit = null;
    target.goUpData = null;
    target.minAltitudeUnit = null;
    target.maxAltitudeUnit = null;
    target.goDownData = null;
    target.altitudeData = null;
    target.averagedSpeedUnit = null;
    target.speedData = null;
    target.durationData = null;
    target.goUpUnit = null;
    target.goDownUnit = null;
    target.distanceUnit = null;
    target.departureData = null;
  }
}
