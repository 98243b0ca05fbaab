/*
 * Displays live statistics of the track being recorded: distance, pace, moving time, speeds,
 * elevation with its range, total ascent and descent, and a chart. Stat updates arrive through the
 * ITrackWriterCallback stub, which drops them while the fragment is inactive and otherwise posts
 * them to the UI thread to fill the text views. Updates start when the page is visible and a
 * recording is running, from onResume or setUserVisibleHint, and stop whenever the page is hidden.
 * The chart redraws at most once per interval, and resetTrackDisplay blanks the display for a new
 * track.
 */
package com.brivelin.sixfoot.fragments;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.BaseFragment;
import com.brivelin.sixfoot.record.ITrackWriterCallback;
import com.brivelin.sixfoot.utils.TimeFormatter;
import com.brivelin.sixfoot.utils.UnitFormatter;
import com.brivelin.sixfoot.views.TrackLineChartView;

/**
 * 轨迹记录界面的轨迹数据
 */
public class RecordDataFragment extends BaseFragment {

    /**
     * Throttles only mChart.refresh; the text views update on every stat callback.
     */
    private static final int chartRefreshIntervalMs = 5000; //5sec
    /**
     * Zero means no update has arrived yet. The first update only stamps the time, so the first
     * redraw comes more than five seconds later.
     */
    private long lastChartRefreshTime;

    @Bind(R.id.tv_distance)
    TextView tvDistance;

    @Bind(R.id.tv_duration_tip)
    TextView tvDurationTip;

    @Bind(R.id.tv_duration)
    TextView tvDuration;

    @Bind(R.id.tv_duration_move)
    TextView tvDurationMove;

    @Bind(R.id.tv_duration_move_tip)
    TextView tvDurationMoveTip;

    @Bind(R.id.tv_speed_pace)
    TextView tvSpeedPace;

    @Bind(R.id.tv_speed)
    TextView tvSpeed;

    @Bind(R.id.tv_speed_avg)
    TextView tvSpeedAvg;

    @Bind(R.id.tv_speed_max)
    TextView tvSpeedMax;

    @Bind(R.id.ll_speed)
    LinearLayout llSpeed;

    @Bind(R.id.ll_speed_tip)
    LinearLayout llSpeedTip;

    @Bind(R.id.tv_elevation)
    TextView tvElevation;

    @Bind(R.id.tv_elevation_min)
    TextView tvElevationMin;

    @Bind(R.id.tv_elevation_max)
    TextView tvElevationMax;

    @Bind(R.id.ll_elevation)
    LinearLayout llElevation;

    @Bind(R.id.ll_elevation_tip)
    LinearLayout llElevationTip;

    @Bind(R.id.chart)
    TrackLineChartView mChart;

    @Bind(R.id.tv_total_up)
    TextView tvTotalUp;

    @Bind(R.id.tv_total_up_tip)
    TextView tvTotalUpTip;

    @Bind(R.id.tv_total_down)
    TextView tvTotalDown;

    @Bind(R.id.tv_total_down_tip)
    TextView tvTotalDownTip;

    @Bind(R.id.view_dummy)
    View viewDummy;

    private UnitFormatter unitFormatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Needs the activity, which is attached by the time onCreate runs.
        unitFormatter =  new UnitFormatter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, since the fragment manager adds the
        // view itself.
        View view = inflater.inflate(R.layout.fragment_record_data,container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both conditions are needed: being resumed alone does not mean this page is the one
        // shown.
        if (RecordMainFragment.isRecording && this.getUserVisibleHint()) {
            startTrackUpdates();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts the chart into its recording mode before any refresh can happen.
        mChart.setIsRecordingModel(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("RecordDataFragment", "onStart");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Every other case stops updates, including a page that becomes visible while nothing is
        // recording.
        if (isVisibleToUser && RecordMainFragment.isRecording) {
            startTrackUpdates();
        } else {
            stopTrackUpdates();
        }

        // This hint can arrive before onCreateView or after unbind, when mChart is still or again
        // null.
        if (mChart != null) {
            mChart.showAll();
            // The chart hides with the page and reappears with all its data in view.
            mChart.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }

        Log.d("RecordDataFragment", "setUserVisibleHint " + isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("RecordDataFragment", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean isTrackInfoEnabled() {
        return false;
    }

    /**
     * The stub's methods may be called off the UI thread, which is why onTrackStatUpdate posts its
     * view work to the UI thread.
     */
    private ITrackWriterCallback trackWriterCallback = new ITrackWriterCallback.Stub() {
        @Override
        public void newPointWrote(final Location point) throws RemoteException {
            // Point callbacks change nothing on this screen, whether the fragment is active or
            // not.
            if (!RecordDataFragment.this.isActive) {  //do not update when inactive
                return;
            }
        }

        @Override
        public void recordingTrack(long trackId) throws RemoteException {
        }

        @Override
        public void onTrackStatUpdate(final int status, final double distance, final double maxSpeed, final double avgSpeed, final long pace, final long durationMoveMs, final double duration, final double speed, final double elevation, final double totalUp, final double totalDown, final double minElevation, final double maxElevation) throws RemoteException {

            // isActive comes from BaseFragment; stats that arrive while it is false are discarded,
            // not queued.
            if (!RecordDataFragment.this.isActive) { //do not update when inactive
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    tvDistance.setText(unitFormatter.formatDistance(distance));
                    tvSpeedPace.setText(TimeFormatter.formatPace(pace));
                    // Converted to whole seconds before formatting; the division truncates, so
                    // 125999 ms becomes 125.
                    tvDurationMove.setText(TimeFormatter.formatDuration(durationMoveMs / 1000L));
                    tvSpeed.setText(unitFormatter.formatSpeed(speed));
                    tvElevation.setText(unitFormatter.formatElevation(elevation));
                    tvSpeedMax.setText(unitFormatter.formatSpeed(maxSpeed));
                    tvSpeedAvg.setText(unitFormatter.formatSpeed(avgSpeed));
                    tvElevationMin.setText(unitFormatter.formatElevation(minElevation));
                    tvElevationMax.setText(unitFormatter.formatElevation(maxElevation));
                    tvTotalUp.setText(unitFormatter.formatElevation(totalUp));
                    tvTotalDown.setText(unitFormatter.formatElevation(totalDown));

                    // Current elevation and speed are set to white on every update.
                    tvElevation.setTextColor(Color.WHITE);
                    tvSpeed.setTextColor(Color.WHITE);

                    if (lastChartRefreshTime == 0) {
                        lastChartRefreshTime = System.currentTimeMillis();
                    }

                    // Example: the first update at time T sets the stamp, updates at T+4000 and
                    // T+5000 skip the redraw, and one at T+5001 redraws and moves the stamp to
                    // that moment.
                    if (System.currentTimeMillis() -  lastChartRefreshTime > chartRefreshIntervalMs) {
                        mChart.refresh();
                        lastChartRefreshTime = System.currentTimeMillis();
                    }
                }
            });
        }
    };

    @Override
    public ITrackWriterCallback getTrackWriterCallback() {
        // Returns the single callback instance held by this fragment.
        return trackWriterCallback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Dereferences every bound field without a null check, so it needs the view to be bound. Tip
     * labels and container rows are left as they are.
     */
    public void resetTrackDisplay() {
        mChart.clear();

        tvDuration.setText("");
        tvDistance.setText("");
        tvSpeedPace.setText("");
        tvDurationMove.setText("");
        tvSpeed.setText("");
        tvElevation.setText("");
        tvSpeedMax.setText("");
        tvSpeedAvg.setText("");
        tvElevationMin.setText("");
        tvElevationMax.setText("");
        tvTotalUp.setText("");
        tvTotalDown.setText("");
    }
}
