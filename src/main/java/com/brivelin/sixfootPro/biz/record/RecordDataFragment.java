/*
 * Shows six dashboard data items and a line chart in recording mode for the track of its
 * RecordMainActivity host. Views are bound in onCreateView, filled in onViewCreated from the
 * host's track id, default values and units, and released in onDestroyView. The chart refreshes
 * only while the fragment is visible: becoming visible schedules a start one second later, and
 * becoming hidden stops refresh and hides the chart. A radio group picks one of three chart types,
 * and clicks on every dashboard item go to the host.
 */
package com.brivelin.sixfootPro.biz.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.DashboardDataItemView;
import com.brivelin.sixfootPro.ui.TrackLineChartView;
import com.brivelin.sixfootPro.utils.DashboardDataUtils;

public class RecordDataFragment extends Fragment {

    Unbinder unbinder;
    TrackLineChartView chart;
    LinearLayout llDashboard;
    DashboardDataItemView dashboardData0;
    DashboardDataItemView dashboardData1;
    DashboardDataItemView dashboardData2;
    DashboardDataItemView dashboardData3;
    DashboardDataItemView dashboardData4;
    DashboardDataItemView dashboardData5;
    RadioButton radioDateTime;
    RadioButton radioDistance;
    RadioButton radioOrder;
    RadioGroup radioGroup;

    /**
     * Index i holds dashboardData0 to dashboardData5 in that order; the array is null until
     * onViewCreated has run.
     */
    private DashboardDataItemView dashboardDataViews[];

    public static RecordDataFragment newInstance() {
        return new RecordDataFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The hint can arrive before the view exists, so both branches check chart; in that case
     * onViewCreated schedules the start itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (chart != null)
                chart.postDelayed(RecordDataFragment.this::showAndStartRefresh, 1000);
        } else {
            if (chart != null) {
                chart.stopAutoRefresh();
                chart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs a second after it is scheduled, so it rechecks both conditions. The view may have been
     * destroyed in the meantime, which leaves chart null, or the fragment may have been hidden.
     */
    private void showAndStartRefresh() {
        if (chart != null && getUserVisibleHint()) {
            chart.setVisibility(View.VISIBLE);
            chart.startAutoRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pro_record_fragment_data, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chart.setIsRecordingModel(true);
        // Both setup steps read the host through getRecordActivity, so by this point the fragment
        // must be attached to a RecordMainActivity.
        setupDashboardItems();
        setupChart();
        if (getUserVisibleHint())
            chart.postDelayed(RecordDataFragment.this::showAndStartRefresh, 1000);
    }

    /**
     * Does nothing before the view exists; onViewCreated then takes the track id from the host
     * instead.
     */
    public void setTrackId(long trackId){
        if (chart != null){
            chart.setTrackId(trackId);
        }
    }

    private void setupChart() {

        chart.setTrackId(getRecordActivity().getTrackId());

        radioGroup.setOnCheckedChangeListener(this::onRadioChecked);
    }

    /**
     * Maps the three radio ids to chart types 0, 1 and 2. Any other id, such as -1 after the
     * group's check is cleared, leaves the type as it was.
     */
    private void onRadioChecked(RadioGroup group, int checkedId) {
        switch (checkedId){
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


    private void setupDashboardItems(){
        dashboardDataViews = new DashboardDataItemView[]{dashboardData0, dashboardData1, dashboardData2, dashboardData3,
            dashboardData4, dashboardData5};
        for (int i = 0; i < 6; i++) {
            // For slot i, the stored data point picks which entry of the host's value and unit
            // arrays is shown. For example, slot 2 mapped to point 4 shows element 4 of both
            // arrays, with tag 2 and data point 4.
            int dashboardDataPoint = DashboardDataUtils.getDashboardDataPoint(getContext(), i);
            DashboardDataItemView dataItemView = dashboardDataViews[i];
            dataItemView.setDataValue(getRecordActivity().getDashboardDefaultValues()[dashboardDataPoint]);
            dataItemView.setDataUnit(getRecordActivity().getDashboardUnits()[dashboardDataPoint]);
            dataItemView.setTag(i);
            //显示的数据index
            dataItemView.setDataPoint(dashboardDataPoint);
            dataItemView.setOnClickListener(getRecordActivity());
        }
    }

    private RecordMainActivity getRecordActivity(){
        return (RecordMainActivity)getActivity();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Refresh is stopped before unbind nulls chart, since after that the reference is gone.
        if (chart != null)
            chart.stopAutoRefresh();
        unbinder.unbind();
    }

    public DashboardDataItemView[] getDashboardViews(){
        return dashboardDataViews;
    }

}
