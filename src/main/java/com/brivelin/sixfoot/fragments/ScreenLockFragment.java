/*
 * Shows a running recording's duration and track stats, plus a slide control that reopens the main
 * activity. onResume rebuilds the elapsed time from persisted start and pause timestamps and
 * starts a one-second Timer whose DurationUpdateTask redraws elapsedTime and advances it; onPause
 * cancels that timer. Stats arrive through an ITrackWriterCallback stub that is registered only
 * while the fragment is visible and RecordMainFragment.isRecording is set, and the stat callback
 * checks callbackRegistered before it updates any text view.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.MainActivity;
import com.brivelin.sixfoot.activity.TrackCallbackFragment;
import com.brivelin.sixfoot.record.ITrackWriterCallback;
import com.brivelin.sixfoot.utils.PreferenceUtils;
import com.brivelin.sixfoot.utils.TimeFormatter;
import com.brivelin.sixfoot.utils.UnitFormatter;
import com.brivelin.sixfoot.views.TouchSlideView;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenLockFragment extends TrackCallbackFragment {
    private static final int REFRESH_INTERVAL_MS = 5000;

    /**
     * Replaced on every startTimer call, because a cancelled Timer or TimerTask cannot be
     * scheduled again.
     */
    private TimerTask updateTask;
    private Timer timer;

    private UnitFormatter formatter;

    /**
     * Stays 0 until the first stat update arrives, then keeps that wall-clock time.
     */
    private long startTime;
    /**
     * Recording time in milliseconds with pauses left out; package-private so DurationUpdateTask
     * can read and advance it.
     */
    long elapsedTime;

    @Bind(R.id.touchSlideView) TouchSlideView touchSlideView;
    @Bind(R.id.view_dummy) View viewDummy;
    @Bind(R.id.tv_duration) TextView tvDuration;
    @Bind(R.id.tv_distance) TextView tvDistance;
    @Bind(R.id.tv_duration_tip) TextView tvDurationTip;
    @Bind(R.id.tv_elevation) TextView tvElevation;
    @Bind(R.id.tv_elevation_tip) TextView tvElevationTip;
    @Bind(R.id.tv_speed) TextView tvSpeed;
    @Bind(R.id.tv_total_up) TextView tvTotalUp;
    @Bind(R.id.tv_total_up_tip) TextView tvTotalUpTip;
    @Bind(R.id.tv_total_down) TextView tvTotalDown;
    @Bind(R.id.tv_total_down_tip) TextView tvTotalDownTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        formatter = new UnitFormatter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lock_screen, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility check stops a page the user cannot see from registering for stat updates.
        if (RecordMainFragment.isRecording && getUserVisibleHint()) {
            registerTrackCallback();
        }
        long startTimestamp = PreferenceUtils.getStartTimestamp(getActivity());
        long pauseStamp = PreferenceUtils.getPauseTimestamp(getActivity());
        long totalPauseTime = PreferenceUtils.getTotalPauseTime(getActivity());
        long plusTime = 0;
        // A pause timestamp of 0 means not paused. Example: start 1,000,000, now 1,600,000, paused
        // at 1,500,000 and 50,000 of earlier pauses give plusTime 100,000 and elapsedTime 600,000
        // − 100,000 − 50,000 = 450,000 ms, shown as 450 seconds.
        if (pauseStamp != 0) plusTime = System.currentTimeMillis() - pauseStamp;
        elapsedTime = System.currentTimeMillis() - startTimestamp - plusTime - totalPauseTime;
        tvDuration.setText(TimeFormatter.formatDuration(elapsedTime / 1000));
        // Recomputing from timestamps on each resume means ticks lost while paused do not build up
        // as drift.
        startTimer();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        touchSlideView.setTouchSlideListener(() -> openMainActivity());
        // Before the first onResume elapsedTime is still 0, so this shows a zero duration until
        // onResume recalculates it.
        tvDuration.setText(TimeFormatter.formatDuration(elapsedTime / 1000));
    }

    /**
     * Passes the elapsed milliseconds as the recordDuration extra. FLAG_ACTIVITY_REORDER_TO_FRONT
     * brings an existing MainActivity instance forward instead of stacking a new one, and the back
     * press then dismisses the current screen.
     */
    final void openMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("recordDuration", elapsedTime);
        startActivity(intent);
        getActivity().onBackPressed();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any change that hides the fragment, or a state where recording is off, unregisters the
        // callback.
        if (isVisibleToUser && RecordMainFragment.isRecording) {
            registerTrackCallback();
        } else {
            unregisterTrackCallback();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // No ticks run while the fragment is paused; onResume restarts the timer.
        stopTimer();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean consumesBackPress() {
        return false;
    }

    /**
     * Binder callbacks run off the main thread, so view updates are posted with runOnUiThread.
     */
    private ITrackWriterCallback trackWriterCallback = new ITrackWriterCallback.Stub() {
        @Override
        public void recordingTrack(long trackId) throws RemoteException {

        }

        @Override
        public void newPointWrote(Location location) throws RemoteException {
            if (!callbackRegistered) return;
        }

        @Override
        public void onTrackStatUpdate(final int statusCode,
                                      final double distance,
                                      final double speed,
                                      final double altitude,
                                      final long duration,
                                      final long averageMovingSpeedDuration,
                                      final double averagePace,
                                      final double averageSpeed,
                                      final double elevation,
                                      final double totalUp,
                                      final double totalDown, double maxAlt, double minAlt) throws RemoteException {
            // Updates that arrive after unregistering are dropped here, before any view is
            // touched.
            if (!callbackRegistered) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    tvDistance.setText(formatter.formatDistance(distance));
                    tvSpeed.setText(formatter.formatSpeed(averageSpeed));
                    tvElevation.setText(formatter.formatElevation(elevation));
                    tvTotalUp.setText(formatter.formatElevation(totalUp));
                    tvTotalDown.setText(formatter.formatElevation(totalDown));
                    tvSpeed.setTextColor(Color.WHITE);
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                    }
                }
            });
        }

    };

    @Override
    public ITrackWriterCallback getTrackWriterCallback() {
        return trackWriterCallback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Puts every stat back to its placeholder resource; distance uses the literal "0".
     */
    public void resetDisplay() {
        tvDuration.setText(R.string.record_data_duration_value_none);
        tvDistance.setText("0");
        tvSpeed.setText(R.string.record_data_speed_value_none);
        tvElevation.setText(R.string.record_data_elevation_value_none);
        tvTotalUp.setText(R.string.record_data_total_up_value_none);
        tvTotalDown.setText(R.string.record_data_total_down_value_none);

    }

    /**
     * Null checks cover a call before any timer has been started.
     */
    private void stopTimer() {
        if (updateTask != null) {
            updateTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startTimer() {
        // Cancels any previous timer first, so repeated resumes never leave two timers ticking.
        stopTimer();
        updateTask = new DurationUpdateTask(this);

        timer = new Timer();
        // The first tick comes one second after scheduling, then each next one follows one second
        // after the previous tick.
        timer.schedule(updateTask, 1000L, 1000L);
    }
}
