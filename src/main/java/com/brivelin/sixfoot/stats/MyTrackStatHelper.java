package com.brivelin.sixfoot.stats;

import android.location.Location;

import java.util.Date;

/**
 * 轨迹统计：距离、速度、配速、海拔以及累积爬升与累积下降
 */
public class MyTrackStatHelper {
    public double totalDistance; // 行走的总路程（按照GPS经纬度计算）
    public double maxSpeed; // m/s 最大速度
    public double avgSpeed; // m/s
    public long avgPace; // ms/m
    public Date startTime;
    public Date endTime;
    public int pointCount; // 数据点数量
    public double maxAltitude; // 最高海拔
    public double minAltitude; // 最低海拔/m
    public double totalAscent = 0; // 累计爬升/m
    public double totalDescent = 0; // 累计下降/m
    public long trackDuration;
    public long movingTime; // 运动时间（移动中的时间）/ms
    public double unusedAmount;
    private final int climbThreshold= 15; // 在计算累积爬升的时候，与参考海拔的差超过这个值才会被计算进去。
    private final int altitudeTolerance = 10 ; // 最大容许波动范围
    /**
     * Holds Double.MAX_VALUE until the first point. After that it moves only when a climb or
     * descent over climbThreshold is counted.
     */
    double lastAltitude = Double.MAX_VALUE;// 计算累积爬升/下降时的参考海拔
    private float[] distanceResult = {0};
    private Location lastLocation;
    // 获取上次的位置（Location）
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * 记录一个位置点
     * @param location 位置
     */
    public void recordLocation(Location location) {
        updateStats(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(),
                new Date(location.getTime()));
    }

    /**
     * 获取并且刷新记录行程中的部分数据
     */
    public void updateStats(double latitude, double longitude, double altitude, double speed, Date time) {
        // Counts every call, including the first, which adds no distance or time.
        pointCount++;
        if (lastLocation == null) {
            // The empty provider name is unused. This object only holds the previous point's
            // values.
            lastLocation = new Location("");
            // 第一次数据
            startTime = time;
            maxSpeed = 0 ;
            minAltitude = altitude;
            maxAltitude = altitude;
            lastAltitude = altitude;
        } else {
            long timeInterval = time.getTime()-lastLocation.getTime();
            if (speed>maxSpeed) maxSpeed = speed;
            if (altitude>maxAltitude) maxAltitude = altitude;
            if (altitude<minAltitude) minAltitude = altitude;

            // Uses the previous point's speed. The interval counts as moving only if that point
            // exceeded 0.5 m/s.
            if (lastLocation.getSpeed()>0.5){
                movingTime += timeInterval;
            }
            // 使用distanceResult这个变量，这样就不用新生成一个变量
            distanceResult[0] = 0;
            try {
                Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), latitude,longitude,distanceResult);
                  totalDistance += distanceResult[0];
            } catch (Exception ignored) {
            }

            endTime  = new Date(time.getTime());
            // movingTime/1000.0 is seconds with the fraction kept. For example, 100 m over 25000
            // ms gives 4 m/s.
            if (movingTime>0) avgSpeed = totalDistance/(movingTime/1000.0);
            // Pace in ms per meter, truncated. For example, 600000 ms over 1000 m gives 600, which
            // is 10 min/km.
            if (totalDistance>0) avgPace = (int) (movingTime/totalDistance);
            // delta is measured from the reference altitude, so slow climbs accumulate. aDelta is
            // measured from the previous point and is only used for the rate check.
            double delta = altitude - lastAltitude;
            double aDelta = Math.abs(altitude-lastLocation.getAltitude());
            // timeInterval/1000.0 is seconds. For example, a 30 m jump in 2 s is 15 m/s and is
            // skipped; the reference stays put, so the change can still count later.
            if ((aDelta / (timeInterval/1000.0)) < (altitudeTolerance)) { // 将此作为容错值：海拔变化小于十米每秒为可接受值
                // For example, with reference 100 and readings 105, 110, 116, only 116 counts: it
                // adds 16 and becomes the new reference. Wiggles within 15 m never add.
                if (delta>climbThreshold){//海拔大于定值，为有效数据
                    totalAscent += delta;
                    lastAltitude = altitude;
                }else if (delta< - climbThreshold){
                    totalDescent += Math.abs(delta);
                    lastAltitude = altitude;
                }
            }
        }

        // Stored after the stats so the next call measures distance, interval and moving speed
        // from this point.
        lastLocation.setLatitude(latitude);
        lastLocation.setLongitude(longitude);
        lastLocation.setAltitude(altitude);
        lastLocation.setSpeed((float) speed);
        lastLocation.setTime(time.getTime());
    }

    /**
     * 根据坡度趋势（水平、上坡、下坡）计算累积爬升与累积下降的算法，当前未被调用。
     *
     * peakAltitude 峰值海拔
     * valleyAltitude 谷值海拔
     * smoothedAltitude 本次的海拔值
     *
     * 1、随海拔变化更新峰值和谷值。
     * 2、水平状态下，相对谷值上升超过阈值变为上坡并重置峰值；相对峰值下降超过阈值变为下坡并重置谷值。
     * 3、上坡状态下，相对峰值下降超过阈值时，累加峰谷高度差到爬升，状态变为下坡并重置谷值。
     * 4、下坡状态下，相对谷值上升超过阈值时，累加峰谷高度差到下降，状态变为上坡并重置峰值。
     */
    float peakAltitude = 0;
    /**
     * Peak and valley start at 0. With positive altitudes, the valley therefore changes only when
     * a state switch resets it.
     */
    float valleyAltitude = 0;
    float lastSmoothedAltitude = 0;
    float pendingAltitude = 0;
    /**
     * These are int counters, so each += of a float difference drops the fraction of a meter.
     */
    int ascentSteps = 0;
    int descentSteps = 0;
    String  state = "level"; // can be level, up, and down

    /**
     * If called, this replaces totalAscent and totalDescent with the step counters.
     */
    private void updateAltitudeState(float smoothedAltitude){
        float increment = smoothedAltitude - lastSmoothedAltitude;
        // update peak and valley accordingly
        if (increment>0){
            if (smoothedAltitude> peakAltitude){
                peakAltitude = smoothedAltitude;
            }
        }else if (increment<0){
            if (smoothedAltitude < valleyAltitude){
                valleyAltitude = smoothedAltitude;
            }
        }

        //is it time to change from level to up or down?
        if (state.equals("level")){
            if (increment>0){
                //level need to up
                if ((smoothedAltitude - valleyAltitude)>climbThreshold){
                    state = "up";
                    peakAltitude = smoothedAltitude;
                }
            }else if (increment<0){
                // level need to go down
                if ((smoothedAltitude - peakAltitude)< -climbThreshold){
                    state = "down";
                    valleyAltitude = smoothedAltitude;
                }
            }
        }else if(state.equals("up")){
            // Leaving up: once altitude falls over 15 m below the peak, the whole valley-to-peak
            // rise counts. For example, valley 100, peak 150, falling to 134 adds 50.
            if (increment<0){
                // need to go from up to down
                if ((smoothedAltitude - peakAltitude )<-climbThreshold){
                    // go down
                    ascentSteps += peakAltitude - valleyAltitude;
                      state = "down";
                    valleyAltitude = smoothedAltitude;
                }
            }
        }else if (state.equals("down")){
            // Leaving down: once altitude rises over 15 m above the valley, the peak-to-valley
            // drop counts as descent.
            if (increment>0){
                // need to go from down to up
                if ((smoothedAltitude - valleyAltitude)>climbThreshold){
                    // go up
                    descentSteps += peakAltitude - valleyAltitude;
                    state = "up";
                    peakAltitude = smoothedAltitude;
                }
            }
        }

        lastSmoothedAltitude = smoothedAltitude;

        totalAscent = ascentSteps;
        totalDescent = descentSteps;
    }

    /**
     * 重置上次位置信息
     */
    public void resetLocation(double latitude, double longitude, double altitude, float speed, long time) {
        // Rebases the previous point and the climb reference without touching totals, start time,
        // or min and max altitude. The next update takes the non-first branch.
        lastLocation = new Location("");
        lastLocation.setLatitude(latitude);
        lastLocation.setLongitude(longitude);
        lastLocation.setAltitude(altitude);
        lastLocation.setSpeed(speed);
        lastLocation.setTime(time);
        lastAltitude = altitude;
    }
}
