package com.brivelin.sixfoot.record.stats;

/**
 * Statistics of a trip being recorded (absent class). Its one user, views/TrackLineChartView, only declares a field of
 * this type and calls no member, so it has none.
 */
public class TripStatisticsUpdater {
}
