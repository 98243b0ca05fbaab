/*
 * Binds TrackDataRecoding's radio group, its temperature, GPS-status and direction text views, and
 * its pack-up button from a view source, with one findById per id. It throws IllegalStateException
 * as soon as a required view is missing. reset() clears the same five fields.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class TrackDataRecoding$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, TrackDataRecoding target, Object source) {
        View view;
        // The lookup order decides which missing view gets reported. Each field is assigned right
        // after its own check passes, so a throw partway through leaves the earlier fields already
        // set.
        view = finder.findById(source, R.id.rgTrackDataRecording);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131297177' for field 'mRgTrackDataRecording' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.rgTrackDataRecording = (RadioGroup) view;
        view = finder.findById(source, R.id.tvTemperatureData);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131297182' for field 'mTvTemperatureData' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.tvTemperature = (TextView) view;
        view = finder.findById(source, R.id.tvGpsStatusData);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131297181' for field 'mTvGpsStatusData' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.tvGpsStatus = (TextView) view;
        view = finder.findById(source, R.id.btnPackUp);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131297183' for field 'mBtnPackUp' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.btnPackUp = (Button) view;
        view = finder.findById(source, R.id.tvDirection);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296788' for field 'mTvDirection' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.tvDirection = (TextView) view;
    }

    /**
     * Only these five fields are cleared. The activity's distance, speed, altitude and coordinate
     * TextViews are not bound by this class.
     */
    public static void reset(TrackDataRecoding target) {
        target.rgTrackDataRecording = null;
        target.tvTemperature = null;
        target.tvGpsStatus = null;
        target.btnPackUp = null;
        target.tvDirection = null;
    }
}
