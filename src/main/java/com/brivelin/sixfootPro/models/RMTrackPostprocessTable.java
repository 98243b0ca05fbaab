/*
 * Holds one track's post-processed totals as a Realm row, one column per field. Every field
 * defaults to 0 or false until it is set. Realm reaches the fields only through these accessors.
 * On a row attached to a Realm, getters read the stored column, and setters must run inside a
 * write transaction. A fresh row therefore reads as an empty summary: zero distance and speeds,
 * and not completed.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm row with the post-processed summary of a local track, keyed by trackId.
 */
public class RMTrackPostprocessTable extends RealmObject {

    /**
     * Realm keeps at most one row per trackId, and changing the key on a row already stored in a
     * Realm throws, so set it before the row is added.
     */
    @PrimaryKey
    private long trackId;

    /**
     * Kept beside the completion flag, but nothing in this class compares the two, so a reader
     * must check both to decide whether a summary can be used.
     */
    private int postprocessVersion;

    private boolean postprocessCompleted;

    /**
     * Count of points the summary was built from; 0 on a new row.
     */
    private int processedPointCount;

    private double distance;

    /**
     * Held as a long while the move and rest times are doubles; no rule here ties duration to
     * their sum.
     */
    private long duration;

    private double moveTime;

    private double restTime;

    private double maxSpeed;

    private double moveAverageSpeed;

    private double totalAverageSpeed;

    /**
     * Both elevation extremes default to 0, so a row that was never given elevations reads as a
     * track lying at 0 m.
     */
    private double maxElevation;

    private double minElevation;

    private double totalUp;

    private double totalDown;

    /**
     * Unlike TrackProcessorSummary, no has-flag travels with the speed and pace values, so a 0
     * here can be a real zero or a value that was never set.
     */
    private double avgSpeedPace;

    private double fastestPace;

    /**
     * The climb, descent and flat distances are stored independently; nothing checks that they add
     * up to distance.
     */
    private double climbDistance;

    private double descentDistance;

    private double flatDistance;

    public RMTrackPostprocessTable() {
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public int getPostprocessVersion() {
        return postprocessVersion;
    }

    public void setPostprocessVersion(int postprocessVersion) {
        this.postprocessVersion = postprocessVersion;
    }

    public boolean isPostprocessCompleted() {
        return postprocessCompleted;
    }

    public void setPostprocessCompleted(boolean postprocessCompleted) {
        this.postprocessCompleted = postprocessCompleted;
    }

    public int getProcessedPointCount() {
        return processedPointCount;
    }

    public void setProcessedPointCount(int processedPointCount) {
        this.processedPointCount = processedPointCount;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getMoveTime() {
        return moveTime;
    }

    public void setMoveTime(double moveTime) {
        this.moveTime = moveTime;
    }

    public double getRestTime() {
        return restTime;
    }

    public void setRestTime(double restTime) {
        this.restTime = restTime;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getMoveAverageSpeed() {
        return moveAverageSpeed;
    }

    public void setMoveAverageSpeed(double moveAverageSpeed) {
        this.moveAverageSpeed = moveAverageSpeed;
    }

    public double getTotalAverageSpeed() {
        return totalAverageSpeed;
    }

    public void setTotalAverageSpeed(double totalAverageSpeed) {
        this.totalAverageSpeed = totalAverageSpeed;
    }

    public double getMaxElevation() {
        return maxElevation;
    }

    public void setMaxElevation(double maxElevation) {
        this.maxElevation = maxElevation;
    }

    public double getMinElevation() {
        return minElevation;
    }

    public void setMinElevation(double minElevation) {
        this.minElevation = minElevation;
    }

    public double getTotalUp() {
        return totalUp;
    }

    public void setTotalUp(double totalUp) {
        this.totalUp = totalUp;
    }

    public double getTotalDown() {
        return totalDown;
    }

    public void setTotalDown(double totalDown) {
        this.totalDown = totalDown;
    }

    public double getAvgSpeedPace() {
        return avgSpeedPace;
    }

    public void setAvgSpeedPace(double avgSpeedPace) {
        this.avgSpeedPace = avgSpeedPace;
    }

    public double getFastestPace() {
        return fastestPace;
    }

    public void setFastestPace(double fastestPace) {
        this.fastestPace = fastestPace;
    }

    public double getClimbDistance() {
        return climbDistance;
    }

    public void setClimbDistance(double climbDistance) {
        this.climbDistance = climbDistance;
    }

    public double getDescentDistance() {
        return descentDistance;
    }

    public void setDescentDistance(double descentDistance) {
        this.descentDistance = descentDistance;
    }

    public double getFlatDistance() {
        return flatDistance;
    }

    public void setFlatDistance(double flatDistance) {
        this.flatDistance = flatDistance;
    }

}
