/*
 * Shows a trip's summary figures in labels and a TrackLineChartView whose mode is picked by a
 * radio group. Views are bound in onCreateView, the chart is pointed at the host activity's track
 * in onViewCreated, and bindings are released in onDestroyView. Callers fill the labels through
 * showTrackDetail, from an HTTP response object, or showTrackTable, from a stored model. Both
 * write the same ten labels and leave the tip labels and viewDummy untouched. The chart is hidden
 * whenever the fragment is marked not visible and reappears one second after it becomes visible.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.ui.TrackLineChartView;
import com.brivelin.sixfootPro.utils.TrackDataFormater;

public class TripDetailDataFragment extends BaseFragment {

    View viewDummy;

    TextView tvDuration;

    TextView tvDistance;

    TextView tvDurationTip;

    TextView tvDurationMove;

    TextView tvDurationMoveTip;

    TextView tvSpeedPace;

    TextView tvTotalUp;

    TextView tvTotalUpTip;

    TextView tvTotalDown;

    TextView tvTotalDownTip;

    TextView tvSpeedAvg;

    TextView tvSpeedMax;

    TextView tvSpeedAvgTip;

    TextView tvSpeedMaxTip;

    TextView tvElevationMin;

    TextView tvElevationMax;

    TextView tvElevationMaxTip;

    TrackLineChartView chart;

    RadioButton radioDateTime;

    RadioButton radioDistance;

    RadioButton radioOrder;

    RadioGroup radioGroup;

    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_fragment_trip_data, container, false);
        // The unbinder is kept so onDestroyView can null these fields. Every view field stays null
        // until this line runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Views must be bound, so callers may only use this between onCreateView and onDestroyView.
     * tvDurationMove shows the same total duration as tvDuration here.
     */
    public void showTrackDetail(final ResponseTrackDetail detail) {
        tvDistance.setText(TrackDataFormater.formatDistance(detail.distance));
        tvDuration.setText(TrackDataFormater.formatDuration(detail.duration));
        tvDurationMove.setText(TrackDataFormater.formatDuration(detail.duration));
        // Pace is duration per 1000 units of distance. For example, distance 5000 and duration
        // 1500 give 1500 / 5.0 = 300, which is then formatted as a duration. A distance of zero or
        // less shows 0 instead of dividing.
        tvSpeedPace.setText(TrackDataFormater.formatDuration(detail.distance > 0 ? (long) (detail.duration / (detail.distance / 1000.0F)) : 0L));
        tvTotalUp.setText(TrackDataFormater.formatElevation(detail.accum_uphill));
        tvTotalDown.setText(TrackDataFormater.formatElevation(detail.accum_downhill));
        // 3.6 is the ratio between km/h and m/s, so a speed_max of 36 is passed on as 10.
        tvSpeedMax.setText(TrackDataFormater.formatSpeed(detail.speed_max / 3.6F));
        // The average is derived from the totals, whereas showTrackTable reads a stored average.
        tvSpeedAvg.setText(TrackDataFormater.formatSpeed(detail.distance / detail.duration));
        tvElevationMin.setText(TrackDataFormater.formatElevation(detail.elevation_min));
        tvElevationMax.setText(TrackDataFormater.formatElevation(detail.elevation_max));
    }

    /**
     * This has the same precondition as showTrackDetail, but every figure except the move duration
     * is taken as stored on the model.
     */
    public void showTrackTable(final RMTrackTable table) {
        tvDistance.setText(TrackDataFormater.formatDistance(table.getDistance()));
        tvDuration.setText(TrackDataFormater.formatDuration(table.getDuration()));
        // Only the move duration is divided by 1000 before formatting, so a stored 90000 is shown
        // as 90 while getDuration is passed through unchanged.
        tvDurationMove.setText(TrackDataFormater.formatDuration(table.getMoveDuration() / 1000L));
        tvSpeedPace.setText(TrackDataFormater.formatDuration(table.getSpeedPace()));
        tvTotalUp.setText(TrackDataFormater.formatElevation(table.getAccumulateUphill()));
        tvTotalDown.setText(TrackDataFormater.formatElevation(table.getAccumulateDownhill()));
        tvSpeedAvg.setText(TrackDataFormater.formatSpeed(table.getSpeedAvg()));
        tvSpeedMax.setText(TrackDataFormater.formatSpeed(table.getSpeedMax()));
        tvElevationMin.setText(TrackDataFormater.formatElevation(table.getElevationMin()));
        tvElevationMax.setText(TrackDataFormater.formatElevation(table.getElevationMax()));
    }

    private void initViews() {
        // The cast in getTripActivity throws ClassCastException if another activity hosts this
        // fragment.
        // The chart's second argument says whether the points are stored on the device.
        chart.setTrackId(getTripActivity().trackId, getTripActivity().isLocalTrack);
        // The chart keeps its default mode until the user checks a button; the listener is only
        // registered, never fired here.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onChartTypeChecked(group, checkedId));
    }

    /**
     * Maps the three buttons to chart modes 0, 1 and 2. Any other id leaves the mode unchanged.
     */
    private void onChartTypeChecked(RadioGroup group, int checkedId) {
        switch(checkedId) {
            case R.id.radioDateTime:
                chart.setCurrentType(0);
                break;
            case R.id.radioDistance:
                chart.setCurrentType(1);
                break;
            case R.id.radioOrder:
                chart.setCurrentType(2);
                break;
        }
    }

    private TripDetailActivity getTripActivity() {
        return (TripDetailActivity)getActivity();
    }

    /**
     * The framework may call this before the view exists, so chart can be null and is then left
     * alone. Hiding happens immediately, but showing waits one second.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && chart != null) {
            chart.postDelayed(this::updateChartVisibility, 1000);
        } else if (chart != null) {
            chart.setVisibility(View.GONE);
        }
    }
    
    /**
     * The hint is checked again because the fragment may have been hidden during the one-second
     * delay. The chart check also skips the call if the view was destroyed meanwhile.
     */
    private void updateChartVisibility() {
        if (chart != null && getUserVisibleHint()) {
            chart.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs once per onCreateView; a second unbind on the same Unbinder would throw.
        unbinder.unbind();
    }
}
