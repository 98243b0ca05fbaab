/*
 * LineChart subclass for a track's altitude and speed profile. It turns a tap into a click
 * callback and runs a one-time load hook. loadData reads the track's way points in time order,
 * from the temporary table in recording mode or by track id otherwise, converts speed, tracks
 * extremes and builds chart entries, averaging groups of points on long tracks. LoadDataThread
 * wraps loadData with a busy flag and requests a redraw from its own thread.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.brivelin.sixfoot.dao.WayPoint;
import com.brivelin.sixfoot.dao.WayPointTemp;
import com.brivelin.sixfoot.dao.WayPointTempDao;
import com.brivelin.sixfoot.record.stats.TripStatisticsUpdater;
import com.brivelin.sixfoot.utils.TrackHelper;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.LazyList;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackLineChartView extends LineChart {
	protected ExecutorService executor = Executors
			.newSingleThreadExecutor(new SimpleThreadFactory(
					"TrackLineChartView"));

	private LoadDataThread loadThread;
	private boolean initialized;
	/**
	 * Tap tolerance in the units of MotionEvent coordinates, checked on each axis separately.
	 */
	private final int clickSlop = 5;
	private float downX, downY;
	private long trackId;
	private TripStatisticsUpdater statisticsUpdater;
	private boolean recordingMode = false;
	private boolean loadingData;

	public TrackLineChartView(Context context) {
		super(context);
		trackId = 0L;
		recordingMode = false;
	}

	public TrackLineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackId = 0L;
		recordingMode = false;
	}

	public TrackLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		trackId = 0L;
		recordingMode = false;
	}

	public long getTrackId() {
		return trackId;
	}

	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Calls onDataLoaded on the first call only, and later calls do nothing.
	 */
	public void load() {
		if (!initialized) {
			onDataLoaded();
			initialized = true;
		}
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void onDataLoaded() {
	}

	private ClickListener clickListener;

	public interface ClickListener {
		void onClick();
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every ACTION_DOWN is consumed here, so the chart's own gesture handling never receives a
		// down event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A tap needs movement under 5 on both axes. A down at (100,50) and an up at (103,54)
			// is a click, while an up at (105,50) is not, because 5 is not less than 5.
			if (Math.abs(event.getX() - downX) < clickSlop
					&& Math.abs(event.getY() - downY) < clickSlop) {
				if (clickListener != null) {
					clickListener.onClick();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private class LoadDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Skips a second run while one is in progress. postInvalidate is used because this
			// runs off the UI thread.
			if (loadingData)
				return;
			loadingData = true;
			loadData();
			loadingData = false;
			postInvalidate();
		}
	}

	private int lastSize;
	private final int startIndex = 0;

	private void loadData() {
		LazyList<WayPoint> wayPoints = null;
		LazyList<WayPointTemp> tempPoints;
		// Recording mode reads every row of the temporary way-point table, sorted by time, rather
		// than filtering by trackId.
		if (recordingMode) {
			tempPoints = TrackHelper.getInstance().getWayPointTempDao().queryBuilder()
					.orderAsc(new Property[]{WayPointTempDao.Properties.Time}).listLazyUncached();
		} else {
			wayPoints = TrackHelper.getInstance().lazyWayPointsSorted(trackId);
			tempPoints = null;
		}
		int size;
		if (wayPoints == null) {
			if (tempPoints == null) {
				size = 0;
			} else {
				size = tempPoints.size();
			}
		} else {
			size = wayPoints.size();
		}
		int sampleMode = 2;
		// Fewer than two points ends the load before the axes are touched.
		if (size < 2) {
			return;
		}
		ArrayList<String> xVals = new ArrayList<>();
		ArrayList<Entry> altitudeVals = new ArrayList<>();
		ArrayList<Entry> speedVals = new ArrayList<>();

		// The left axis may start above zero and the right axis starts at zero.
		getAxisLeft().setStartAtZero(false);
		getAxisRight().setStartAtZero(true);

		// sample every n points on long tracks
		if (size > 10000) {
			// Group size by point count: up to 2000 keeps every point, up to 5000 uses 2, up to
			// 8000 uses 3, up to 10000 uses 4, and above that 5.
			sampleMode = 5;
		} else if (size > 8000) {
			sampleMode = 4;
		} else if (size > 5000) {
			sampleMode = 3;
		} else if (size <= 2000) {
			sampleMode = 0;
		}

		float minSpeed = Float.MAX_VALUE;
		int sampleIndex = 0;
		float maxSpeed = Float.MIN_VALUE;
		float maxAltitude = Float.MIN_VALUE;
		float altitudeSum = 0;
		float speedSum = 0;
		float minAltitude = Float.MAX_VALUE;
		int sampleStart = 0;
		for (int i = 0; i < size; i++) {
			WayPoint wayPoint;
			if (recordingMode) {
				wayPoint = toWayPoint(tempPoints.get(i));
			} else {
				wayPoint = wayPoints.get(i);
			}
			// Multiplying by 3.6 turns metres per second into kilometres per hour.
			float speed = wayPoint.getSpeed() * 3.6F;
			float altitude = wayPoint.getElevation().floatValue();
			if (speed > maxSpeed) {
				maxSpeed = speed;
			}
			if (speed < minSpeed) {
				minSpeed = speed;
			}
			if (altitude > maxAltitude) {
				maxAltitude = altitude;
			}
			if (altitude < minAltitude) {
				minAltitude = altitude;
			}

			if (sampleMode == 0) {
				xVals.add(String.valueOf(i));
				altitudeVals.add(new Entry(altitude, i));
				speedVals.add(new Entry(speed, i));
			} else if (i - sampleStart == sampleMode) {
				xVals.add(String.valueOf(sampleIndex));
				altitudeVals.add(new Entry(altitudeSum / sampleMode, sampleIndex));
				speedVals.add(new Entry(speedSum / sampleMode, sampleIndex));
				sampleIndex++;
				speedSum = speed;
				altitudeSum = altitude;
				sampleStart = i;
			} else {
				altitudeSum += altitude;
				speedSum += speed;
			}
		}
	}

	/**
	 * Chooses the source for the next loadData, the temporary table when true and the track's
	 * stored points when false.
	 */
	public void setIsRecordingModel(boolean b) {
		recordingMode = b;
	}

	/**
	 * Copies accuracy, position, elevation, speed and time. Other WayPoint fields keep their
	 * defaults.
	 */
	private WayPoint toWayPoint(WayPointTemp tmp) {
		WayPoint gpx = new WayPoint();
		gpx.setAccuracy(tmp.getAccuracy());
		gpx.setLatitude(tmp.getLatitude());
		gpx.setLongitude(tmp.getLongitude());
		gpx.setElevation(tmp.getElevation());
		gpx.setSpeed(tmp.getSpeed());
		gpx.setTime(tmp.getTime());
		return gpx;
	}
}
