/*
 * Shows the statistics of one recorded track next to its line chart and keeps them current. The
 * track comes from the hosting TrackDetailActivity in onCreate. Once the views are bound,
 * updateStats writes durations, distance, pace, speeds and elevations into them, and loadMoveTime
 * computes a missing move time off the main thread from the stored points and saves it. The
 * fragment listens on the default EventBus from onCreate to onDestroy, which is longer than its
 * view lives. For that reason two handlers check chart for null before touching views, and the
 * handlers can replace the shared track field or the up and down totals.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.d.a.j;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.ChartViewDetailActivity;
import com.brivelin.sixfoot.activity.TrackDetailActivity;
import com.brivelin.sixfoot.beans.events.EventAnalysisTotalUpDown;
import com.brivelin.sixfoot.beans.events.EventLoadDataFromService;
import com.brivelin.sixfoot.beans.events.EventUpdateTrackInfo;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackPoint;
import com.brivelin.sixfoot.g.StatsCalculator;
import com.brivelin.sixfoot.h.BackgroundTask;
import com.brivelin.sixfoot.utils.FootprintManager;
import com.brivelin.sixfoot.utils.TimeFormatter;
import com.brivelin.sixfoot.utils.UnitFormatter;
import com.brivelin.sixfoot.views.TrackLineChartView;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 轨迹统计和图表fragment
 */

public class TrackDetailDataFragment extends BaseFragment {


	@Bind(R.id.view_dummy)
	View viewDummy;
	@Bind(R.id.tv_duration)
	TextView tvDuration;
	@Bind(R.id.tv_distance)
	TextView tvDistance;
	@Bind(R.id.tv_duration_tip)
	TextView tvDurationTip;
	@Bind(R.id.tv_duration_move)
	TextView tvDurationMove;
	@Bind(R.id.tv_duration_move_tip)
	TextView tvDurationMoveTip;
	@Bind(R.id.tv_speed_pace)
	TextView tvSpeedPace;
	@Bind(R.id.tv_total_up)
	TextView tvTotalUp;
	@Bind(R.id.tv_total_up_tip)
	TextView tvTotalUpTip;
	@Bind(R.id.tv_total_down)
	TextView tvTotalDown;
	@Bind(R.id.tv_total_down_tip)
	TextView tvTotalDownTip;
	@Bind(R.id.tv_speed_avg)
	TextView tvSpeedAvg;
	@Bind(R.id.tv_speed_max)
	TextView tvSpeedMax;
	@Bind(R.id.tv_speed_avg_tip)
	TextView tvSpeedAvgTip;
	@Bind(R.id.tv_speed_max_tip)
	TextView tvSpeedMaxTip;
	@Bind(R.id.tv_elevation_min)
	TextView tvElevationMin;
	@Bind(R.id.tv_elevation_max)
	TextView tvElevationMax;
	@Bind(R.id.tv_elevation_max_tip)
	TextView tvElevationMaxTip;
	@Bind(R.id.chart)
	TrackLineChartView chart;

	/**
	 * Shared by updateStats, openChartDetail and the move-time task. It stays null if the launch
	 * intent had no extras, and each EventUpdateTrackInfo replaces it.
	 */
	private Track track;
	private UnitFormatter unitFormatter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		unitFormatter = new UnitFormatter(getActivity());
		// The cast requires the host to be TrackDetailActivity, and the track is fetched only when
		// the launching intent carries extras.
		if(getActivity().getIntent().getExtras() != null) {
			track = ((TrackDetailActivity)getActivity()).getTrack();
		}

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tarck_detail_data, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
    }

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Stats and move time are filled only when onCreate found a track. Otherwise the views
		// keep their layout text until an EventUpdateTrackInfo arrives while the view is bound.
		if(track != null) {
			updateStats();
			loadMoveTime();
		}
	}

	private void updateStats() {
		//更新图表
		chart.setTrackId(track.getId());
		// Tapping the chart opens the full-size chart screen for this track.
		chart.setClickListener(this::openChartDetail);

		// Fields checked for null here and below fall back to zero, so a null max speed, for
		// example, is shown as formatSpeed(0.0).
		long duration = track.getDuration() == null ? 0L : track.getDuration();

		j.b("duration : " + duration +
						"moveTime : " + (track.getMoveTime() == null ? 0L : track.getMoveTime()), new Object[0]);
		tvDuration.setText(TimeFormatter.formatDuration(duration));
		tvDistance.setText(unitFormatter.formatDistance(track.getDistance()));
		tvSpeedPace.setText(TimeFormatter.formatPace(track.getPace()));
		// Move time is divided by 1000 before formatting, so a stored 90000 is formatted as 90.
		// When it is null the view is left for loadMoveTime to fill.
		if(track.getMoveTime() != null) {
			tvDurationMove.setText(TimeFormatter.formatDuration(track.getMoveTime()/1000));
		}

		tvSpeedAvg.setText(unitFormatter.formatSpeed(track.getAvgSpeed() == null ? 0.0: track.getAvgSpeed()));
		tvSpeedMax.setText(unitFormatter.formatSpeed(track.getMaxSpeed() == null ? 0.0: track.getMaxSpeed()));

		tvElevationMin.setText(unitFormatter.formatElevation(track.getMinElevation() == null? 0.0: track.getMinElevation()));
		tvElevationMax.setText(unitFormatter.formatElevation(track.getMaxElevation() == null? 0.0:track.getMaxElevation()));
		tvTotalUp.setText(unitFormatter.formatElevation(track.getTotalUp() == null? 0.0:track.getTotalUp()));
		tvTotalDown.setText(unitFormatter.formatElevation(track.getTotalDown() == null? 0.0:track.getTotalDown()));
	}

	//打开大图
	final void openChartDetail() {
        // Passes the track id under the key "trackId". track is non-null here because the click
        // listener is only set in updateStats, which runs with a track.
        startActivity(new Intent(getActivity(), ChartViewDetailActivity.class).putExtra("trackId", track.getId()));
	}

    @Override
    public void onStart() {
        super.onStart();
        Log.d("RecordDataFragment", "onStart");
    }

    /**
     * This can run before onCreateView has bound chart or after onDestroyView has cleared it,
     * hence the null check. While chart is bound, it is refreshed on every visibility change,
     * whether shown or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (chart != null) {
            chart.refresh();
        }
        Log.d("RecordDataFragment", "setUserVisibleHint " + isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("RecordDataFragment", "onPause");
    }

    @Override public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so events can still arrive between
		// onDestroyView and onDestroy, when no view exists.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * bind设置为null
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	/**
	 * 加载Track的时候更新图表
	 */
	public void onEventMainThread(EventLoadDataFromService event) {
		// Only successful TRACK loads matter here, and other states and date types are ignored.
		// The chart null check skips both the reload and the move-time load when the view is not
		// bound.
		if(event.dateType == EventLoadDataFromService.DateType.TRACK) {
			switch (event.state) {
				case SUCCESS:
					if (chart != null) {
						chart.reloadData();
						loadMoveTime();
					}
					break;
			}
		}
	}

	public void onEventMainThread(EventUpdateTrackInfo event) {
		// The new track is kept even without a view, so the next onViewCreated shows it.
		track = event.track;
		if (chart != null) {
			updateStats();
		}
	}

	/**
	 * 计算运动时间
	 */
	private void loadMoveTime() {
		//如果没有运动时间，重新计算
		if (track != null && (track.getMoveTime() == null || track.getMoveTime() == 0L)) {
			new BackgroundTask<Void>(getHostActivity()) {

				@Override
				protected Void runInBackground() {
					LazyList<TrackPoint> lazyPoints = FootprintManager.getInstance().getTrackPoints(track.getId());
					StatsCalculator calc = new StatsCalculator();
					// Each point's null fields become 0 before it reaches StatsCalculator. Points
					// with a missing latitude, longitude, elevation, speed or time therefore still
					// count, at 0 or at the epoch.
					for (TrackPoint pt : lazyPoints) {
						double elev = pt.getElevation() == null ? 0.0 : pt.getElevation();
						double speed = pt.getSpeed() == null ? 0.0 : pt.getSpeed();
						long time = pt.getTime() == null ? 0L : pt.getTime();
						calc.addPoint(pt.getLatitude() == null ? 0.0 : pt.getLatitude(), pt.getLongitude() == null ? 0.0 : pt.getLongitude(), elev, speed, new Date(time));
					}

					long moveTime = calc.moveTime;
					// The result is written into the shared track and saved through
					// FootprintManager before the lazy list is closed. Closing releases the
					// database cursor that backs the LazyList.
					track.setMoveTime(moveTime);
					FootprintManager.getInstance().updateTrack(track);

					lazyPoints.close();
					return null;
				}

				@Override
				protected void onFinished(Void result) {
					// Uses the same /1000 conversion as updateStats for the recomputed move time.
					if (track.getMoveTime() != null) {
						tvDurationMove.setText(TimeFormatter.formatDuration(track.getMoveTime() / 1000));
					}
				}
			}.execute();
		}
	}

	/**
	 * Overwrites the climb and descent totals set by updateStats with the values carried by the
	 * event.
	 */
	public void onEventMainThread(EventAnalysisTotalUpDown event) {
        tvTotalUp.setText(unitFormatter.formatElevation(event.totalUp));
        tvTotalDown.setText(unitFormatter.formatElevation(event.totalDown));
    }

}
