/*
 * Builds running statistics for a track, one GPS point at a time: distance, moving time, averages,
 * maximum speed, elevation range and filtered climb and descent. Both public addPoint overloads
 * feed the private one, which compares each point with the previous point held in mLastLocation
 * and then overwrites that object with the new point. getAnalysisResult copies the current totals
 * into a single reused result object.
 */
package com.brivelin.sixfootPro.utils;

import android.location.Location;

import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.TrackAnalysisResult;

/**
 * 轨迹分析工具
 * <p>
 * 实时累计一条轨迹中各轨迹点的移动用时、距离、速度、配速、累计爬升和累计下降
 * 并记录最大高度和最小高度
 * <p>
 */
public class TrackAnalysisUtils {
    // 用于记录上一个记录点的数据
    public Location mLastLocation;

    /**
     * Taken from System.currentTimeMillis rather than the point timestamps, so duration measures
     * the wall-clock time between the first and latest addPoint calls.
     */
    public long startTime; // 活动开始时间
    public long endTime; // 活动结束时间

    public long moveTime; // 移动时间(总时间-停顿时间)
    public long duration; // 总时间（移动+静止）

    public float distance; // 距离 m

    public long avgPace; // 平均配速
    public int count; // 总点数

    public float maxSpeed; // 最大速度 m/s
    public float avgSpeed; // 平均速度 m/s


    // 用于计算上升/下降累计
    public float totalUp = 0;
    public float totalDown = 0;
    // 用于记录前一个地形跳变的位置
    private double lastTargetElevation;

    public float avgMoveSpeed;

    // 有效上升下降的阈值
    private static final int ELEVATION_THRESHOLD = 15;

    // 上升下降速度限制
    private static final int MAX_ELEV_SPEED = 10;

    public double maxEle; // 最大高度
    public double minEle; // 最小高度

    /**
     * Reused output buffer for Location.distanceBetween; element 0 receives the distance in
     * metres.
     */
    private float[] distanceResults = {0f};
    private TrackAnalysisResult analysisResult;



    public void addPoint(RMGpsPointTable point) {
        addPoint(point.getLatitude(), point.getLongitude(), point.getAltitude(), point.getSpeed(), point.getTime());
    }

    public void addPoint(Location location) {
        addPoint(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(), location.getTime());
    }


    private void addPoint(double latitude, double longitude, double altitude, float speed, long time) {
        // The first point only seeds the extremes and the elevation anchor; distance and time
        // accumulate from the second point onward.
        if (mLastLocation == null) { // 当前点是第一个点
            startTime = System.currentTimeMillis();

            // 初始化数据
            minEle = altitude;
            maxEle = altitude;

            maxSpeed = speed;
            avgSpeed = speed;

            lastTargetElevation = altitude;
            // Created only once; from then on, the lines at the end of addPoint overwrite its
            // fields with each new point.
            mLastLocation = new Location("gps");
        } else {
            // Uses the points' own timestamps, in milliseconds.
            long timeDifference = time - mLastLocation.getTime();


            if (speed > maxSpeed) {
                maxSpeed = speed;
            }
            if (altitude > maxEle) { // 记录最大高度
                maxEle = altitude;
            }
            if (altitude < minEle) { // 记录最小高度
                minEle = altitude;
            }


            // 大于移动判断阈值记为移动
            if (mLastLocation.getSpeed() > 0.5) {
                // The interval counts as moving time when the point at its start was faster than
                // 0.5 m/s. For example, a previous speed of 0.4 m/s adds nothing, even if the new
                // point is fast.
                moveTime += timeDifference;
            }

            // 累加与上一个点的距离
            try {
                Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(), latitude, longitude, distanceResults);
                distance = distance + distanceResults[0];
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            endTime = System.currentTimeMillis();
            duration = endTime - startTime;
            // moveTime / 1000f is seconds with the fraction kept. avgPace is ms per metre, which
            // equals s per km: 300000 ms over 600 m gives 500.
            if (moveTime > 0)
                avgSpeed = distance / (moveTime / 1000f);
            // A zero distance leaves avgPace at its previous value.
            if (distance > 0)
                avgPace = (long) (moveTime / distance);


            /**
             * 用于计算总上升和总下降
             * 注意：这里的计算不同于以往的“终点-起点”的简单相减思路
             * 其核心是只有在上升高度超过一个阈值（本应用中为15米）才计入累计，而在下降高度超过阈值的情况下才计入下降累计
             * 如此一来可以忽略相邻点之间在GPS漂移造成的高度抖动
             * 高度变化速度超过限制的点不参与计算
             */
            double delta = altitude - lastTargetElevation;
            // Points climbing 10 m/s or more are skipped.
            double speedEle = Math.abs(altitude - mLastLocation.getAltitude()) / (timeDifference / 1000.0);
            // A zero timeDifference gives an infinite or NaN rate, which fails this test, so that
            // point is skipped. delta is measured from the last accepted jump, not the previous
            // point. Starting at 100 m, points at 110 m and then 118 m add nothing at 110 m and
            // add 18 at 118 m, which becomes the new anchor.
            if (speedEle < MAX_ELEV_SPEED) {
                if (delta > ELEVATION_THRESHOLD) {
                    totalUp += delta;
                    lastTargetElevation = altitude;
                }
                if (delta < -ELEVATION_THRESHOLD) {
                    totalDown += Math.abs(delta);
                    lastTargetElevation = altitude;
                }
            }

        }
        // Counts every point, including the first one.
        count++;
        //更新上一个点的数据
        mLastLocation.setLatitude(latitude);
        mLastLocation.setLongitude(longitude);
        mLastLocation.setAltitude(altitude);
        mLastLocation.setSpeed(speed);
        mLastLocation.setTime(time);
    }

    /**
     * Returns the same instance on every call with its fields overwritten, so a caller holding an
     * earlier result sees it change.
     */
    public TrackAnalysisResult getAnalysisResult(){
        if(analysisResult == null){
            analysisResult = new TrackAnalysisResult();
        }

        analysisResult.avgMoveSpeed = avgMoveSpeed;
        analysisResult.avgPace = avgPace;
        analysisResult.avgSpeed = avgSpeed;
        analysisResult.maxSpeed = maxSpeed;
        // speed and elevation are set only once a point exists; before that they keep their
        // previous values.
        if(mLastLocation != null) {
            analysisResult.speed = mLastLocation.getSpeed();
            analysisResult.elevation = mLastLocation.getAltitude();
        }
        analysisResult.count = count;
        analysisResult.distance = distance;
        analysisResult.duration = duration;
        analysisResult.moveTime = moveTime;
        analysisResult.endTime = endTime;
        analysisResult.startTime = startTime;
        analysisResult.totalUp = totalUp;
        analysisResult.totalDown = totalDown;
        analysisResult.maxEle = maxEle;
        analysisResult.minEle = minEle;

        return analysisResult;
    }

    public Location getLastLocation() {
        return mLastLocation;
    }
}
