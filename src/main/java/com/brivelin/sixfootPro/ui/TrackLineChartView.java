/*
 * Draws a track's elevation and speed as two line series on one chart, with elevation on the left
 * axis and speed on the right. Points come either from the local Realm table for the current track
 * id or from a remote way-point response. Each source is turned into chart entries by its own
 * method, which picks the x value from the current type: elapsed time, cumulative distance in
 * metres, or point index. setCurrentType redraws from the remote list once one has been stored,
 * otherwise from Realm. Loads run on an RxJava io thread, and an optional timer reloads local data
 * every few seconds, skipping a tick while a load is still running.
 */
package com.brivelin.sixfootPro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轨迹详情中的折线图（海拔与速度）
 */
public class TrackLineChartView extends LineChart {

    /**
     * X-axis modes, read by the axis value formatter and by both entry builders. Any value other
     * than the first two makes x the point index and leaves the axis labels blank.
     */
    public static final int TYPE_DATETIME = 0;
    public static final int TYPE_DISTANCE = 1;
    public static final int TYPE_ORDER = 2;

    // 数据点至少达到这个数才绘图
    private static final int MIN_DRAW_CHART_COUNT = 2;
    // 最少每隔 n毫秒重绘图表
    private static final int MIN_REFRESH_PERIOD = 5000;
    /**
     * Delay in milliseconds before the first auto-refresh tick; later ticks follow every
     * MIN_REFRESH_PERIOD.
     */
    private static final int DELAY_TIME = 1000;
    /**
     * Output array for Location.distanceBetween, which writes the distance in metres at index 0;
     * it is static, so every instance of the view shares it.
     */
    private static final float[] DISTANCE = new float[2];

    private long mTrackId = 0;
    private boolean isLocal = true; // 默认是本地数据

    private int currentType = TYPE_DISTANCE;
    /**
     * Number of local points seen by the last load; when the count is unchanged and the draw is
     * not forced, the chart is not rebuilt.
     */
    private long totalCount = 0;
    private Timer timer;
    private TimerTask timerTask;
    private boolean isLoadingData;
    /**
     * Stored by setDataRemote once it gets a non-empty response; while it is non-null,
     * setCurrentType redraws from it instead of from Realm.
     */
    private ResponseWayPoints wayPointList;

    private final int speedColor;
    private final int elevationColor;

    /**
     * Pixel size taken from a dimension resource and used as the line width of both data sets.
     */
    private final int lineWidth;

    private static final int ELEVATION_ALPHA = 200;

    public TrackLineChartView(Context context) {
        this(context, null);
    }

    public TrackLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        int textColor = Color.parseColor("#333333");

        lineWidth = getResources().getDimensionPixelSize(R.dimen.record_chart_line_width);
        speedColor = Color.parseColor("#0CA9DD");
        elevationColor = Color.parseColor("#00BC71");


        /*
         * 简单的图表属性设置
         */
        getDescription().setEnabled(false);

        // 触摸 拖拽 以及 缩放
        setTouchEnabled(false);

        // Touch is disabled just above, so drag and scale only take effect if touch is turned back
        // on.
        setDragEnabled(true);
        setScaleEnabled(true);

        setHighlightPerDragEnabled(false);

        setDragDecelerationFrictionCoef(0.9f);

        setDrawGridBackground(false);

        setDrawBorders(false);

        setDrawMarkers(false);

        setPinchZoom(false);

        // set an alternative background color
        setBackgroundColor(0x00000000);

        /*
         * 注意：图表空的时候才显示文字出来
         */
        setNoDataTextColor(speedColor);
        // This text shows only while the chart holds no data; loadPointsAndDrawData replaces it
        // with a too-few-points message when needed.
        setNoDataText(context.getString(R.string.chartDataLoading));


        Legend l = getLegend();

        l.setForm(Legend.LegendForm.CIRCLE);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setTextColor(textColor);
        //设置标签之间的水平/垂直偏移量（以像素为单位）。
        l.setXOffset(-15);

        XAxis xAxis = getXAxis();
        xAxis.setTextColor(textColor);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels follow currentType at draw time: in time mode x is divided by 1000 before
        // formatting; in distance mode x is metres, so 2500 shows as "2 公里" because the division
        // is truncated to an int.
        xAxis.setValueFormatter((value, axis) -> {
            if (currentType == TYPE_DATETIME) {

                return DateTimeUtils.getBestReadableTimeForChart((long) value / 1000);
            } else if (currentType == TYPE_DISTANCE) {
                return String.format(Locale.getDefault(), "%d 公里", (int) (value / 1000F));
            } else {
                return "";
            }
        });


        YAxis leftAxis = getAxisLeft();
        leftAxis.setTextColor(textColor);
        // Each data load overrides this minimum with the lowest altitude it found.
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setTextColor(textColor);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
    }

    /**
     * A type change rebuilds the entries because the x values themselves change, not only their
     * labels; the local draw is forced so the unchanged-count check cannot skip it.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;

        if (wayPointList != null) {
            asyncDrawRemoteData();
        } else {
            asyncDrawData(true);
        }
    }

    /**
     * 异步绘制
     *
     * @param forceDraw 是否强制性绘制
     */
    public void asyncDrawData(boolean forceDraw) {
        // defer postpones the load until subscription, so the Realm query and entry building run
        // on the io scheduler; the drawing methods end with postInvalidate, which may be called
        // off the main thread.
        Observable.defer(() -> Observable.just(loadPointsAndDrawData(forceDraw)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void asyncDrawRemoteData() {
        // Rebuilds entries from the stored remote list, for example after the x-axis type changes.
        Observable.defer(() -> Observable.just(setDataRemote(wayPointList)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Sets the loading flag for the duration of the query and draw so timer ticks can tell a load
     * is in progress.
     */
    private boolean loadPointsAndDrawData(boolean forceDraw) {
        isLoadingData = true;
        Realm realm = SixfootRealm.getInstance().getRealm();

        // 获取数据 并 绘图
        if (isLocal) {
            RealmResults<RMGpsPointTable> results = realm.where(RMGpsPointTable.class)
                    .equalTo("trackId", this.getTrackId())
                    .findAll()
                    .sort("time", Sort.ASCENDING);

            // Skips the rebuild when the point count equals the last load and the draw is not
            // forced, as on a timer tick with no new GPS points.
            if (results != null && totalCount == results.size() && !forceDraw) {
                // 数据无变化，不执行绘制动作
            } else {
                setDataLocal(results);
            }

            // Stored after drawing so the next tick compares against this load.
            totalCount = results == null ? 0 : results.size();
        }

        // With fewer than two points setDataLocal draws nothing, so the placeholder text switches
        // from the loading message to the too-few message.
        if (totalCount < MIN_DRAW_CHART_COUNT) {
            setNoDataText(getContext().getString(R.string.chatDataTooLess));
            postInvalidate();
        }

        // Closed only after setDataLocal has copied the results into chart entries.
        realm.close();
        isLoadingData = false;

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean setDataRemote(ResponseWayPoints wayPoints) {
        // Null or empty responses return false without being stored, so any earlier list stays in
        // wayPointList.
        if (wayPoints == null || CollectionUtils.isEmpty(wayPoints.data)) {
            return false;
        }

        wayPointList = wayPoints;

        // A single-point response is stored but not drawn.
        if (wayPoints.data.size() < MIN_DRAW_CHART_COUNT)
            return false;

        // 有效的数据
        ArrayList<Entry> speedList = new ArrayList<>();
        ArrayList<Entry> altitudeList = new ArrayList<>();

        float xValue = 0;

        long firstTime = 0;
        double firstLatitude = 0;
        double firstLongitude = 0;
        double maxHeight = 0;
        double minHeight = 0;
        float maxSpeed = 0f;

        float totalValue = 0;
        // Each row holds time, latitude, longitude, altitude and speed at indices 0 to 4; speed is
        // used as given, while the local path converts it from m/s.
        for (double[] pointInfo : wayPoints.data) {
            long time = DateTimeUtils.getUTC((long) pointInfo[0]);
            // The first point seeds the start time, the reference position and the altitude range.
            if (firstTime == 0) {
                firstTime = time;
                firstLatitude = pointInfo[1];
                firstLongitude = pointInfo[2];
                maxHeight = pointInfo[3];
                minHeight = pointInfo[3];
            }

            float rawSpeed = (float) pointInfo[4];

            maxHeight = Math.max(pointInfo[3], maxHeight);
            minHeight = Math.min(pointInfo[3], minHeight);
            maxSpeed = Math.max(rawSpeed, maxSpeed);

            if (currentType == TYPE_DATETIME) {
                xValue = time - firstTime;
            } else if (currentType == TYPE_DISTANCE) {
                double latitude = pointInfo[1];
                double longitude = pointInfo[2];
                // Distance mode adds the leg from the previous point to this one, so x is the
                // running path length in metres; legs of 120 and 80 m put the third point at 200.
                // The first point is measured against itself and gets 0.
                Location.distanceBetween(firstLatitude, firstLongitude, latitude, longitude, DISTANCE);

                totalValue = totalValue + DISTANCE[0];
                xValue = totalValue;
            } else {
                // Index mode: the list size before adding gives 0, 1, 2 and so on.
                xValue = speedList.size();
            }

            Entry speedEntry = new Entry(xValue, rawSpeed);
            Entry heightEntry = new Entry(xValue, (float) pointInfo[3]);

            speedList.add(speedEntry);
            altitudeList.add(heightEntry);

            // Moving the reference to this point makes the next distance one leg rather than a
            // distance from the start.
            firstLatitude = pointInfo[1];
            firstLongitude = pointInfo[2];
        }


        LineDataSet speedDataSet = createSpeedSet(speedList);
        LineDataSet altitudeDataSet = createElevationSet(altitudeList);


        YAxis rightAxis = getAxisRight();
        // Leaves 10% headroom above the peak: a top speed of 20 gives an axis maximum of 22.
        rightAxis.setAxisMaximum(maxSpeed * 1.1f);
        rightAxis.setTextColor(speedColor);

        YAxis leftAxis = getAxisLeft();
        // The left axis spans the lowest altitude to 1.1 times the highest; altitudes from 100 to
        // 500 m give an axis from 100 to 550.
        leftAxis.setAxisMaximum((float) maxHeight * 1.1f);
        leftAxis.setAxisMinimum((float) minHeight);
        leftAxis.setTextColor(elevationColor);

        // 创建我们的数据
        LineData data = new LineData(altitudeDataSet, speedDataSet);
        data.setValueTextColor(Color.BLACK);

        // set data
        setData(data);

        // Both the data and the chart are notified so that axis ranges are recalculated before the
        // redraw.
        data.notifyDataChanged();
        notifyDataSetChanged();
        postInvalidate();

        return true;
    }

    /**
     * Builds the same two series as setDataRemote from Realm rows; null or fewer than two points
     * leaves the current chart unchanged.
     */
    public void setDataLocal(RealmResults<RMGpsPointTable> points) {
        if (points == null) {
            return;
        }

        if (points.size() < MIN_DRAW_CHART_COUNT)
            return;

        // 有效的数据
        ArrayList<Entry> speedList = new ArrayList<>();
        ArrayList<Entry> altitudeList = new ArrayList<>();


        float xValue = 0;

        long firstTime = 0;
        double firstLatitude = 0;
        double firstLongitude = 0;
        double maxHeight = 0;
        double minHeight = 0;
        float maxSpeed = 0f;

        float totalValue = 0;
        // Rows arrive sorted by ascending time, so time offsets from the first row are never
        // negative.
        for (RMGpsPointTable track : points) {
            if (firstTime == 0) {
                firstTime = track.getTime();
                maxHeight = track.getAltitude();
                minHeight = track.getAltitude();
                firstLatitude = track.getLatitude();
                firstLongitude = track.getLongitude();
            }

            // 单位转换: m/s to km/h
            float rawSpeed = track.getSpeed() * 3.6f;

            // Altitude range and peak speed drive the axis limits set after the loop.
            maxHeight = Math.max(track.getAltitude(), maxHeight);
            minHeight = Math.min(track.getAltitude(), minHeight);
            maxSpeed = Math.max(rawSpeed, maxSpeed);

            if (currentType == TYPE_DATETIME) {
                xValue = track.getTime() - firstTime;
                LogUtils.d("xValue=" + xValue);
            } else if (currentType == TYPE_DISTANCE) {
                double latitude = track.getLatitude();
                double longitude = track.getLongitude();
                Location.distanceBetween(firstLatitude, firstLongitude, latitude, longitude, DISTANCE);

                totalValue = totalValue + DISTANCE[0];
                xValue = totalValue;
            } else {
                xValue = speedList.size();
            }

            Entry speedEntry = new Entry(xValue, rawSpeed);
            Entry heightEntry = new Entry(xValue, (float) track.getAltitude());

            speedList.add(speedEntry);
            altitudeList.add(heightEntry);

            // 更新值
            firstLatitude = track.getLatitude();
            firstLongitude = track.getLongitude();
        }


        LineDataSet speedDataSet = createSpeedSet(speedList);
        LineDataSet altitudeDataSet = createElevationSet(altitudeList);


        YAxis rightAxis = getAxisRight();
        rightAxis.setAxisMaximum(maxSpeed * 1.1f);
        rightAxis.setTextColor(speedColor);

        YAxis leftAxis = getAxisLeft();
        leftAxis.setAxisMaximum((float) maxHeight * 1.1f);
        leftAxis.setAxisMinimum((float) minHeight);
        leftAxis.setTextColor(elevationColor);

        // 创建我们的数据
        LineData data = new LineData(altitudeDataSet, speedDataSet);
        data.setValueTextColor(Color.BLACK);

        // set data
        setData(data);

        data.notifyDataChanged();
        notifyDataSetChanged();
        postInvalidate();
    }

    /**
     * Speed is drawn as a plain line on the right axis, without point circles or value labels.
     */
    private LineDataSet createSpeedSet(ArrayList<Entry> entries) {
        LineDataSet set1 = new LineDataSet(entries, getContext().getString(R.string.speedWithUnitKMH));
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);

        set1.setColor(speedColor);
        set1.setLineWidth(lineWidth);
        set1.setDrawCircles(false);
        set1.setDrawFilled(false);
        set1.setDrawValues(false);

        return set1;
    }

    /**
     * Elevation is drawn on the left axis as a line over an area filled in the same colour at
     * alpha 200 of 255.
     */
    private LineDataSet createElevationSet(ArrayList<Entry> entries) {
        LineDataSet set1 = new LineDataSet(entries, getContext().getString(R.string.elevationWithUnitM));
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        set1.setColor(elevationColor);
        set1.setLineWidth(lineWidth);
        set1.setDrawCircles(false);
        set1.setFillAlpha(ELEVATION_ALPHA);
        set1.setDrawFilled(true);
        set1.setFillColor(elevationColor);
        set1.setDrawValues(false);

        return set1;
    }

    /**
     * Only one timer exists at a time, so repeated calls while it runs do nothing; the first tick
     * comes after 1 s, then one every 5 s, each on the timer's own thread.
     */
    public void startAutoRefresh() {
        // 定时刷新
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Skips the tick while a previous load is still running so loads do not pile
                    // up.
                    if (isLoadingData)
                        return;

                    // Not forced, so an unchanged point count leaves the chart as it is.
                    asyncDrawData(false);
                }
            };
            timer.schedule(timerTask, DELAY_TIME, MIN_REFRESH_PERIOD);
        }
    }

    public void stopAutoRefresh() {
        // 停止绘图
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, so both fields are cleared and
            // startAutoRefresh will build new ones.
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    public long getTrackId() {
        return mTrackId;
    }

    public void setTrackId(long trackId) {
        this.mTrackId = trackId;
    }

    /**
     * Passing false makes local loads skip the Realm query entirely.
     */
    public void setTrackId(long trackId, boolean isLocalData) {
        this.mTrackId = trackId;
        isLocal = isLocalData;
    }

    public void setIsRecordingModel(boolean isRecording) {
    }
}
