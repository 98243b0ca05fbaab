package com.brivelin.sixfootPro.models;

import java.io.Serializable;

/**
 * Statistics of a track saved before it is continued, so giving the continuation up can put them
 * back (kept in preferences, not in Realm).
 */
public class ContinueTrackModel implements Serializable {

    public float distance;
    public long duration;
    public long moveDuration;
    public long startTime;
    public long endTime;
    public long lastUpdateTime;
    public String startPlaceName;
    public String endPlaceName;
    public float speedMax;
    public float speedAvg;
    public long speedPace;
    public float elevationMax;
    public float elevationMin;
    public float accumulateUphill;
    public float accumulateDownhill;
    public byte syncStatus;
}
