/*
 * Accumulates statistics for a stream of location fixes fed through addLocation or addPoint: point
 * count, start and end time, distance, moving time, average speed, pace, speed and altitude
 * extremes, and climb and descent. lastLocation holds the previous fix, and each new point is
 * measured against it before being copied over it. resetLocation replaces that fix without
 * counting anything. updateStairs is a second climb tracker driven by peak and trough state, and
 * it overwrites uphill and downhill when called.
 */
package com.brivelin.sixfoot.tracking;

import android.location.Location;

import java.util.Date;

public class TrackStatistics
{
    public Date startTime;

    public Date endTime;

    public int pointCount;

    public long movingTime;


    public double totalDistance;

    public double accumulatedTime;

    public double averageSpeed;

    public double maxSpeed;

    public double minAltitude;

    public double maxAltitude;

    public long intervalMillis;

    public double uphill = 0.0;
    public double downhill = 0.0;
    private final int STEP_THRESHOLD = 15;
    private final int SPEED_THRESHOLD_MS = 10;
    /**
     * Replaced by the first point's altitude or by resetLocation before any climb is measured.
     */
    double climbBase = Double.MAX_VALUE;

    private float[] distanceBuffer = { 0.0F };

    private Location lastLocation;

    public long pace;// s/km

    public Location getLastLocation()
    {
        return lastLocation;
    }



    public void addLocation(Location loc)
    {
        addPoint(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), loc.getSpeed(), new Date(loc.getTime()));
    }

    public void addPoint(double lat, double lon, double alt, double speed, Date time)
    {
        // 总点数
        this.pointCount += 1;

        // The first point only seeds start time and the altitude range; its speed is not compared
        // with maxSpeed, and no distance or time is added.
        if (this.lastLocation == null)
        {
            // 第一个点，初始化
            this.lastLocation = new Location("");
            this.startTime = time;
            this.maxSpeed = 0.0;
            this.minAltitude = alt;
            this.maxAltitude = alt;
            this.climbBase = alt;
        } else
        {
            long elapsed = time.getTime() - this.lastLocation.getTime();
            if (speed > this.maxSpeed)
                this.maxSpeed = speed;
            if (alt > this.maxAltitude) {
                this.maxAltitude = alt;
            }
            if (alt < this.minAltitude) {
                this.minAltitude = alt;
            }

            // The whole interval counts as moving when the previous fix's speed exceeded 0.5,
            // whatever the current speed.
            if (this.lastLocation.getSpeed() > 0.5D) {
                this.movingTime += elapsed;
            }
            // The single-slot buffer receives the metres between the two fixes; if distanceBetween
            // throws, no distance is added for this step.
            this.distanceBuffer[0] = 0.0F;
            try {
                Location.distanceBetween(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), lat, lon, this.distanceBuffer);
                this.totalDistance += this.distanceBuffer[0];
            }
            catch (Exception ignored)
            {
            }
            this.endTime = new Date(time.getTime());
            if (this.movingTime > 0L) {
                // The divisor is seconds. For example, 2000 m over 600000 ms gives 3.33.
                this.averageSpeed = (this.totalDistance / (this.movingTime / 1000.0));
            }
            // Milliseconds per metre equal seconds per kilometre, so 600000 ms over 2000 m gives
            // 300 s/km.
            if (totalDistance > 0) {
                //pace
                this.pace = (int) (this.movingTime / this.totalDistance);
            }

            // 累计爬升
            double diff = alt - this.climbBase;
            //高度变化过快的点不计入爬升
            double prg = Math.abs(alt - this.lastLocation.getAltitude());
            // The rate is in m/s over seconds with the fraction kept.
            double prgOver = prg / (elapsed / 1000.0);
            // Climb counts only when the altitude rate since the last fix is under 10 m/s and the
            // altitude is more than 15 m from climbBase; smaller moves build up against the
            // unchanged base. For example, base 100, previous 110 and now 118 after 10 s give a
            // rate of 0.8 and a diff of 18, so uphill grows by 18 and the base becomes 118. A zero
            // elapsed time makes the rate infinite or NaN, so that point is skipped.
            if (prgOver < SPEED_THRESHOLD_MS) {
                if (diff > STEP_THRESHOLD) {
                    this.uphill += diff;
                    this.climbBase = alt;
                } else if (diff < -STEP_THRESHOLD) {
                    this.downhill += Math.abs(diff);
                    this.climbBase = alt;
                }

            }
        }
        this.lastLocation.setLatitude(lat);
        this.lastLocation.setLongitude(lon);
        this.lastLocation.setAltitude(alt);
        this.lastLocation.setSpeed((float) speed);
        this.lastLocation.setTime(time.getTime());

    }

    private static final float STEP_THRESHOLD_ = 15;

    float peakLevel = 0;      // 当前上升段的最高点
    float troughLevel = 0;    // 当前下降段的最低点
    float lastLevel = 0;      // 上一个点
    float baseline = 0;

    int stairUp = 0; //上楼梯的累计变化量
    int stairDown = 0;   //下楼梯的累计变化量

    //按升降趋势累计上升量和下降量
    private void updateStairs(float current) {
        //大于0是上升
        //小于0就是下降
        float delta = current - lastLevel;  // 变化量 + 上升，- 下降
        if (delta > 0) {
            peakLevel = current > peakLevel ? current : peakLevel;
        } else if (delta < 0) {
            troughLevel = current < troughLevel ? current : troughLevel;
        }
        // A trend switches only after moving more than 15 past the trough or peak. Starting level
        // with trough 0, going from 0 to 20 switches to up with peak 20. Dropping to 2 then adds
        // 20 - 0 = 20 to stairUp and switches to down with trough 2.
        if (trendState.equals("level")) {
            if (delta > 0) {
                if (current - troughLevel > STEP_THRESHOLD_) {
                    trendState = "up";
                    peakLevel = current;
                }
            } else if (delta < 0) {
                if (current - peakLevel < -STEP_THRESHOLD_) {
                    trendState = "down";
                    troughLevel = current;
                }
            }
        } else if (trendState.equals("up")) {
            if (delta < 0) {
                if (current - peakLevel < -STEP_THRESHOLD_) {
                    stairUp += peakLevel - troughLevel;
                    trendState = "down";
                    troughLevel = current;
                }
            }
        } else if (trendState.equals("down")) {
            if (delta > 0) {
                if (current - troughLevel > STEP_THRESHOLD_) {
                    stairDown += peakLevel - troughLevel;
                    trendState = "up";
                    peakLevel = current;
                }
            }
        }
        lastLevel = current;
        uphill = stairUp;
        downhill = stairDown;
    }

    String trendState = "level";



    /**
     * Does not set startTime or the altitude range, so when it comes before any addPoint, the next
     * point takes the non-first branch.
     */
    public void resetLocation(double lat,
                              double longitude,
                              double altitude,
                              float speed,
                              long time)
    {

        this.lastLocation = new Location("");
        this.lastLocation.setLatitude(lat);
        this.lastLocation.setLongitude(longitude);
        this.lastLocation.setAltitude(altitude);
        this.lastLocation.setSpeed(speed);
        this.lastLocation.setTime(time);
        this.climbBase = altitude;
    }
}
