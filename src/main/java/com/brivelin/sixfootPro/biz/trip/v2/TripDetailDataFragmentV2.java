/*
 * Shows a trip's summary figures (distance, durations, pace, climb and descent, speeds and
 * elevation range) together with a line chart whose display type the radio group switches. Values
 * arrive by observing the shared TripDataInstance. A server ResponseTrackDetail and a local
 * RMTrackTable both fill the same text views, so whichever emits last is what shows, while way
 * points go straight to the chart. Views are bound through ButterKnife in onCreateView and unbound
 * in onDestroyView, with observers tied to the view lifecycle in between.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.ui.TrackLineChartView;
import com.brivelin.sixfootPro.utils.TrackDataFormater;

public class TripDetailDataFragmentV2 extends BaseFragment {


  /**
   * The view fields are assigned by the generated ViewBinder during onCreateView and nulled on
   * unbind, so they are only usable while the view exists.
   */
  TextView tvTripDuration;
  Unbinder unbinder;
  TextView tvTripDistance;

  TextView tvTripDistanceUnit;

  TextView tvTripDataRise;

  TrackLineChartView chart;

  RadioButton radioDistance;

  RadioButton radioDateTime;

  RadioButton radioOrder;

  RadioGroup radioGroup;

  TextView tvMoveDuration;

  TextView tvTotalDown;

  TextView tvSpeedAvg;

  TextView tvSpeedMax;

  TextView tvSpeedPace;

  TextView tvElevationMin;

  View viewLine;

  TextView tvElevationMax;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.pro_fragment_trip_data_v2, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // setupViews runs first so the chart has its track id and the radio listener before any
    // observed value is delivered.
    setupViews();
    // getViewLifecycleOwner ties each observer to this view, so a recreated view does not leave
    // duplicate observers behind.
    TripDataInstance.getInstance().trackDetail.observe(getViewLifecycleOwner(), this::showTrackDetail);
    if (TripDataInstance.getInstance().trackTable != null) {
      TripDataInstance.getInstance().trackTable.observe(getViewLifecycleOwner(), this::showTrackTable);
    }
    if (TripDataInstance.getInstance().wayPoints != null) {
      TripDataInstance.getInstance().wayPoints.observe(getViewLifecycleOwner(), this::showWayPoints);
    }
    // chart by distance
    chart.setCurrentType(1);
  }

  private void showWayPoints(ResponseWayPoints responseWayPoints) {
    chart.setDataRemote(responseWayPoints);
  }

  public void showTrackDetail(ResponseTrackDetail trackDetailData) {
    if (trackDetailData == null) return;
    // A zero move_duration falls back to the total duration; for example, move_duration 0 with
    // duration 3600 gives a moving time of 3600.
    long moveTime = trackDetailData.move_duration == 0 ? trackDetailData.duration : (long) trackDetailData.move_duration;
    tvTripDistance.setText(TrackDataFormater.formatDistance(trackDetailData.distance));
    // The unit label switches only above 1000, so exactly 1000 still reads as metres.
    if (trackDetailData.distance > 1000) {
      tvTripDistanceUnit.setText("里程(公里)");
    } else {
      tvTripDistanceUnit.setText("里程(米)");
    }
    tvMoveDuration.setText(TrackDataFormater.formatDuration(moveTime));
    tvTripDuration.setText(TrackDataFormater.formatDuration(trackDetailData.duration));
    tvSpeedPace.setText(TrackDataFormater.formatPace((long) trackDetailData.pace));

    tvTripDataRise.setText(TrackDataFormater.formatElevation(trackDetailData.accum_uphill) + "米");
    // Taking the absolute value makes a negative descent display as positive, so -250 shows as
    // 250.
    tvTotalDown.setText(TrackDataFormater.formatElevation(Math.abs(trackDetailData.accum_downhill)) + "米");
    // Both speeds on this path are divided by 3.6 before formatting, so 36 becomes 10; the
    // local-table path formats its speeds unchanged.
    tvSpeedMax.setText(TrackDataFormater.formatSpeed(trackDetailData.speed_max / 3.6) + "公里/小时");

    tvSpeedAvg.setText(TrackDataFormater.formatSpeed(trackDetailData.avgc / 3.6) + "公里/小时");
    tvElevationMin.setText(TrackDataFormater.formatElevation(trackDetailData.elevation_min) + "米");
    tvElevationMax.setText(TrackDataFormater.formatElevation(trackDetailData.elevation_max) + "米");

  }

  public void showTrackTable(RMTrackTable trackTable) {
    if (trackTable == null) return;

    tvTripDistance.setText(TrackDataFormater.formatDistance(trackTable.getDistance()));
    if (trackTable.getDistance() > 1000) {
      tvTripDistanceUnit.setText("里程(公里)");
    } else {
      tvTripDistanceUnit.setText("里程(米)");
    }
    // Only the move duration is divided by 1000 on this path, so 90000 becomes 90; the total
    // duration is passed as stored.
    tvMoveDuration.setText(TrackDataFormater.formatDuration(trackTable.getMoveDuration() / 1000));
    tvTripDuration.setText(TrackDataFormater.formatDuration(trackTable.getDuration()));
    tvSpeedPace.setText(TrackDataFormater.formatPace(trackTable.getSpeedPace()));

    tvTripDataRise.setText(TrackDataFormater.formatElevation(trackTable.getAccumulateUphill()) + "米");
    tvTotalDown.setText(TrackDataFormater.formatElevation(Math.abs(trackTable.getAccumulateDownhill())) + "米");
    tvSpeedAvg.setText(TrackDataFormater.formatSpeed(trackTable.getSpeedAvg()) + "公里/小时");
    tvSpeedMax.setText(TrackDataFormater.formatSpeed(trackTable.getSpeedMax()) + "公里/小时");

    tvElevationMin.setText(TrackDataFormater.formatElevation(trackTable.getElevationMin()) + "米");
    tvElevationMax.setText(TrackDataFormater.formatElevation(trackTable.getElevationMax()) + "米");

  }


  private void setupViews() {
    // Reads trackId and localTrack once, so the shared instance must be filled before this view is
    // created.
    chart.setTrackId(TripDataInstance.getInstance().trackId, TripDataInstance.getInstance().localTrack);
    radioGroup.setOnCheckedChangeListener(this::onRadioChanged);
  }

  /**
   * Maps each radio to a chart type: date-time to 0, distance to 1 and order to 2; any other id
   * leaves the chart unchanged.
   */
  private void onRadioChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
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


  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbind nulls the bound fields and throws if called twice, so it pairs with exactly one bind
    // per view.
    unbinder.unbind();
  }

}
