/*
 * Accumulates track statistics from GPS fixes fed one at a time in time order: distance, moving
 * time, speed, elevation range and total climb and descent. Both public addPoint overloads pass
 * the fix's fields to one private method. That method measures each fix against the previous
 * reference fix and drops jitter, implausible speeds, sharp accelerations and steep elevation
 * jumps. Climb is tracked on a smoothed elevation average and added to the totals only when that
 * average's trend reverses. getAnalysisResult adds in the climb still in progress and writes
 * everything into a single result object.
 */
package com.brivelin.sixfootPro.utils;

import android.location.Location;

import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.TrackAnalysisResult;

import kotlin.math.MathKt;

public final class TrackAnalysisUtilsV2 {
    private double speed;
    private double maxSpeed;
    private double avgPace;
    private int maxEle;
    private int minEle;

    /**
     * Smoothed elevation: each accepted fix moves it one tenth of the way toward that fix's
     * elevation.
     */
    private double eleAvg;
    /**
     * Smoothed elevation at the last trend reversal; the gap from eleAvg is climb or descent not
     * yet added to uphill or downhill.
     */
    private double lastEleV2;

    private double lastLat;
    private double lastLng;
    private double totalDistance;
    /**
     * Completed climb; downhill accumulates negative values.
     */
    private double uphill;
    private double downhill;
    /**
     * Totals that also include the climb still in progress, filled by calculateLast.
     */
    private double uphillTemp;
    private double downhillTemp;
    private long startTime;
    private long endTime;
    /**
     * Whole seconds, converted to milliseconds only in the result.
     */
    private long moveTime;
    private long lastTime;
    private int lastEle;
    private double lastSpeed;
    private int totalCountBefore;
    /**
     * Counts the first fix and each fix that passed every filter; it also gates the smoothing
     * warm-up.
     */
    private int totalCountAfter;
    private boolean isFirstLine = true;

    private final int THRESHOLD_DISTANCE = 3;
    private final int MAX_ALLOW_SPEED = 100;
    private final int THRESHOLD_HILL_COUNT = 10;

    private final TrackAnalysisResult analysisResult = new TrackAnalysisResult();

    public final void addPoint(RMGpsPointTable location) {
        this.addPoint(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(), location.getTime());
    }

    public final void addPoint(Location location) {
        this.addPoint(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(), location.getTime());
    }

    private void addPoint( double lat, double lng, double _ele, float _speed, long time) {
        // Floor before rounding: 12.7 becomes 12 and -0.3 becomes -1.
        int ele = MathKt.roundToInt(Math.floor(_ele));
        // Set for every fix, including ones skipped below.
        this.endTime = time;
        double timeDelta;
        long _timeInterval;
        double speed;
        if (this.isFirstLine) {
            this.lastTime = time;
            this.lastEle = ele;
            this.eleAvg = ele;
            this.lastEleV2 = this.eleAvg;
            this.minEle = ele;
            this.maxEle = ele;
            this.lastLat = lat;
            this.lastLng = lng;
            this.lastSpeed = 0.0D;
            this.isFirstLine = false;
            ++this.totalCountAfter;
            this.startTime = time;
        } else {
            // A point less than one whole second after the previous one measures nothing and is
            // skipped, so the next point is measured from the previous reference point.
            long timeInterval = time - this.lastTime;
            timeDelta = (double) timeInterval;
            // whole seconds since the previous point
            _timeInterval = (long) (timeDelta / 1000.0D);
            if (_timeInterval >= (long)1) {
                double distance = Haversine.distance(lat, lng, this.lastLat, this.lastLng);
                distance *= (double)1000;
                speed = distance / (double) _timeInterval;

                // only short, close steps count as moving time
                if (distance <= 500 && _timeInterval <= 30) {
                    this.moveTime += _timeInterval;
                }

                // skip tiny jitter and implausible speeds
                if (!(distance < THRESHOLD_DISTANCE) && !(speed > MAX_ALLOW_SPEED)) {
                    // Example: a distance of 10 over 2 s gives a speed of 5.
                    double deltaSpeed = speed - this.lastSpeed;

                    double deltaTimeInterval = (double) _timeInterval;

                    double deltaEle = (double) (ele - this.lastEle);
                    deltaEle = deltaEle / deltaTimeInterval;

                    // The allowed vertical rate narrows toward -0.5..0.5 as the interval grows and
                    // tolerates descent more than ascent. For 2 s it must lie strictly between
                    // -1.5 and 1.0 per second, so a rise of 3 in 2 s (1.5) is left out of
                    // elevation and count, while its distance still counts.
                    double samllThreshold = -0.5D + -2.0D / deltaTimeInterval;
                    double greatThreshold = 0.5D + 1.0D / deltaTimeInterval;
                    // Drops fixes whose speed rose by more than 6 per second; going from 2 to 16
                    // in 2 s is 7 and is dropped. lastSpeed is still set below, so the next step
                    // compares against 16.
                    if (!(deltaSpeed / deltaTimeInterval > 6.0D)) {
                        this.totalDistance += distance;
                        this.speed = speed;
                        // The maximum uses the device-reported speed, not the computed one.
                        this.maxSpeed = _speed > this.maxSpeed ? (double) _speed : this.maxSpeed;
                        if (ele != 0) {
                            // Zero elevation is ignored here, and a zero minimum is replaced by
                            // the next non-zero elevation.
                            this.minEle = this.minEle == 0 || ele < this.minEle ? ele : this.minEle;
                        }

                        this.maxEle = ele > this.maxEle ? ele : this.maxEle;
                        if (!(deltaEle <= samllThreshold) && !(deltaEle >= greatThreshold)) {
                            // moving average of the elevation; climbs are counted when its trend turns
                            double newEleAvg = (this.eleAvg * (double) (THRESHOLD_HILL_COUNT - 1) + (double) ele) / (double) THRESHOLD_HILL_COUNT;
                            // While fewer than ten fixes are counted, the reference follows the
                            // average, so nothing is added while the average settles.
                            if (this.totalCountAfter < THRESHOLD_HILL_COUNT) {
                                this.lastEleV2 = newEleAvg;
                                this.eleAvg = newEleAvg;
                            } else if (sameSign(newEleAvg - this.eleAvg, this.eleAvg - this.lastEleV2)) {
                                this.eleAvg = newEleAvg;
                            } else {
                                // The trend reversed, started or stopped, so the run since the
                                // last reversal is added. Example: lastEleV2 is 100 and eleAvg is
                                // 104, then the new average falls to 103.9; uphill gains 4 and the
                                // reference moves to 104.
                                double tempUp = this.eleAvg - this.lastEleV2;
                                if (tempUp > 0) {
                                    this.uphill += tempUp;
                                    this.lastEleV2 = this.eleAvg;
                                }
                                if (tempUp < 0) {
                                    this.downhill += tempUp;
                                    this.lastEleV2 = this.eleAvg;
                                }
                                this.eleAvg = newEleAvg;
                            }

                            ++this.totalCountAfter;
                        }
                    }
                }

                // The reference advances even when the fix was filtered out, so the next step is
                // measured from this fix.
                this.lastSpeed = speed;

                this.lastTime = time;
                this.lastEle = ele;
                this.lastLat = lat;
                this.lastLng = lng;
            }
        }
    }

    public final void calculateLast() {
        // Adds the open run without changing uphill or downhill, so repeated calls never count it
        // twice.
        double tempUp = this.eleAvg - this.lastEleV2;

        this.uphillTemp = tempUp > 0 ? this.uphill + tempUp : this.uphill;
        this.downhillTemp = tempUp < 0 ? this.downhill + tempUp : this.downhill;
    }

    /**
     * Returns the same object on every call, overwritten in place.
     */
    public final TrackAnalysisResult getAnalysisResult() {
        this.calculateLast();
        // With no moving time, the averages keep whatever values they held before.
        if (this.moveTime > 0L) {
            this.analysisResult.avgSpeed = (float)(this.totalDistance / (double) this.moveTime);
            this.analysisResult.avgMoveSpeed = (float)(this.totalDistance / (double) this.moveTime);
        }

        if (this.totalDistance > 0) {
            // Moving seconds per 1000 distance units: 900 s over a distance of 2500 gives 360.
            this.analysisResult.avgPace = (long) ((double) this.moveTime / (this.totalDistance / (double) 1000.0F));
        }

        this.analysisResult.maxSpeed = (float) this.maxSpeed;
        // lastSpeed is updated on filtered steps too, unlike the speed used by getLastLocation.
        this.analysisResult.speed = (float) this.lastSpeed;
        this.analysisResult.elevation = this.lastEle;
        this.analysisResult.count = this.totalCountAfter;
        this.analysisResult.distance = (float) this.totalDistance;
        this.analysisResult.moveTime = this.moveTime * (long)1000;
        this.analysisResult.endTime = this.endTime;
        this.analysisResult.startTime = this.startTime;
        this.analysisResult.totalUp = (float) this.uphillTemp;
        this.analysisResult.totalDown = (float) this.downhillTemp;
        this.analysisResult.maxEle = this.maxEle;
        this.analysisResult.minEle = this.minEle;
        return this.analysisResult;
    }

    /**
     * Builds a fix from the last reference position with the last accepted speed, stamped with the
     * current clock time rather than the fix's own time.
     */
    public final Location getLastLocation() {
        Location location;
        location = new Location("GPS");
        location.setLatitude(lastLat);
        location.setLongitude(lastLng);
        location.setAltitude(lastEle);
        location.setSpeed((float) this.speed);
        location.setTime(System.currentTimeMillis());
        return location;
    }


    /**
     * True when both values are negative, both positive, or both exactly zero; one zero and one
     * non-zero counts as a change of trend.
     */
    private boolean sameSign(double param1, double param2) {
        return param1 < 0 && param2 < 0 ? true : (param1 > 0 && param2 > 0 ? true : param1 == (double)0 && param2 == (double)0);
    }
}
