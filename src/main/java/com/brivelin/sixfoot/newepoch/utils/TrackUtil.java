/*
 * Computes altitude and speed statistics from track points in one pass. The result is a double
 * array of minimum altitude, maximum altitude, ascent, descent and maximum speed, or null for a
 * null or empty list. Every altitude change between neighbouring points counts toward ascent or
 * descent, with no threshold or filtering.
 */
package com.brivelin.sixfoot.newepoch.utils;

import com.brivelin.sixfoot.maps.kml.Track;

import java.util.List;

public class TrackUtil {

    public static double[] getTrackStats(List<Track.TrackPoint> trackPointList) {
        // { min_altitude, max_altitude, ascent, descent, max_speed }
        if (trackPointList == null || trackPointList.size() == 0) {
            return null;
        }
        double[] results = new double[]{Double.MAX_VALUE,
                Double.MIN_NORMAL, 0, 0, Double.MIN_NORMAL};
        double preALT = 0;
        for (int i = 0; i < trackPointList.size(); i++) {
            // Seeding preALT from the first point makes its change zero; e.g. 100, 110, 105, 120
            // gives ascent 25 and descent 5.
            if (i == 0) {
                preALT = trackPointList.get(i).altitude;
            }
            if (results[0] > trackPointList.get(i).altitude) {
                results[0] = trackPointList.get(i).altitude; //min_altitude
            }
            if (results[1] < trackPointList.get(i).altitude) {
                results[1] = trackPointList.get(i).altitude; //max_altitude
            }
            if (preALT > trackPointList.get(i).altitude) {
                results[3] += preALT - trackPointList.get(i).altitude;
            } else if (preALT < trackPointList.get(i).altitude) { //cur - pre
                results[2] += trackPointList.get(i).altitude - preALT;
            }
            if (results[4] < trackPointList.get(i).speed) {
                results[4] = trackPointList.get(i).speed; //max_speed;
            }
            preALT = trackPointList.get(i).altitude;
        }
        return results;
    }
}
