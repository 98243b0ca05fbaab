/*
 * Binds fourteen views from the fragment's layout to its fields, and clears those fields again.
 * inject looks up each id through the supplied ButterKnife Finder on source. It throws
 * IllegalStateException at the first id that finds nothing, and otherwise casts each found view to
 * its field's type. reset sets the same fourteen fields back to null. inject must run before any
 * code reads these fields, and after reset they stay null until inject runs again.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

/**
 * Injects and resets the views of {@link RecodeModuleFragment}.
 */
public class RecodeModuleFragment$$ViewInjector {

    /**
     * Lookups run in a fixed order and stop at the first missing id. After such a failure the
     * fields before it are already assigned and the fields after it keep whatever they held, so a
     * caught exception leaves the target half bound.
     */
    public static void inject(ButterKnife.Finder finder, RecodeModuleFragment target, Object source) {
        // One local is reused for every lookup, and each result is checked for null before it is
        // cast.
        View view;
        view = finder.findById(source, R.id.btnSettingMapAbout);
        // A null here means the Finder found no view with that id under source. Every binding is
        // required; there is no optional path that skips a field.
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296804' for field 'mBtnSettingMapAbout' was not found. If this view is optional add '@Optional' annotation.");
        }
        // If the found view is of another class, this cast throws ClassCastException instead of
        // the IllegalStateException above. The same holds for every cast that follows.
        target.settingButton = (Button) view;
        view = finder.findById(source, R.id.containerRecodeMapMain);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296783' for field 'mContainerRecodeMapMain' was not found. If this view is optional add '@Optional' annotation.");
        }
        // mapContainer is the only FrameLayout binding. Three fields are TextViews and the other
        // ten are Buttons.
        target.mapContainer = (FrameLayout) view;
        view = finder.findById(source, R.id.tvState);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296790' for field 'mTotalTime' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.durationText = (TextView) view;
        view = finder.findById(source, R.id.btnToCurrentLocation);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296803' for field 'mBtnToCurrentLocation' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.myLocationButton = (Button) view;
        view = finder.findById(source, R.id.btnStartRecode);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296800' for field 'mBtnStartRecode' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.startButton = (Button) view;
        view = finder.findById(source, R.id.btnReferRouteMain);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296794' for field 'mBtnReferRouteMain' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.referRouteButton = (Button) view;
        view = finder.findById(source, R.id.tvGpsStatus);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296786' for field 'mTvGpsStatus' was not found. If this view is optional add '@Optional' annotation.");
        }
        // gpsStatusText is the view the track handler later sets to the GPS fix message when a
        // location arrives.
        target.gpsStatusText = (TextView) view;
        view = finder.findById(source, R.id.btnAddFootPrintMain);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296796' for field 'mBtnAddFootPrintMain' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.footprintButton = (Button) view;
        view = finder.findById(source, R.id.btnPauseRecode);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296801' for field 'mBtnPauseRecode' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.pauseButton = (Button) view;
        view = finder.findById(source, R.id.btnShowTrackInfo);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296797' for field 'mBtnShowTrackInfo' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.showTrackInfoButton = (Button) view;
        view = finder.findById(source, R.id.tvDistance);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296791' for field 'mTvDistance' was not found. If this view is optional add '@Optional' annotation.");
        }
        // distanceText is the view the distance Runnable writes its km or m string into.
        target.distanceText = (TextView) view;
        view = finder.findById(source, R.id.btnNearRouteMain);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296793' for field 'mBtnNearRouteMain' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.nearRouteButton = (Button) view;
        view = finder.findById(source, R.id.btnStopRecode);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296802' for field 'mBtnStopRecode' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.stopButton = (Button) view;
        view = finder.findById(source, R.id.btnTeammatePositionMain);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296795' for field 'mBtnTeammatePositionMain' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.teammateButton = (Button) view;
    }

    /**
     * Nulls exactly the fourteen fields inject assigns, in the same order. It does not touch the
     * Finder or the views, so calling it twice, or before inject, only leaves the fields null.
     */
    public static void reset(RecodeModuleFragment target) {
        target.settingButton = null;
        target.mapContainer = null;
        target.durationText = null;
        target.myLocationButton = null;
        target.startButton = null;
        target.referRouteButton = null;
        target.gpsStatusText = null;
        target.footprintButton = null;
        target.pauseButton = null;
        target.showTrackInfoButton = null;
        target.distanceText = null;
        target.nearRouteButton = null;
        target.stopButton = null;
        target.teammateButton = null;
    }
}
